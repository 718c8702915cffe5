package fenvirex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchByNameListsMatchesAndBackReturnsToTheForm() throws Exception {
		Phone phone = Phone.start();
		phone.search("grøn");
		assertEquals("Søkeresultat|1|Grønland|Gamle Oslo| > ", phone.text());
		phone.action(Canvas.LEFT);
		phone.awaitForm("Fenvirex Mobil");
	}

	@Test
	public void textWithoutMatchShowsNoHits() throws Exception {
		Phone phone = Phone.start();
		phone.search("Ingensteds");
		assertEquals("Søkeresultat|<Ingen treff>", phone.text());
	}
}
