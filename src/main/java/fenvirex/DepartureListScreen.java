/*
 * Draws the departures from one stop as two-line rows, either as one flat list or grouped under
 * coloured platform headers whose rows can be hidden. The flat array and a Vector of per-platform
 * Departure arrays must be set before the first paint. paint rebuilds the hidden flags when
 * needed, lets handleKey act on the pending key, draws the rows, then measures the content for
 * scrolling. UP and DOWN scroll while the content overflows and has not reached its end, and
 * otherwise move a platform selection. FIRE, LEFT and RIGHT pass the UI's update, back and
 * collapse commands.
 */
package fenvirex;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * En skjerm som viser en liste over alle avgangene fra et stoppested
 */
public final class DepartureListScreen extends MenuScreen  {
	/**
	 * Flat list shown in collapsed mode, in the order given.
	 */
	private Departure[] departures;
	
	/**
	 * Set by the first paint whose content is taller than the screen, and not cleared here. It
	 * enables scrolling and moves the times 5 px in from the right edge instead of 2.
	 */
	private boolean overflowed = false;
	private int contentHeight = 0;
	
	private Image trainIcon;
	private Image tramIcon;
	private Image busIcon;
	private Image ferryIcon;
	
	/**
	 * Each element is a Departure[] for one platform. Its first element supplies the header label,
	 * so no element may be empty.
	 */
	private Vector platforms;
	/**
	 * One flag per platform, created by paint before it handles a key, made again (with no platform
	 * selected) when the number of platforms changes, and cleared with the title. When a flag is
	 * set, that platform shows "..." in place of its departures and its header shows "+".
	 */
	private boolean[] hidden;
	/**
	 * Index into platforms, or -1 for none. While selectionMode is false, drawPlatformHeader moves
	 * it to the lowest header drawn near the top.
	 */
	private int selectedPlatform = -1;
	/**
	 * True after UP or DOWN moved the selection instead of scrolling. Scrolling sets it false
	 * again, so the selection then follows the scroll position.
	 */
	private boolean selectionMode;
	private boolean collapsed = false;
	
