/*
 * Shows deviation messages as a scrollable list with two text lines per row. setDeviations stores
 * the array, resets the selection, sizes rowBottoms to the item count and requests a repaint. Each
 * paint clears the screen, draws the title bar, lets handleKey act, then draws every row through
 * drawDeviationRow, which records the row's bottom edge in rowBottoms. paint uses those edges to
 * draw the scroll bar and, when the selected row falls outside the screen, shifts scrollOffset and
 * repaints. showNotify resets the scroll to the top.
 */
package fenvirex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DeviationListScreen extends MenuScreen {

	private Trip[] deviations;
	private int[] rowBottoms;
	
	protected final void setDeviations(Trip[] devi) {
		this.deviations = devi;
		setSelectedIndex(0);
		if(devi != null) {
			this.setItemCount(deviations.length);
			rowBottoms = new int[this.getItemCount()];
		} else {
			this.setItemCount(0);
		}
		repaint();
	}

	protected final void paint(Graphics g) {
		int currentY = scrollOffset;
		int itemCount = this.getItemCount();
		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();

		g.setGrayScale(255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		if(deviations != null && deviations.length == 0) {
			// The select command is removed only for an empty, non-null array.
			this.removeCommand(getUi().getSelect());
		} else {
			this.addCommand(getUi().getSelect());
		}
		
		currentY = drawTitleBar(g, getTitle(), currentY, screenWidth);
		
		handleKey();

		// rowBottoms is read only when there are items, and drawDeviationRow fills it in the loop.
		if(itemCount > 0) {
			for(int i = 0; i < deviations.length; i++) {
				currentY = drawDeviationRow(g, rowBottoms, i, this.getSelectedIndex(), currentY + 1, screenWidth, deviations[i].getTitle(), deviations[i].getShortDescription());
			}
			
			if (rowBottoms[itemCount - 1] > this.screenHeight || scrollOffset != 0) {
				drawScrollTrack(g);
				drawScrollThumb(g, -scrollOffset, rowBottoms[itemCount - 1] - scrollOffset);
			}
			
			if (rowBottoms[this.getSelectedIndex()] > this.screenHeight) {
				drawScrollTrack(g);
				drawScrollThumb(g, -scrollOffset, rowBottoms[itemCount - 1] - scrollOffset);
				// With a screen height of 160 and a selected row ending at 190, scrollOffset drops
				// by 30, so in the repaint that row ends at the screen's bottom edge.
				scrollOffset += this.screenHeight - rowBottoms[this.getSelectedIndex()];
				lastKey = 0;
				repaint();
			} else if (rowBottoms[this.getSelectedIndex()] < plainFont.getHeight() + 2) {
				drawScrollTrack(g);
				drawScrollThumb(g, -scrollOffset, rowBottoms[itemCount - 1] - scrollOffset);
				scrollOffset -= rowBottoms[this.getSelectedIndex()] - (plainFont.getHeight() + 2);
				lastKey = 0;
				repaint();
			}
		} else {
			final String NO_ITEMS_STR = "<Ingen avviksmeldinger>";
			g.setFont(plainFont);
			g.setGrayScale(0);
			g.drawString(NO_ITEMS_STR, (screenWidth/2) - plainFont.stringWidth(NO_ITEMS_STR)/2 , (screenHeight/2) - plainFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Tegner en rad med to tekstlinjer, og lagrer radens nedre kant i bottoms.
	 */
	private int drawDeviationRow(Graphics g, int[] bottoms, int ix, int selected, int y, int width, String title, String subtitle) {
		// Two plain-font lines plus 2 pixels, which gives 26 with a 12-pixel font.
		int rowHeight = 2 * plainFont.getHeight() + 2;
		g.setFont(plainFont);
		int green = 220;
		int blue = 56;
		if(selected == ix) {
			// The selected row gets a gradient: green drops by one on every line and blue only
			// after even lines, so a 26-line row runs from (255,220,56) at the top to (255,195,43)
			// at the bottom.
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
		g.drawString(truncate(subtitle, width - (8 + plainFont.stringWidth("99 > ") + 2), plainFont), 4 + plainFont.stringWidth("99") + 4,
				y + 2 + plainFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		if(selected == ix) {
			g.drawString(" > ", width - 2, y + rowHeight / 2 - plainFont.getHeight() / 2, Graphics.TOP | Graphics.RIGHT);
		}
		return bottoms[ix] = y + rowHeight;
	}

	protected final void showNotify() {
		this.scrollOffset = 0;
	}

}
