package fenvirex;

import java.io.IOException;

import javax.microedition.lcdui.Command;

/**
 * Laster inn avviksmeldinger i en tråd
 *
 */
public final class DeviationLoader extends Task implements Runnable {
	protected static Command successCommand = new Command("DEVISUCCESS", Command.OK, 0);
	/**
	 *  Satt til true hvis en avbruddsforespørsel har kommet inn, og tråden avslutter på neste mulige tidspunkt
	 */
	private volatile boolean cancelled;
	private FenvirexUI ui;
	private Trip[] deviations;

	/**
	 * Oppretter tråden
	 */
	DeviationLoader(FenvirexUI ui) {
		this.ui = ui;
		this.cancelled = false;
	}
	
	public final void cancel() {
		this.cancelled = true;
	}

	/**
	 * Kjøres når tråden kjøres.
	 * 
	 * <p>Laster inn og parser avviksmeldinger i <code>deviations</code>:
	 */
	public final void run() {
		// The cancel flag is checked before and after the network fetch. A cancelled run clears
		// the flag and returns without notifying the UI, so the loader can be started again.
		String rawDeviations;
		try {
			if(cancelled) {
				cancelled = false;
				return;
			}
			rawDeviations = NetUtil.fetch("http://www.trafipipe.example/trafipipe2/index.php?devi=true", "UTF-8");
			if(cancelled) {
				cancelled = false;
				return;
			}
			String[] deviationTemp = NetUtil.split(rawDeviations,";");
			// The reply is a flat ';'-separated list with 8 fields per deviation. Leftover fields are
			// dropped: 17 fields give 2 deviations.
			int numDeviations = deviationTemp.length / 8;
			deviations = new Trip[numDeviations];
			for(int i = 0; i < numDeviations; i++) {
				String title = deviationTemp[i * 8];
				String description = deviationTemp[i * 8 + 1];
				String published = deviationTemp[i * 8 + 2];
				String validFrom = deviationTemp[i * 8 + 3];
				String validTo = deviationTemp[i * 8 + 4];
				// The last three fields are '|'-separated lists: the affected stops, the affected
				// lines and the rules.
				String[] affectedStops = NetUtil.split(deviationTemp[i * 8 + 5],"|");
				String[] affectedLines = NetUtil.split(deviationTemp[i * 8 + 6],"|");
				String[] rules = NetUtil.split(deviationTemp[i * 8 + 7],"|");
				
				deviations[i] = new Trip(title, description, published, validFrom, validTo, affectedStops, affectedLines, rules);
			}
			// Success is reported as a command from the wait canvas, so the UI handles it like any
			// other command.
			ui.commandAction(successCommand, ui.getWaitCanvas());
		} catch (IOException ex) {
			// Errors that arrive after a cancel are dropped without any message.
			if(cancelled) {
				cancelled = false;
				return;
			}
			ui.setErrorMessage("En I/O-feil har oppstått, og programmet vil avslutte");
			ui.switchDisplayable(null, ui.getErrorForm());
			ex.printStackTrace();
		} catch (SecurityException sencex) {
			if(cancelled) {
				cancelled = false;
				return;
			}
			ui.setErrorMessage("Programmet har ikke nødvendig tilgang, og vil avslutte");
			ui.switchDisplayable(null, ui.getErrorForm());
			sencex.printStackTrace();
		}
	}

	/**
	 * Henter ut de innlastede avviksmeldingene
	 * 
	 * @return deviations Avviksmeldingene.
	 */
	public final Trip[] getDeviations() {
		return deviations;
	}
}
