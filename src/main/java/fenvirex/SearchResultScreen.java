/*
 * Lists the stops from a search, each row showing a number, a title and either a subtitle or a
 * distance in meters. setStops stores the array, resets the selection, sizes rowBottoms and
 * repaints, and getStops hands the array back. paint hides the select and add-to-favorite commands
 * for an empty array, draws the title bar, runs handleKey, then draws each row through
 * drawStopRow, which records its bottom edge. Those edges drive the scroll bar and the shift of
 * scrollOffset that keeps the selected row visible. showNotify resets the scroll to the top.
 */
package fenvirex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SearchResultScreen extends MenuScreen {

	private Departure2[] stops;
	private int[] rowBottoms;
	
	protected final void setStops(Departure2[] stops) {
		this.stops = stops;
		setSelectedIndex(0);
		if(stops != null) {
			this.setItemCount(stops.length);
			rowBottoms = new int[this.getItemCount()];
		} else {
			this.setItemCount(0);
		}
		repaint();
	}
	
	protected final Departure2[] getStops() {
		return stops;
	}

	/**
	 * True when the first stop has no subtitle; such rows show a distance instead. Reading
	 * stops.length needs setStops to have been given a non-null array.
	 */
	protected final boolean isPlaceholder() {
		if(stops.length > 0 && stops[0].getSubtitle() == null) {
			return true;
		} else {
			return false;
		}
	}

	protected final void paint(Graphics g) {
		int currentY = scrollOffset;
		int itemCount = this.getItemCount();
		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();

		g.setGrayScale(255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		// Both commands are removed only for an empty, non-null array; with a null array they are
		// added.
		if(stops != null && stops.length == 0) {
			this.removeCommand(getUi().getSelect());
			this.removeCommand(getUi().getAddToFav());
		} else {
			this.addCommand(getUi().getSelect());
			this.addCommand(getUi().getAddToFav());
		}
		
		currentY = drawTitleBar(g, this.getTitle(), currentY, screenWidth);
		handleKey();

		// rowBottoms is read only when there are items, and drawStopRow fills it during the loop
		// below.
		if(itemCount > 0) {
			for(int i = 0; i < stops.length; i++) {
				currentY = drawStopRow(g, rowBottoms, i, this.getSelectedIndex(), currentY + 1, screenWidth, stops[i].getTitle(), stops[i].getSubtitle(), stops[i].getDistance());
			}
			
			if (rowBottoms[itemCount - 1] > this.screenHeight || scrollOffset != 0) {
				drawScrollTrack(g);
				drawScrollThumb(g, -scrollOffset, rowBottoms[itemCount - 1] - scrollOffset);
			}
			
			if (rowBottoms[this.getSelectedIndex()] > this.screenHeight) {
				drawScrollTrack(g);
				drawScrollThumb(g, -scrollOffset, rowBottoms[itemCount - 1] - scrollOffset);
				scrollOffset += this.screenHeight - rowBottoms[this.getSelectedIndex()];
				lastKey = 0;
				repaint();
			} else if (rowBottoms[this.getSelectedIndex()] < 2 * plainFont.getHeight() + 2) {
				drawScrollTrack(g);
				drawScrollThumb(g, -scrollOffset, rowBottoms[itemCount - 1] - scrollOffset);
				scrollOffset -= rowBottoms[this.getSelectedIndex()] - (2 * plainFont.getHeight() + 2);
				lastKey = 0;
				repaint();
			}
		} else {
			final String NO_ITEMS_STR = "<Ingen treff>";
			g.setFont(plainFont);
			g.setGrayScale(0);
			g.drawString(NO_ITEMS_STR, (screenWidth/2) - plainFont.stringWidth(NO_ITEMS_STR)/2 , (screenHeight/2) - plainFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Tegner en rad med tittel og undertekst (eller avstand), og lagrer radens nedre kant i bottoms.
	 */
	private int drawStopRow(Graphics g, int[] bottoms, int ix, int selected, int y, int width, String title, String subtitle, String distance) {
		int rowHeight = 2 * plainFont.getHeight() + 2;
		g.setFont(plainFont);
		int green = 220;
		int blue = 56;
		if(selected == ix) {
			for(int line = 0; line < rowHeight; line++) {
				if(line % 2 == 0) {
					g.setColor(255, green--, blue--);
				} else {
					g.setColor(255, green--, blue);
				}
				g.drawLine(0, y + line, width, y + line);
			}
		}
		g.setGrayScale(160);
		g.drawLine(0, y + rowHeight, width, y + rowHeight);
		g.setGrayScale(120);
		g.drawString(Integer.toString(ix + 1), plainFont.stringWidth("99") + 4, y + 2, Graphics.TOP | Graphics.RIGHT);
		g.setGrayScale(0);
		g.drawString(truncate(title, width - (8 + plainFont.stringWidth("99 > ") + 2), plainFont), 4 + plainFont.stringWidth("99") + 4,
				y + 2, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setGrayScale(120);
		// Unlike the title, the subtitle and the distance are drawn without truncation.
		if(subtitle != null) {
			g.drawString(subtitle, 4 + plainFont.stringWidth("99") + 4, y + 2 + plainFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		} else {
			// A distance of "350" is shown as "350 meter".
			g.drawString(distance + " meter",
					4 + plainFont.stringWidth("99") + 4, y + 2 + plainFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
		if(selected == ix) {
			g.drawString(" > ", width - 2, y + rowHeight / 2 - plainFont.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);
		}
		// The returned edge is where paint starts the next row, one pixel lower.
		return bottoms[ix] = y + rowHeight;
	}

	protected final void showNotify() {
		this.scrollOffset = 0;
	}

}
