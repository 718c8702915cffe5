/*
 * Drives the departure list for a chosen stop: each test searches from the main menu, selects a
 * result row with a digit key and waits for DepartureListScreen, then checks the painted text
 * joined by "|". Most tests read the data server, but the last answers each request itself through
 * a loopback socket set as the HTTP proxy. Its answers must come in request order: the search
 * first, then one for each departure load.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DeparturesTest {

	/** Searches for a stop and selects its first row. */
	static void openDepartures(Phone phone, String stop) throws Exception {
		phone.search(stop);
		phone.press('1');
		phone.await(DepartureListScreen.class);
	}

	/**
	 * Counts matches of a regex part, so "..." has to be escaped; the -1 limit keeps trailing
	 * empty strings, so "a|b|a" split on "a" gives three pieces and a count of 2.
	 */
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

		// The wait canvas's task before FIRE; a different one afterwards shows that FIRE started a
		// new load.
		Task before = phone.ui.getWaitCanvas().getTask();
		phone.action(Canvas.FIRE);
		phone.await(DepartureListScreen.class);
		assertNotSame(before, phone.ui.getWaitCanvas().getTask());

		// Merge is given twice: after the first no platform heading is painted, and after the
		// second no "..." appears until RIGHT is pressed.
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

	/** Back to the results for "a", then Aker brygge's departures as painted with the key pending. */
	private static String akerBryggeWithPending(Phone phone, int gameAction) throws Exception {
		phone.action(Canvas.LEFT);
		phone.await(SearchResultScreen.class);
		phone.press('3');
		phone.await(DepartureListScreen.class);
		// The key is set, not pressed, so the paint that text() causes is the one that handles it
		// on the new stop's list.
		phone.pending(gameAction);
		return phone.text();
	}

	@Test
	public void anotherStopWithPlattformOffTakesAPendingKey() throws Exception {
		Phone phone = Phone.start();
		openDepartures(phone, "a");
		phone.command(phone.ui.getMerge());
		String text = akerBryggeWithPending(phone, Canvas.DOWN);
		assertTrue(text, text.contains("Nesoddtangen"));
	}

	@Test
	public void anotherStopWithFewerPlatformsTakesRight() throws Exception {
		Phone phone = Phone.start();
		openDepartures(phone, "a");
		for (int i = 0; i < 30; i++) {
			phone.action(Canvas.DOWN); // to the end, then on to the fourth platform
		}
		String text = akerBryggeWithPending(phone, Canvas.RIGHT);
		assertTrue(text, text.contains("Nesoddtangen"));
	}

	@Test
	public void oppdaterWithAnotherPlatformShowsIt() throws Exception {
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Phone phone = Phone.start(proxy.getLocalPort());
			// The proxy's backlog of one holds the search request until it is answered with one
			// stop row of seven fields, latitude and longitude last.
			phone.search("torget", proxy, "3010011;Jernbanetorget;Jernbanetorget;Oslo sentrum;;59.9;10.7");
			phone.press('1');
			Phone.answer(proxy, "1;0;12;2;Majorstuen;Real;1");
			phone.await(DepartureListScreen.class);
			phone.action(Canvas.FIRE);
			// The refreshed answer adds a second departure, of seven fields, on platform 2, which
			// the first load did not have.
			Phone.answer(proxy, "1;0;12;2;Majorstuen;Real;1;2;5;17;2;Rikshospitalet;Real;2");
			phone.await(DepartureListScreen.class);
			assertTrue(phone.text(), phone.text().contains("Plattform 2|17|Rikshospitalet"));
		}
	}
}
