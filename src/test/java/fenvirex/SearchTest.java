package fenvirex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchByNameListsMatchesAndBackReturnsToTheForm() throws Exception {
		Phone phone = Phone.start();
		phone.press('1');
		phone.awaitForm("Fenvirex Mobil");
		phone.ui.getTextField().setString("grøn");
		phone.command(phone.ui.getOk());
		phone.await(SearchResultScreen.class);
		assertEquals("Søkeresultat|1|Grønland|Gamle Oslo| > ", phone.text());
		phone.action(Canvas.LEFT);
		phone.awaitForm("Fenvirex Mobil");
	}

	@Test
	public void textWithoutMatchShowsNoHits() throws Exception {
		Phone phone = Phone.start();
		phone.press('1');
		phone.awaitForm("Fenvirex Mobil");
		phone.ui.getTextField().setString("Ingensteds");
		phone.command(phone.ui.getOk());
		phone.await(SearchResultScreen.class);
		assertEquals("Søkeresultat|<Ingen treff>", phone.text());
	}
}
