/*
 * Draws a fixed, centred block of credit and contact text below the title bar and scrolls it when
 * it is taller than the screen. Each paint runs handleKey, which reads the pending key in lastKey,
 * changes scrollOffset and requests a repaint, so a change shows on the next paint. paint measures
 * the content and decides whether it overflows; handleKey depends on both, so no scrolling happens
 * before the first paint has measured the content.
 */
package fenvirex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * En om skjerm inneholdende kontaktinformisjon og opphavsrett til arbeidet
 */
public final class AboutScreen extends MenuScreen  {
	
	/**
	 * Set by paint once the content is measured taller than the screen; nothing here clears it.
	 */
	private boolean scrollable = false;
	/**
	 * Height from the top of the screen at scroll position zero to the end of the last text line,
	 * as measured by the last paint.
	 */
	private int contentHeight = 0;
	
	protected final void paint(Graphics g) {
		int offset = 0;

		// The scroll offset is 0 at the top and negative when scrolled down, which
		// moves the content up.
		offset += scrollOffset;
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        g.setGrayScale(255);
        g.fillRect(0,0, screenWidth, screenHeight);
        
        // drawTitleBar returns the y where the text starts; each block then adds its top gap (5,
        // 10 or 15 px) and its font height, so the next line starts below it.
        int foffset = drawTitleBar(g, this.getTitle(), offset, screenWidth);
        
        // Keys are handled inside paint; a scroll change made here only shows on the repaint it
        // requests, because this paint has already fixed its offset.
        handleKey();
        
        g.setFont(plainFont);
        g.setGrayScale(0);
        g.drawString("Utviklet av:",screenWidth/2, 10 + foffset, Graphics.TOP | Graphics.HCENTER);
        
        foffset += 10 + plainFont.getHeight();
        g.setFont(boldFont);
        g.drawString("Ola Nordmann", screenWidth/2, 5 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 5 + boldFont.getHeight();
        g.setFont(plainFont);
        g.drawString("ola.nordmann@mail.example", screenWidth/2, 5 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 5 + plainFont.getHeight();        
        g.drawString("http://www.developer.example", screenWidth/2, 5 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 5 + plainFont.getHeight();        
        
        g.drawString("Sanntidsdata levert av",screenWidth/2, 15 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 15 + plainFont.getHeight();
        g.setFont(boldFont);
        g.drawString("Fenvirex AS", screenWidth/2, 5 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 5 + boldFont.getHeight();
        g.setFont(plainFont);                
        g.drawString("http://www.fenvirex.no", screenWidth/2, 5 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 5 + plainFont.getHeight();
        
        g.drawString("Version 1.1", screenWidth/2, 15 + foffset, Graphics.TOP | Graphics.HCENTER);
        foffset += 15 + plainFont.getHeight();
 
        // Subtracting the non-positive scroll offset gives the height regardless of scrolling; for
        // example, foffset 180 at scrollOffset -60 means 240 px of content.
        contentHeight = foffset - scrollOffset;
        if (contentHeight > screenHeight) {
        	scrollable = true;
        	drawScrollTrack(g);
        	drawScrollThumb(g, -scrollOffset, contentHeight);
        }
        
    }
	
	 protected final void handleKey() {
	        if (lastKey != 0) {
		        int gameAction = getGameAction(lastKey);        
		        if (gameAction == Canvas.UP) {
		        	lastKey = 0; //remove from stack
		        	// Each step is a twentieth of the screen height, 16 px on a 320 px screen,
		        	// clamped at 0. The key is consumed even if nothing moves.
		        	if (scrollOffset < 0 && scrollable) {
		        		scrollOffset += screenHeight/20;
		        		if (scrollOffset > 0) scrollOffset = 0;
		        		repaint();
		        		return;
		        	}
		        } else if (gameAction == Canvas.DOWN) {
		        	lastKey = 0; //remove from stack
		        	// Scrolls down while the content bottom is still below the screen; with 400 px
		        	// of content on a 320 px screen it stops once the offset reaches -80.
		        	if (scrollOffset > -contentHeight + screenHeight && scrollable) {
		        		scrollOffset -= screenHeight/20;
		        		if (scrollOffset < -contentHeight) scrollOffset = -contentHeight;
		        		repaint();
		        		return;
		        	}
		        } else if (gameAction == Canvas.FIRE || gameAction == Canvas.LEFT) {
		        	lastKey = 0; //remove from stack
		        	getUi().commandAction(getUi().getBack(), this);
		        } 
	        }
	    }
}
