package fenvirex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * FavoritesScreen viser listen over lagrede favoritter, og henter dem i tillegg ut fra lagringen.
 * 
 */

public final class FavoritesScreen extends MenuScreen {

	private int margin = 1;

	private int itemOffset = 1;
	private RecordStore store = null;
	private ByteArrayInputStream recordStream;
	private DataInputStream recordReader;
	private RecordEnumeration e;
	private String[] details;
	private String[] titles;
	private int[] recordIds;
	private int visibleRows = 10;

	protected final int getFavoriteCount() {
		return details.length;
	}

	protected final String getDetail(int ix) {
		return details[ix];
	}

	protected final String getItemTitle(int ix) {
		return titles[ix];
	}
	
	/**
	 * Indices at or beyond the ids read by the last paint are ignored. After a delete, the
	 * selection goes back to 0 because the list is now shorter, and the repaint reads the list
	 * again from the store.
	 */
	protected final void deleteItem(int ix) {
		try {
			if(ix < recordIds.length) {
				store.deleteRecord(recordIds[ix]);
				setSelectedIndex(0);
				repaint();
			}
		} catch (RecordStoreNotOpenException ex) {
			getUi().setErrorMessage("En feil har oppstått i lagring/henting av data, og programmet vil avslutte");
			getUi().switchDisplayable(null, getUi().getErrorForm());
			ex.printStackTrace();
		} catch (InvalidRecordIDException ex) {
			getUi().setErrorMessage("En feil har oppstått i lagring/henting av data, og programmet vil avslutte");
			getUi().switchDisplayable(null, getUi().getErrorForm());
			ex.printStackTrace();
		} catch (RecordStoreException ex) {
			getUi().setErrorMessage("En feil har oppstått i lagring/henting av data, og programmet vil avslutte");
			getUi().switchDisplayable(null, getUi().getErrorForm());
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the store and creates it if it does not exist. Every paint opens it again and walks a
	 * new enumeration.
	 */
	public FavoritesScreen() {
		try {
			store = RecordStore.openRecordStore("FenvirexFav", true);
		} catch (RecordStoreException ex) {
			getUi().setErrorMessage("En feil har oppstått i lagring/henting av data, og programmet vil avslutte");
			getUi().switchDisplayable(null, getUi().getErrorForm());
			ex.printStackTrace();
		}

	}

	protected final void paint(Graphics g) {		
		int currentY = scrollOffset;
		int lowerBounds[] = new int[visibleRows];
		
		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();

		g.setGrayScale(255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		handleKey();
		
		currentY = drawTitleBar(g, "Favoritter", currentY + itemOffset, screenWidth);
		
		try {
			// Opened on every paint, with an enumeration that is read once and so not kept updated:
			// FenvirexUI opens and closes the same store for each save, which on some devices
			// (MicroEmulator) closes or outdates a store held from before.
			store = RecordStore.openRecordStore("FenvirexFav", true);
			e = store.enumerateRecords(null,null,false);
			// The record count sets the item count and the size of every per-row array below.
			int numRecords = store.getNumRecords();
			setItemCount(numRecords);
			
			int i = 0;
			
			// Deleting is offered only while at least one favorite exists.
			if(numRecords == 0) {
				this.removeCommand(getUi().getSlettFav());
			} else {
				this.addCommand(getUi().getSlettFav());
			}
			
			recordIds = new int[numRecords];
			int idCount = 0;
			details = new String[numRecords];
			titles = new String[numRecords];
			
			while(e.hasNextElement()) {
				recordIds[idCount++] = e.nextRecordId();
			}
			
			for(; i < numRecords; i++) {
				byte [] rawRecord = store.getRecord(recordIds[i]);
				recordStream = new ByteArrayInputStream(rawRecord);
				recordReader = new DataInputStream(recordStream);

				// Each record holds two UTF strings in this order: the title, then the detail.
				titles[i] = recordReader.readUTF();
				details[i] = recordReader.readUTF();

				recordReader.close();
				currentY = drawListItem(g, titles[i], i, this.getSelectedIndex(), currentY + itemOffset, screenWidth, 0);
				lowerBounds[i] = currentY;
			}
			// Ledige plasser fylles med "..."
			for(; i < visibleRows; i++) {
				currentY = drawListItem(g, "...", i, -1, currentY + itemOffset, screenWidth, 0);
				lowerBounds[i] = currentY;
			}

		} catch (RecordStoreException e) {
			getUi().setErrorMessage("En feil har oppstått i lagring/henting av data, og programmet vil avslutte");
			getUi().switchDisplayable(null, getUi().getErrorForm());
			e.printStackTrace();
		} catch (IOException e) {
			getUi().setErrorMessage("En I/O-feil har oppstått, og programmet vil avslutte");
			getUi().switchDisplayable(null, getUi().getErrorForm());
			e.printStackTrace();
		}

		// The last slot's bottom counts the "..." filler rows as well. The scroll bar is drawn
		// when that bottom falls below the screen or the list is already scrolled.
		if (lowerBounds[visibleRows - 1] > screenHeight || scrollOffset != 0) {
			drawScrollTrack(g);
			drawScrollThumb(g, -scrollOffset, lowerBounds[visibleRows - 1] - scrollOffset);
		}

		if (lowerBounds[this.getSelectedIndex()] > screenHeight) {
			drawScrollTrack(g);
			drawScrollThumb(g, -scrollOffset, lowerBounds[visibleRows - 1] - scrollOffset);
			// The list moves up by the overflow. For example, with a screen height of 160 and a
			// row bottom of 190, scrollOffset changes by -30. The repaint draws the list with the
			// new offset.
			scrollOffset += screenHeight - lowerBounds[this.getSelectedIndex()];
			lastKey = 0;
			repaint();
		} else if (lowerBounds[this.getSelectedIndex()] < plainFont.getHeight() + 2 * margin) {
			drawScrollTrack(g);
			drawScrollThumb(g, -scrollOffset, lowerBounds[visibleRows - 1] - scrollOffset);
			// With a font height of 12 and a margin of 1, the limit is 14. A row bottom of 4
			// raises scrollOffset by 10, which moves the list down.
			scrollOffset -= lowerBounds[this.getSelectedIndex()] - (plainFont.getHeight() + 2 * margin);
			lastKey = 0;
			repaint();
		}
	}

}
