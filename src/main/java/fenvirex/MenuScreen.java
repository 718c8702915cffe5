/*
 * Base class for full-screen, numbered list menus, drawn by subclasses with the helpers here,
 * which each return the y just below what they drew so that calls can stack down the screen. Key
 * events only record the code in lastKey and ask for a repaint; handleKey, which subclasses call,
 * later acts on it by moving selectedIndex within itemCount or by sending the UI's select or back
 * command with this screen as source. A failed image load sends the UI to its error form.
 */
package fenvirex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuScreen extends Canvas {
	private FenvirexUI ui;
	protected static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	protected static final Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int selectedIndex = 0;
	private int itemCount;
	protected int lastKey;
	protected int scrollOffset = 0;
	protected int screenWidth, screenHeight;

	static {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);
	}

	public MenuScreen() {
		setFullScreenMode(true);
		// Read once, after full-screen mode is set, and not updated again in this class.
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	protected final void setUi(FenvirexUI ui) {
		this.ui = ui;
	}
	protected final FenvirexUI getUi() {
		return ui;
	}
	protected final int getSelectedIndex() {
		return selectedIndex;
	}
	protected final void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	protected final void setItemCount(int count) {
		itemCount = count;
	}
	protected final int getItemCount() {
		return itemCount;
	}
	
	protected final void drawScrollTrack(Graphics g) {
		g.setGrayScale(0xa0);
		g.fillRect(screenWidth - 3, 0, 3, screenHeight);
	}
	
	/**
	 * The scroll range amt is how far count exceeds the screen height. For example, height 200,
	 * count 400 and position 100 give amt 200, a thumb top of 0.5 * 180 = 90 and a thumb 20 high.
	 */
	protected final void drawScrollThumb(Graphics g, int position, int count) {
		int amt = (count > screenHeight) ? (count - screenHeight) : 0;
		g.setGrayScale(0);
		// the thumb is a tenth of the screen high; its top moves over the
		// remaining nine tenths in proportion to the scroll position
		g.fillRect(screenWidth - 3, (int)( ( ((double)position) / (amt) ) * (9 * screenHeight/10.0) ), 3, screenHeight/10);
	}
	
	/**
	 * Drops one trailing character at a time until the text plus "..." fits maxWidth; text that
	 * already fits is returned unchanged.
	 */
	public static String truncate(String s, int maxWidth, Font f) {
		if (f.stringWidth(s) > maxWidth) {
			while (f.stringWidth(s + "...") > maxWidth) {
				s = s.substring(0, s.length() - 1);
			}
			s = s + "...";
		}
		return s;
	}
	
	/**
	 * Each row is the plain font height plus 2, with a number column as wide as "99" on the left
	 * and the text after it; the result is the y of the next row.
	 */
	public final int drawListItem(Graphics g, String text, int index, 
			int selectedIndex, 
			int y, int screenWidth, int softKeyHeight) {
		int fontHeight = plainFont.getHeight();
		int itemHeight = fontHeight + 2;
		
		// parameters for color fading
		int green = 220;
		int blue = 56;
		
		g.setFont(plainFont);
		
		boolean selected = (selectedIndex == index);
		if (selected) {
			// Green drops by two per line and blue by one, so with a 12-pixel font the 14 lines
			// run from (255,220,56) down to (255,194,43).
			for (int i = 0; i < itemHeight; i++) {
				// fade the highlight row line by line
				g.setColor(0xff, green--, blue--);
				g.drawLine(0, y + i, screenWidth, y+i);
				// make smoother highlight
				green--;
			}
			g.setGrayScale(0xa0);
			// draw border
			g.drawLine(0, y, screenWidth, y);
			g.drawLine(0, y + itemHeight, screenWidth, y + itemHeight);
			g.setGrayScale(0x00);
			g.drawString(">", screenWidth - 4, y+2, Graphics.RIGHT | Graphics.TOP);
		}
		
		g.setGrayScale(0x78);
		// Shows the one-based item number right-aligned at the edge of the "99" column, so up to
		// two digits fit.
		g.drawString(Integer.toString(index + 1), 
				plainFont.stringWidth("99") + 4,
				y+2, Graphics.RIGHT | Graphics.TOP);
		
		g.setGrayScale(0x00);
		// The text gets the width left after the number column and its margins, cut with "..." if
		// longer.
		g.drawString(truncate(text, screenWidth - (8 + plainFont.stringWidth("99")), plainFont), 
				4 + plainFont.stringWidth("99") + (4),
				y+2, Graphics.LEFT | Graphics.TOP);
		
		return y + itemHeight; // return next item's y position
	}
	
	public final int drawTitleBar(Graphics g, String text, int y, int screenWidth) {
		// Integer step of gray per line; a 16-pixel bold font gives 20 lines and a step of 6,
		// fading from 120 down to 6.
		int sf = 120 / (boldFont.getHeight() + 4); // steepness factor
		for (int i = 0; i < boldFont.getHeight() + 4; i++) {
			g.setGrayScale(120 - (i * sf));
			g.drawLine(0, y + i, screenWidth, y+i);
		}
		g.setGrayScale(0xa0); // draw border
		g.drawLine(0, y, screenWidth, y);
		g.setGrayScale(0xff);
		g.setFont(boldFont);
		text = truncate(text, screenWidth, boldFont); // shorten string
		g.drawString(text, screenWidth/2, y+2, Graphics.HCENTER | Graphics.TOP);
		
		return y + boldFont.getHeight() + 4;
	}
	
	/**
	 * Returns null when the resource can't be read, after switching to the error form, so callers
	 * must allow for null.
	 */
	public final Image loadImage(String resource) {
		Image result = null;
		try {
			result = Image.createImage(resource);
		} catch (IOException e) {
			ui.setErrorMessage("En feil oppstod ved lasting av data fra minnet. Programmet "
					+ "vil nå avslutte");
			ui.switchDisplayable(null, ui.getErrorForm());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Only records the key; the action runs later in handleKey, after the repaint.
	 */
	public void keyPressed(int keyCode) {
		lastKey = keyCode;
		repaint();
	}
	
	public void keyRepeated(int keyCode) {
		lastKey = keyCode;
		repaint();
	}
	
	/**
	 * Keys 1 to 9 and then 0 pick items 0 to 9 directly and fire select only when that item
	 * exists; lastKey is cleared so each press is acted on once.
	 */
	protected void handleKey() {
		if (lastKey != 0) {
			switch (lastKey) {
			case KEY_NUM1:
				if (itemCount > 0) {
					selectedIndex = 0;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM2:
				if (itemCount > 1) {
					selectedIndex = 1;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM3:
				if (itemCount > 2) {
					selectedIndex = 2;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM4:
				if (itemCount > 3) {
					selectedIndex = 3;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM5:
				if (itemCount > 4) {
					selectedIndex = 4;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM6:
				if (itemCount > 5) {
					selectedIndex = 5;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM7:
				if (itemCount > 6) {
					selectedIndex = 6;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM8:
				if (itemCount > 7) {
					selectedIndex = 7;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM9:
				if (itemCount > 8) {
					selectedIndex = 8;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
			case KEY_NUM0:
				if (itemCount > 9) {
					selectedIndex = 9;
					ui.commandAction(ui.getSelect(), this);
				}
				lastKey = 0;
				break;
				
			default:
				// All other keys are mapped to game actions. UP at the top of the list clears
				// scrollOffset.
				int action;
				if ((action = getGameAction(lastKey)) == Canvas.UP) {
					if (selectedIndex > 0) {
						selectedIndex--;
					} else { // top of list
						if (scrollOffset != 0) {
							scrollOffset = 0;
							lastKey = 0;
							repaint();
						}
					}
					lastKey = 0;
				} else if (action == Canvas.DOWN) {
					// Stops at the last item, so DOWN past the end does nothing.
					if (selectedIndex < itemCount - 1) {
						selectedIndex++;
					}
					lastKey = 0;
				} else if (action == Canvas.FIRE || action == Canvas.RIGHT) {
					lastKey = 0;
					ui.commandAction(ui.getSelect(), this);
				}  else if (action == Canvas.LEFT) {
					lastKey = 0; // back
					ui.commandAction(ui.getBack(), this);
				} 
				break;
			}
		} // else no key
	} // end handleKey()
}
