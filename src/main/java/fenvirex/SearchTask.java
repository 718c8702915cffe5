/*
 * Runs one stop search on its own thread. It fetches the reply as UTF-8 text, splits it on ";"
 * into seven-field records and builds a Departure2 per record. It then signals success to the UI
 * with searchSuccess and the wait canvas as source, after which getResults holds the records. A
 * volatile cancel flag is checked between steps and reset when honoured.
 */
package fenvirex;

import java.io.IOException;

import javax.microedition.lcdui.Command;

/**
 * En oppgave som henter et sett med avganger basert på en
 * gjeve søkelinje for et stoppested
 */
public final class SearchTask extends Task implements Runnable {
	private FenvirexUI ui;
	private String query;
	private Departure2[] results;
	private volatile boolean cancelled;
	
	SearchTask(String query, FenvirexUI ui) {
		this.ui = ui;
		// Spaces become underscores, so "a b c" becomes "a_b_c".
		this.query = query.replace(' ', '_');
	}

	public final void cancel() {
		cancelled = true;
	}

	/**
	 * A shared command used as the success signal passed to the UI's commandAction.
	 */
	protected static Command searchSuccess = new Command("SEARCHSUCCESS", Command.OK, 0);
	
	public final void run() {
		String searchResult;
		String[] temp;
		int resultCount;
		try {
			
			if (cancelled) {
				cancelled = false;
				return;
			}
		
			searchResult = NetUtil.fetch("http://www.developer.example" + "/trafipipe2/index.php?" + query,"UTF-8");

			if (cancelled) {
				cancelled = false;
				return;
			}

			temp = NetUtil.split(searchResult, ";");
			// hvert treff består av sju felt
			resultCount = temp.length/7;
			
			results = new Departure2[resultCount];

			if (cancelled) {
				cancelled = false;
				return;
			}

			for (int i = 0; i < resultCount; i++) {				
				results[i] = new Departure2(
								temp[i*7],
								temp[i*7+1],
								temp[i*7+2],
								temp[i*7+3],
								temp[i*7+4],
								temp[i*7+5],
								temp[i*7+6]);
			}

			if (cancelled) {
				cancelled = false;
				return;
			}

			ui.commandAction(searchSuccess, ui.getWaitCanvas());
			
		} catch (IOException e) {
			// After a cancel the error is dropped silently. Otherwise an error form is shown with
			// a message saying the program will close.
			if (cancelled) {
				cancelled = false;
				return;
			}
			
			e.printStackTrace();
			ui.setErrorMessage("En I/O-feil har oppst\u00e5tt, og programmet vil avslutte");
			ui.switchDisplayable(null, ui.getErrorForm());
		} catch (SecurityException e) {
			if (cancelled) {
				cancelled = false;
				return;
			} 
			ui.setErrorMessage("Programmet har ikke n\u00f8dvendig tilgang, og vil avslutte");
			ui.switchDisplayable(null, ui.getErrorForm());
			e.printStackTrace();
		} 
	}
	
	public final Departure2[] getResults() {
		return results;
	}
		
}
