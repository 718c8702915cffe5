/*
 * Gets one position fix and, if that succeeds, builds a departure query from the coordinates and
 * starts the UI's GPS result loader on a new thread. setUi must be called before run. cancel may
 * arrive from another thread; run checks the flag after each slow step, resets it and returns, so
 * a cancelled run starts nothing.
 */
package fenvirex;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

/**
 * Klassen henter ut gjeldende GPS posisjon via JSR-179 API, og starter
 * deretter en gpsResultParser som henter data for denne posisjonen
 */
public final class LocationTask extends Task implements Runnable {
	/**
	 * Allows a provider that may cost money and sets no power limit.
	 */
	private Criteria criteria = new Criteria();
	private FenvirexUI ui;
	private double latitude;
	private double longitude;
	private volatile boolean cancelled;
		
	public LocationTask(){

		criteria.setCostAllowed(true);
		criteria.setPreferredPowerConsumption(Criteria.NO_REQUIREMENT);
		cancelled = false;
		
	}

	public final void cancel() {
		cancelled = true;
	}

	public final void run(){
		LocationProvider locationProvider;
		Location location;
		DepartureLoader gpsResultParser;
		Coordinates coordinates;	
		Thread gpsTask;
		
		try {
		
			locationProvider = LocationProvider.getInstance(criteria);

			if (cancelled) {
				cancelled = false;
				return;
			}
			
			// Blocks for up to 60 seconds, since the JSR-179 timeout is given in seconds.
			location = locationProvider.getLocation(60);
			
			if (cancelled) {
				cancelled = false;
				return;
			}
			
			coordinates = location.getQualifiedCoordinates();
			
			// Without qualified coordinates the run ends with no message.
			if (coordinates == null) return;
			
			latitude = coordinates.getLatitude ();
			longitude = coordinates.getLongitude ();
			
			if (cancelled) {
				cancelled = false;
				return;
			}

			gpsResultParser = ui.getGPSResultParser();
			// The query takes the form lat=59.9&lon=10.7, using the default text form of the
			// doubles.
			gpsResultParser.setQuery("lat=" + latitude + "&lon=" + longitude);
			// The loader replaces this task as the wait screen's task before it starts.
			ui.getWaitCanvas().setTask(gpsResultParser);
			gpsTask = new Thread(gpsResultParser);
			
			ui.getWaitCanvas().setTitle("Henter data...");

			if (cancelled) {
				cancelled = false;
				return;
			} 
			
			gpsTask.start();
			
		} catch (LocationException e) {
			if (cancelled) {
				cancelled = false;
				return;
			}
			// A location failure shows the GPS error form unless the run was already cancelled. A
			// security refusal shows the same form without that check.
			ui.switchDisplayable(null, ui.getGpsErrorForm());
			e.printStackTrace();
		} catch (InterruptedException e) {
			ui.setErrorMessage("En generell feil oppstod. Programmet vil avslutte");
			ui.switchDisplayable(null, ui.getErrorForm());
			e.printStackTrace();
		} catch (SecurityException e) {
			ui.switchDisplayable(null, ui.getGpsErrorForm());
			e.printStackTrace();
		}		
	}
	
	public final void setUi(FenvirexUI ui) {
		this.ui = ui;
	}
}
