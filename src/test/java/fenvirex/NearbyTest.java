/*
 * Sets the position, read through the location API, as system properties before Phone.start, so
 * key 3 lists the nearest stops with their distances in metres. Without those properties the
 * location lookup fails and the error form shows.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class NearbyTest {

	/**
	 * System properties are shared by the whole JVM, so each test clears the position to keep it
	 * from reaching the next test.
	 */
	@After
	public void forgetPosition() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void nearestStopsAreListedWithTheirDistance() throws Exception {
		System.setProperty("location.latitude", "59.91");
		System.setProperty("location.longitude", "10.75");
		Phone phone = Phone.start();
		phone.press('3');
		phone.await(SearchResultScreen.class);
		String text = phone.text();
		assertTrue(text, text.matches("Søkeresultat\\|1\\|Jernbanetorget.*\\|201 meter\\| > \\|2\\|Stortinget.*\\|582 meter\\|3\\|.*"));
		phone.press('2');
		phone.await(DepartureListScreen.class);
		assertEquals("Stortinget", phone.current().getTitle());
		phone.action(Canvas.LEFT);
		phone.await(SearchResultScreen.class);
		phone.action(Canvas.LEFT);
		phone.await(MainMenuScreen.class);
	}

	@Test
	public void withoutPositionTheLocationErrorShows() throws Exception {
		Phone phone = Phone.start();
		phone.press('3');
		phone.awaitForm("Lokaliseringsfeil");
		phone.command(phone.ui.getBack());
		phone.await(MainMenuScreen.class);
	}
}
