package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DeparturesTest {

	/** Searches for a stop and selects its first row. */
	static void openDepartures(Phone phone, String stop) throws Exception {
		phone.search(stop);
		phone.press('1');
		phone.await(DepartureListScreen.class);
	}

	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	public void selectedStopShowsItsDeparturesByPlatform() throws Exception {
		Phone phone = Phone.start();
		openDepartures(phone, "jernbanetorget");
		assertEquals("Jernbanetorget", phone.current().getTitle());
		String text = phone.text();
		// 30 departures an hour on line 1, platform 1: two are kept
		assertEquals(text, 2, count(text, "Helsfyr"));
		assertEquals(text, 4, count(text, "Plattform "));
		assertTrue(text, text.contains("|nå|"));
		assertTrue(text, text.matches(".*Snarøya\\|ca \\d\\d:\\d\\d.*"));

		Task before = phone.ui.getWaitCanvas().getTask();
		phone.action(Canvas.FIRE);
		phone.await(DepartureListScreen.class);
		assertNotSame(before, phone.ui.getWaitCanvas().getTask());

		phone.command(phone.ui.getMerge());
		assertFalse(phone.text().contains("Plattform "));
		phone.command(phone.ui.getMerge());
		assertEquals(0, count(phone.text(), "\\.\\.\\."));
		phone.action(Canvas.RIGHT);
		assertEquals(1, count(phone.text(), "\\.\\.\\."));

		phone.action(Canvas.LEFT);
		phone.await(SearchResultScreen.class);
	}

	@Test
	public void fifteenDeparturesOrFewerAreAllShown() throws Exception {
		Phone phone = Phone.start();
		openDepartures(phone, "grønland");
		assertEquals(6, count(phone.text(), "Nydalen"));
	}
}
