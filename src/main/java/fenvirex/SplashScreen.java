/*
 * Shows a title bar, a picture and an eight-dot spinner while a background task runs, and stores
 * that task and the screen to return to. Becoming visible starts a thread that repaints every 100
 * ms until the screen is hidden. Each paint advances a shared frame counter, which turns the gray
 * levels round the dots.
 */
package fenvirex;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Skjerm som viser en animasjon mens en oppgave utført av Task-klassen pågår
 */
public final class SplashScreen extends MenuScreen implements Runnable {
	
	/**
	 * Cleared by hideNotify; the repaint thread checks it after each sleep, so it stops within
	 * about 100 ms.
	 */
	private volatile boolean running = false;
	private Displayable returnDisplayable;
	
	private Task task;
	
	/**
	 * Static, so the spinner phase carries over between instances and between showings.
	 */
	private static int frame=0;
	private int spacing = 13;
	/**
	 * Eight levels from 160 (darkest) to 251 in steps of 13; spacing is assigned first, so it is
	 * 13 here.
	 */
	private int[] grayLevels = {160,
						 160+spacing,
						 160+2*spacing,
						 160+3*spacing,
						 160+4*spacing,
						 160+5*spacing,
						 160+6*spacing,
						 160+7*spacing};

	public final void setTask(Task task) {
		this.task = task;
	}

	public final Task getTask() {
		return task;
	}

	public final void setReturnDisplayable(Displayable displayable) {
			this.returnDisplayable = displayable;
	}

	public final Displayable getReturnDisplayable() {
			return returnDisplayable;
	}
	
	public final void showNotify() {
		this.running = true;
		// Each showing starts a new repaint thread.
		new Thread(this).start();
	}
	
	public final void hideNotify() {
		this.running = false;
	}
	
	protected final void paint(Graphics g) {
		int x;
		int y;
		int circleSize;
		int size;
		
		this.setFullScreenMode(true);
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		
		// The spinner scales with the shorter screen side.
		if (screenWidth > screenHeight) {
			size = screenHeight;
		} else {
			size = screenWidth;
		}
		
		
		handleKey();
		
		// For example, size 240 gives 12 px dots on a circle of radius 24 whose centre is 72 px
		// down.
		circleSize = size/20;
		
		int radius = size/10;
		x = (screenWidth/2) - circleSize/2;
		y = radius*3;
		
		g.setGrayScale(255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		drawTitleBar(g, this.getTitle(), 0, screenWidth);
		Image i = loadImage("/fenvirex/tusenbein120.png");
		g.drawImage(i, screenWidth/2, screenHeight - radius, Graphics.BOTTOM | Graphics.HCENTER);
		// The dots sit at 45-degree steps, where 0.7 approximates sin 45. Dot k gets level (frame
		// + k) % 8, so the darkest dot moves one step clockwise each frame, with lighter dots
		// trailing behind it.
		frame = (frame+1)%8;
		g.setGrayScale(grayLevels[(frame+1)%8]);
		g.fillRoundRect(x-(int)(radius*.7), y-(int)(radius*.7), circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[(frame+2)%8]);
		g.fillRoundRect(x-radius, y, circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[(frame+3)%8]);
		g.fillRoundRect(x-(int)(radius*.7), y+(int)(radius*.7), circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[(frame+4)%8]);
		g.fillRoundRect(x, y+radius, circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[(frame+5)%8]);
		g.fillRoundRect(x+(int)(radius*.7), y+(int)(radius*.7), circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[(frame+6)%8]);
		g.fillRoundRect(x+radius, y, circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[(frame+7)%8]);
		g.fillRoundRect(x+(int)(radius*.7), y-(int)(radius*.7), circleSize, circleSize, circleSize, circleSize);
		g.setGrayScale(grayLevels[frame]);
		g.fillRoundRect(x, y-radius, circleSize, circleSize, circleSize, circleSize);		

	}
	
	public final void run() {
		while(running) {
			try {
				Thread.sleep(100);
				repaint();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			
	}
}
