package fenvirex;

import java.io.IOException;

import javax.microedition.lcdui.Command;

/**
 * Loads stops on its own thread. The cancel flag is checked between steps and reset when it
 * is honoured, so the loader can be run again.
 */
public final class DepartureLoader extends Task implements Runnable {
	private String query;
	private FenvirexUI ui;
	private Departure2[] stops;
	
	protected static Command gpsSuccessCommand = new Command("GPSSUCCESS", Command.OK, 0);
	
	private volatile boolean cancelled = false;
	
	DepartureLoader(FenvirexUI ui) {
		this.ui = ui;
		cancelled = false;
	}
	
	public final void cancel() {
		cancelled = true;
	}
	
	public final void setQuery(String query) {
		this.query = query;
	}
	
	public final Departure2[] getStops() {
		return stops;
	}
	
	public final void run() {
		try {
			// check for cancelled
			if (cancelled) {
				cancelled = false;
				return;
			}
			
			String all = NetUtil.fetch("http://departures.example/trafipipe2/index.php?"
					+ query, "UTF-8");

			// check for cancelled
			if (cancelled) {
				cancelled = false;
				return;
			}
			
			// split input at ";"
			String[] data = NetUtil.split(all, ";");

			// Each stop is six consecutive fields, and an incomplete group at the end is
			// dropped. For example, 20 fields give 3 stops.
			stops = new Departure2[data.length / 6];
				
			// check for cancelled
			if (cancelled) {
				cancelled = false;
				return;
			}
			
			for (int i = 0; i < stops.length; i++) {
				stops[i] = new Departure2(
						data[i * 6],
						data[i * 6 + 1],
						data[i * 6 + 2],
						null,
						data[i * 6 + 3],
						data[i * 6 + 4],
						data[i * 6 + 5]);
			}
			
			// check for cancelled
			if (cancelled) {
				cancelled = false;
				return;
			}
			
			// Completion is signalled with gpsSuccessCommand from the wait canvas.
			ui.commandAction(gpsSuccessCommand, ui.getWaitCanvas());
		} catch (IOException e) {
			// A load that was cancelled ends quietly, without showing the error form.
			if (cancelled) {
				cancelled = false;
				return;
			} else {
				ui.setErrorMessage("En I/O-feil har oppstått, og programmet "
						+ "vil avslutte");
				ui.switchDisplayable(null, ui.getErrorForm());
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			if (cancelled) {
				cancelled = false;
				return;
			} else {
				ui.setErrorMessage("Programmet har ikke nødvendig tilgang, "
						+ "og vil avslutte");
				ui.switchDisplayable(null, ui.getErrorForm());
				e.printStackTrace();
			}
		}
	} // end run()

}