	public DepartureListScreen() {
		try {
			// If an icon fails to load, the stack trace is printed and that icon and any after it
			// stay null.
			trainIcon = Image.createImage("/fenvirex/BT-BANE.png");
			tramIcon = Image.createImage("/fenvirex/BTRIKK.png");
			busIcon = Image.createImage("/fenvirex/BBUSS.png");
			ferryIcon = Image.createImage("/fenvirex/BBAAT.png");
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public final void toggleCollapsed() {
		collapsed = !collapsed;
		// Switching layout changes the content height, so the view returns to the top.
		scrollOffset = 0;
		repaint();
	}
	
	public final void toggleSelectedPlatform() {
		// Does nothing while no platform is selected; otherwise it flips that platform between
		// showing its rows and showing "...".
		if (selectedPlatform > -1) {
			if (hidden[selectedPlatform]) {
				hidden[selectedPlatform] = false;
			} else {
				hidden[selectedPlatform] =true;
			}
			repaint();
		}
	}
	
	public final void setTitle(String title) {
		// State is reset only when a previous title exists and differs. Setting the same stop
		// again keeps the scroll position and the hidden platforms, and the first title keeps the
		// defaults.
		if (super.getTitle() != null && super.getTitle().equals(title) == false) {
			scrollOffset = 0;
			this.hidden = null;
		} 
		super.setTitle(title);
	}
	
	protected final void paint(Graphics g) {
		int offset = 0;
		int i;
		
		offset += scrollOffset;
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
        screenHeight = this.getHeight();

        g.setGrayScale(255);
        g.fillRect(0,0, screenWidth, screenHeight);
        
        int foffset = drawTitleBar(g, this.getTitle(), offset, screenWidth);
        
        foffset+=4;
        
        // This must run before handleKey, which reads hidden.length.
        if (hidden == null || hidden.length != platforms.size()) {
        	hidden = new boolean[platforms.size()];
        	selectedPlatform = -1;
        }
        
        handleKey();
        
        i = 0;
    
        // i counts departures in collapsed mode and platforms otherwise, so it stays 0 only when
        // there is nothing to list.
        if (this.collapsed) {		
        	for (; i < departures.length; i++) {      	
        		foffset = drawDeparture(g, departures[i].getType(), departures[i].getLine(), departures[i].getDestination(), departures[i].getTimeText(), foffset + 1) ;
        	}
        } else {
        	for(; i < platforms.size(); i++) {
        		Departure[] list = (Departure[]) platforms.elementAt(i);
        		// Headers are drawn top to bottom, and each one may take the selection from its
        		// position.
        		foffset = drawPlatformHeader(g, i, "Plattform " + list[0].getPlatform(), foffset, screenWidth);  
        			  				        		
        		if (!hidden[i]) {
	  		        for (int j = 0; j < list.length; j++) {   
		        		foffset = drawDeparture(g, list[j].getType(), list[j].getLine(), list[j].getDestination(), list[j].getTimeText(), foffset + 1) ;
		        	}
        		} else {

        			g.setGrayScale(0);
        			g.setFont(plainFont);
        			// A hidden platform takes one plain text line in place of its rows.
        			g.drawString("...", 26, foffset, Graphics.TOP | Graphics.LEFT);
        			foffset += plainFont.getHeight() + 2; 
        		}
        	}
        }
        
        if (i == 0) {
   		 	String message = "<Ingen linjer>";
   		 	
        	g.setFont(plainFont);
  			g.setGrayScale(0);
  			g.drawString(message,screenWidth/2-plainFont.stringWidth(message)/2,(screenHeight/2)-plainFont.getHeight(), Graphics.TOP | Graphics.LEFT);
   		}
 
        contentHeight = foffset - scrollOffset;
        if (contentHeight > screenHeight) {
        	// If the content bottom has risen above the screen bottom, for example after hiding a
        	// platform, the offset moves back so the bottom meets the screen edge. On a 320 px
        	// screen, foffset 250 at offset -200 makes the offset -130.
        	if (foffset < screenHeight) {
        		scrollOffset += screenHeight - foffset;
        		repaint();
        	}
        	// The first overflow forces a repaint so every row is redrawn with the wider right
        	// margin.
        	if (!overflowed) {
        		overflowed = true;
        		repaint();
        	}
        	drawScrollTrack(g);
        	drawScrollThumb(g, -scrollOffset, contentHeight);
        }
        
    }
	
    private int drawPlatformHeader(Graphics g, int i, String header, int offset, int screenWidth) {
    	
    	int green = 220;
        int blue = 56;
    	
    	g.setGrayScale(30);
	    int height = plainFont.getHeight()+4;
	    	    
	    // Only while scrolling, any header whose top lies above 20 px plus one text line becomes
	    // selected; the lowest such header wins.
	    if (!selectionMode && offset < 20 + plainFont.getHeight()) {
	    	selectedPlatform = i;
	    }
	    
	    // The gradient uses one line per pixel of header height, and each line lowers green by 2
	    // and blue by 1. It starts at 220/56 when selected and 236/120 otherwise, so a 16 px
	    // selected header ends at green 190 and blue 41.
	    if(i == selectedPlatform) {
		    for (int line = 0; line < height; line++) {	    	
		    	g.setColor(255, green--, blue--);
		    	g.drawLine(0, offset + line, screenWidth, offset + line);
		    	green--;
		    }
		    g.setGrayScale(160);
		    g.drawLine(0, offset - 1, screenWidth, offset - 1);
		    g.drawLine(0, offset + height, screenWidth, offset + height);
	    	
	    	
	    } else {
	    	green = 236;
		    blue = 120;
		    
		    for (int line = 0; line < height; line++) {
		    	g.setColor(255, green--, blue--);
		    	
		    	g.drawLine(0, offset + line, screenWidth, offset + line);
		    	green--;
		    }
		    g.setGrayScale(160);
		    g.drawLine(0, offset - 1, screenWidth, offset - 1);
		    g.drawLine(0, offset + height, screenWidth, offset + height);
		    
	    }       
	    
	    g.setGrayScale(0);
	    g.setFont(plainFont);
	    // Takes 4 px and twice the "+" width off the available width, so the centred label stays
	    // clear of the marker on the right.
	    header = truncate(header, screenWidth - 4 - (plainFont.stringWidth("+") << 1), plainFont);
	    
	    // "+" marks a hidden platform and "-" an open one.
	    if (hidden[i]) {
	    	g.drawString("+", screenWidth - 6, offset + 2, Graphics.TOP | Graphics.RIGHT);
	    } else {
	    	g.drawString("-", screenWidth - 6, offset + 2, Graphics.TOP | Graphics.RIGHT);
	    }
	   
	    g.drawString(header, screenWidth / 2 , offset + 2, Graphics.TOP | Graphics.HCENTER);
	    // The returned y is just below the header band, which is the font height plus 4.
	    offset = offset + plainFont.getHeight()+4;
	    
		return offset;
	}
	
	private int drawDeparture(Graphics g, int type, String  number, String destination, String renderedTime, int nextLineOffset) {
    	Image transportIcon;
    	
    	// Types 1 to 4 select the train, tram, bus and ferry icons; any other value leaves the
    	// icon null.
    	switch(type) {
    		case 1:
    			transportIcon = trainIcon;
    			break;
    		case 2:
    			transportIcon = tramIcon;
    			break;
    		case 3:
    			transportIcon = busIcon;
    			break;
    		case 4:
    			transportIcon = ferryIcon;
    			break;
    		default:
    			transportIcon = null;
    	}
    	
    	
    	int height = plainFont.getHeight();
    	// The destination starts after the line number plus one space, measured in the plain font.
    	int spacing = plainFont.stringWidth(number + " ");
    	int rightOffset = 2;
    	
    	if (overflowed) {
    		rightOffset = 5;
    	}
    	
    	g.setGrayScale(0);
    	g.setFont(boldFont);
    	g.drawString(number, 26, nextLineOffset, Graphics.TOP | Graphics.LEFT);
    	g.setFont(plainFont);
    	g.drawString(destination, spacing + 26, nextLineOffset, Graphics.TOP | Graphics.LEFT);
    	g.setFont(boldFont);
    	// The time is right-aligned on the second text line, one pixel below the first.
    	g.drawString(renderedTime, screenWidth - rightOffset, nextLineOffset + height + 1, Graphics.TOP | Graphics.RIGHT);
    	g.setGrayScale(160);
    	g.drawLine(0, nextLineOffset + 2 * height + 2, screenWidth, nextLineOffset + 2 * height + 2);
    	g.drawImage(transportIcon, 12, nextLineOffset+ (height*2 +3) / 2, Graphics.VCENTER | Graphics.HCENTER);
    	
    	// Each row is two text lines plus 3 px, so 31 px with a 14 px font. The separator lies at
    	// 2 * height + 2 inside the row.
    	return nextLineOffset + 2 * height + 3;
	}
	
	public final void setDepartures(Departure[] departures) {
		this.departures = departures;
	}

	public final void setPlatforms(Vector platforms) {
		this.platforms = platforms;
	}
	
	 protected final void handleKey() {
	        if (lastKey != 0) {
		        int gameAction = getGameAction(lastKey);        
		        if (gameAction == Canvas.UP) {
		        	lastKey = 0; //remove from stack
		        	// Scrolling comes first: UP scrolls while the view is not at the top, and
		        	// otherwise moves the selection up one platform, stopping at 0.
		        	if (scrollOffset < 0 && overflowed) {
		        		selectionMode = false;
		        		scrollOffset += screenHeight/20;
		        		if (scrollOffset > 0) scrollOffset = 0;
		        		repaint();
		        		return;
		        	} else {
		        		selectionMode = true;
		        		if (selectedPlatform > 0) {
		        			selectedPlatform--;
		        			repaint();
		        			return;
		        		}
		        	}		        	
		        } else if (gameAction == Canvas.DOWN) {
		        	lastKey = 0; //remove from stack
		        	// The same rule applies downward: scroll while the content bottom is below the
		        	// screen, then move the selection down, from -1 to 0 and on up to the last
		        	// platform.
		        	if (scrollOffset > -contentHeight + screenHeight && overflowed) {
		        		selectionMode = false;
		        		scrollOffset -= screenHeight/20;
		        		if (scrollOffset < -contentHeight) scrollOffset = -contentHeight;
		        		repaint();
		        		return;
		        	} else {
		        		selectionMode = true;
		        		if (selectedPlatform < hidden.length - 1) {
		        			selectedPlatform++;
		        			repaint();
		        			return;
		        		}
		        	}	 	        	
		        } else if (gameAction == Canvas.FIRE) {
		        	lastKey = 0; //remove from stack
		        	getUi().commandAction(getUi().getUpdate(), this);
		        } else if (gameAction == Canvas.LEFT) {
		        	lastKey = 0; //remove from stack
		        	getUi().commandAction(getUi().getBack(), this);
		        } else if (gameAction == Canvas.RIGHT) {
		        	lastKey = 0; //remove from stack
		        	getUi().commandAction(getUi().getCollapse(), this);
		        } 
	        }
	    }
}
