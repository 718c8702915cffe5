/*
 * Opens the deviation list with key 4, then each listed deviation by its row number. The form must
 * show a labelled item only for each field that the deviation has, and Back leads from a form to
 * the list and from the list to the main menu.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DeviationsTest {

	@Test
	public void deviationsAreListedAndOpenWithTheFieldsThatArePresent() throws Exception {
		Phone phone = Phone.start();
		phone.press('4');
		phone.await(DeviationListScreen.class);
		String text = phone.text();
		assertTrue(text, text.startsWith("Avviksmeldinger|1|Sporarbeid i Storgata|Trikkene"));
		assertTrue(text, text.contains("|3|Forsinkelser på tog|Signalfeil"));

		phone.press('1');
		phone.awaitForm("Sporarbeid i Storgata");
		assertEquals("Sporarbeid i Storgata\nPublisert kl. 06:00 17.12.2026\n"
				+ "|Beskrivelse: Trikkene kjører ikke mellom Jernbanetorget og Grønland. Buss for trikk.\n"
				+ "|Påvirkede stopp: Jernbanetorget, Grønland|Påvirkede linjer: 12, 17"
				+ "|Gyldig fra: 18.12.2026|Gyldig til: 20.12.2026", phone.text());
		phone.command(phone.ui.getBack());
		phone.await(DeviationListScreen.class);

		phone.press('3');
		phone.awaitForm("Forsinkelser på tog");
		// The third deviation has only a description, so no affected stops, lines or validity
		// items follow.
		assertEquals("Forsinkelser på tog\nPublisert kl. 07:15 17.12.2026\n"
				+ "|Beskrivelse: Signalfeil gir forsinkelser for tog mot Lillestrøm.\n", phone.text());
		phone.command(phone.ui.getBack());
		phone.await(DeviationListScreen.class);
		phone.command(phone.ui.getBack());
		phone.await(MainMenuScreen.class);
	}
}
