/*
 * Draws the main menu: a logo chosen by screen width, a title bar and six fixed entries, then
 * keeps the selected entry on screen by adjusting scrollOffset. Entries are drawn top to bottom
 * with drawListItem, each one pixel below the last, and their bottom edges go into lowerBounds for
 * the scroll checks that follow.
 */
package fenvirex;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends MenuScreen {

	private int margin = 1;

	public MainMenuScreen() {
		// paint fills lowerBounds for exactly six entries, so this count must match its
		// drawListItem calls.
		setItemCount(6);
	}

	protected final void paint(Graphics g) {
		int currentY = scrollOffset;
		int itemCount = this.getItemCount();
		int lowerBounds[] = new int[itemCount];

		setFullScreenMode(true);

		screenWidth = getWidth();
		screenHeight = getHeight();

		g.setGrayScale(255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		// Screens at least 160 pixels wide get the larger logo and currentY advances 49 pixels;
		// narrower ones get the smaller logo and advance 37.
		if(screenWidth > 159) {
			g.drawImage(loadImage("/fenvirex/tusenbein160.png"), screenWidth / 2, currentY + 1, Graphics.TOP | Graphics.HCENTER);
			currentY += 48 + 1;
		} else {
			g.drawImage(loadImage("/fenvirex/tusenbein120.png"), screenWidth / 2, currentY + 1, Graphics.TOP | Graphics.HCENTER);
			currentY += 36 + 1;
		}
		
		handleKey();
		
		currentY = drawTitleBar(g, "Sanntidsinformasjon", currentY + 1, screenWidth);

		currentY = drawListItem(g, "Søk på navn", 0, this.getSelectedIndex(), currentY + 1, screenWidth, 0);
		lowerBounds[0] = currentY;

		currentY = drawListItem(g, "Velg favoritt", 1, this.getSelectedIndex(), currentY + 1, screenWidth, 0);
		lowerBounds[1] = currentY;

		currentY = drawListItem(g, "Finn i nærheten", 2, this.getSelectedIndex(), currentY + 1, screenWidth, 0);
		lowerBounds[2] = currentY;
		
		currentY = drawListItem(g, "Avviksinformasjon", 3, this.getSelectedIndex(), currentY + 1, screenWidth, 0);
		lowerBounds[3] = currentY;

		currentY = drawListItem(g, "Om", 4, this.getSelectedIndex(), currentY + 1, screenWidth, 0);
		lowerBounds[4] = currentY;
		
		currentY = drawListItem(g, "Avslutt", 5, this.getSelectedIndex(), currentY + 1, screenWidth, 0);
		lowerBounds[5] = currentY;

		if (lowerBounds[itemCount - 1] > this.screenHeight || scrollOffset != 0) {
			drawScrollTrack(g);
			drawScrollThumb(g, -scrollOffset, lowerBounds[itemCount - 1] - scrollOffset);
		}

		if (lowerBounds[this.getSelectedIndex()] > this.screenHeight) {
			drawScrollTrack(g);
			drawScrollThumb(g, -scrollOffset, lowerBounds[itemCount - 1] - scrollOffset);
			scrollOffset += this.screenHeight - lowerBounds[this.getSelectedIndex()];
			lastKey = 0;
			repaint();
		} else if (lowerBounds[this.getSelectedIndex()] < plainFont.getHeight() + 2 * margin) {
			drawScrollTrack(g);
			drawScrollThumb(g, -scrollOffset, lowerBounds[itemCount - 1] - scrollOffset);
			scrollOffset -= lowerBounds[this.getSelectedIndex()] - (plainFont.getHeight() + 2 * margin);
			lastKey = 0;
			repaint();
		}
	}

}
