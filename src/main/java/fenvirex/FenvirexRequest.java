package fenvirex;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * This is a network interface that requests departure data from a server using the DISID got
 * from a search task.
 *
 * It will contain information about all departures, and should be grouped at the UI. Every
 * departure in the response consists of seven semicolon-separated fields.
 */
public final class FenvirexRequest extends Task implements Runnable {
    private Departure[] stops;
    private FenvirexUI ui;
    private String query;
    /**
     * Shared by all requests. The UI recognises success by this instance.
     */
    protected static Command successCommand = new Command("RTMSUCCESS", Command.SCREEN, 0);
    private volatile boolean cancelled;

    FenvirexRequest(String query, FenvirexUI ui) {
        this.ui = ui;
        this.query = query;
        this.cancelled = false;
    }

    /**
     * Only sets a flag. run checks it between steps and returns without a callback, clearing the
     * flag again.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Keeps the first departure for each line+platform key, in order of first appearance.
     */
    private static Vector removeDuplicates(Departure[] stops) {
        Vector lines = new Vector();
        for(int i = 0; i < stops.length; i++) {
            boolean gotLine = true;
            String code = stops[i].getLine() + ":" + stops[i].getPlatform();
            for (int a = 0; a < lines.size(); a++) {
               if(code.equals(((Departure)lines.elementAt(a)).getLine() + ":" + ((Departure)lines.elementAt(a)).getPlatform() )) {

                    gotLine = false;
               }
            }
            if (gotLine) {
               lines.addElement(stops[i]);
            }
        }
        return lines;
    }

    public final void run() {
            try {
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                // The response is decoded as ISO-8859-1.
                String result = NetUtil.fetch("http://departures.example/trafipipe2/index.php?"
                        + query, "ISO-8859-1");

            if(cancelled) {cancelled = false; return; }
                String[] departures = NetUtil.split(result, ";");
                // Integer division drops a trailing partial group. For example, 23 fields give 3
                // departures and the last 2 fields are ignored.
                int numDepartures =  departures.length/7;
                stops = new Departure[numDepartures];
                if(cancelled) {cancelled = false; return; }

                for(int i = 0; i < numDepartures; i++) {
                   // Field order is the number check, time text, line, transport type, destination,
                   // real-time flag, then platform.
                   stops[i] = new Departure(departures[i*7],
                            departures[i*7+1],
                            departures[i*7+2],
                            departures[i*7+3],
                            departures[i*7+4],
                            departures[i*7+5],
                            departures[i*7+6]);
                }
                // With many departures, keep at most two for each line and platform
                if(numDepartures > 15) {
                    // temps holds one departure per key. lineCount[t] counts the departures seen
                    // for key t, and the post-increment lets counts 0 and 1 through. For example,
                    // five departures on one line and platform become the first two, in original
                    // order.
                    Vector temps = removeDuplicates(stops);

                    int[] lineCount = new int[temps.size()];
                    Vector finalVect = new Vector();
                    for (int i = 0; i < stops.length; i++) {
                        String code = stops[i].getLine() + ":" + stops[i].getPlatform();
                        for (int t = 0; t < temps.size(); t++) {
                            if(code
                                    .equals(((Departure) temps.elementAt(t)).getLine() +
                                    ":" + ((Departure) temps.elementAt(t)).getPlatform())
                            ) {
                                //Same line and platform
                                if (lineCount[t]++ < 2) {
                                    finalVect.addElement(stops[i]);
                                }
                                // Each departure matches exactly one key, so the search stops at
                                // the first match.
                                break;
                            }
                        }
                    }
                    Departure[] tmpStops = new Departure[finalVect.size()];
                    for (int i = 0; i < finalVect.size(); i++) {
                        tmpStops[i] = (Departure) finalVect.elementAt(i);
                    }
                    stops = tmpStops;
                }
                if(cancelled) {cancelled = false; return; }

                // The callback runs on this worker thread, not the UI thread.
                ui.commandAction(successCommand, ui.getWaitCanvas());
             } catch (IOException ex) {
                //If there is a network error or the request didnt connect
            	if(cancelled) {cancelled = false; return; }
                ui.setErrorMessage("En I/O-feil har oppstått, og programmet vil avslutte");
                ui.switchDisplayable(null, ui.getErrorForm());
                ex.printStackTrace();
                //If the request produces a "null" something really bad happened.
            } catch (NullPointerException ex){
            	if(cancelled) {cancelled = false; return; }
            	ui.setErrorMessage("En generell feil oppstod. Programmet vil avslutte");
                ui.switchDisplayable(null, ui.getErrorForm());
                ex.printStackTrace();
            	//If the security manager forbids network access
            } catch (SecurityException ex) {
                if(cancelled) {cancelled = false; return; }
            	ui.setErrorMessage("Programmet har ikke nødvendig tilgang, og vil avslutte");
                ui.switchDisplayable(null, ui.getErrorForm());
                ex.printStackTrace();
            }
   }

    /**
     * Get an array containing all departures at the stop
     * @return The departures
     */
    public final Departure[] getDepartures() {
        return this.stops;
    }

    /**
     * This is indended to group the departures by platform, by creating several arrays and storing
     * the arrays in a main vector.
     * 
     * @return A vector with all of the groups
     */
    public final Vector groupByPlatform() {
	// Needs run to have finished, since stops must be set.
	Vector result = new Vector();
	// Only platforms 0 to 49 are grouped. Departures on other platforms are left out.
	int[] platformSort = new int[50];

	for (int i = 0; i < stops.length; i++) {
	    int platform = stops[i].getPlatform();
	    if (platform >= 0 && platform < platformSort.length) {
		platformSort[platform]++;
	    }
	}

	// Groups come out in ascending platform order, each keeping departure order. For example,
	// platforms 3, 1, 3 give [[1], [3, 3]].
	for (int i = 0; i < platformSort.length; i++) {

	    if (platformSort[i] != 0) {
		Departure[] newArray = new Departure[platformSort[i]];
		int temp = 0;
		for (int a = 0; a < stops.length; a++) {
		    if (stops[a].getPlatform() == i) {
			newArray[temp++] = stops[a];
		    }
		}
		result.addElement(newArray);
	    }
	}
	return result;
    }
}
