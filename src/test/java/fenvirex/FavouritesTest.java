/*
 * Saves stops with the AddToFav command from a departure list or a search result, then opens the
 * favourites screen through openFavourites. That helper needs the search result to be current,
 * since its LEFT leads to the search form and Back from there to the main menu.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FavouritesTest {

	/** From the search result back to the main menu, then "Velg favoritt". */
	private static void openFavourites(Phone phone) throws InterruptedException {
		phone.action(Canvas.LEFT);
		phone.awaitForm("Fenvirex Mobil");
		phone.command(phone.ui.getBack());
		phone.await(MainMenuScreen.class);
		phone.press('2');
		phone.await(FavoritesScreen.class);
	}

	@Test
	public void savedStopIsListedOpensItsDeparturesAndIsDeleted() throws Exception {
		Phone phone = Phone.start();
		phone.press('2');
		phone.await(FavoritesScreen.class);
		phone.action(Canvas.LEFT);
		phone.await(MainMenuScreen.class);
		DeparturesTest.openDepartures(phone, "stortinget");
		phone.command(phone.ui.getAddToFav());
		phone.action(Canvas.LEFT);
		phone.await(SearchResultScreen.class);
		openFavourites(phone);
		assertTrue(phone.text(), phone.text().contains("|1|Stortinget|2|...|"));
		phone.press('1');
		phone.await(DepartureListScreen.class);
		assertEquals("Stortinget", phone.current().getTitle());
		phone.action(Canvas.LEFT);
		// LEFT from a favourite's departures returns to the favourites, not to a search result.
		phone.await(FavoritesScreen.class);
		phone.command(phone.ui.getSlettFav());
		assertFalse(phone.text(), phone.text().contains("Stortinget"));
	}

	@Test
	public void departuresOpenedFromAFavouriteSaveThatStop() throws Exception {
		Phone phone = Phone.start();
		phone.search("a");
		phone.press('3');
		phone.await(DepartureListScreen.class);
		phone.command(phone.ui.getAddToFav());
		phone.action(Canvas.LEFT);
		phone.await(SearchResultScreen.class);
		// The result selection is moved up two rows so that the second Aker brygge entry asserted
		// below has to come from the stop the favourite opened, not from the search result's
		// selected row.
		phone.action(Canvas.UP);
		phone.action(Canvas.UP);
		openFavourites(phone);
		phone.press('1');
		phone.await(DepartureListScreen.class);
		phone.command(phone.ui.getAddToFav());
		phone.action(Canvas.LEFT);
		phone.await(FavoritesScreen.class);
		assertEquals(phone.text(), 2, DeparturesTest.count(phone.text(), "Aker brygge"));
	}

	@Test
	public void atMostTenAreSaved() throws Exception {
		Phone phone = Phone.start();
		phone.search("a");
		// Eleven saves of the selected result row, which the assertion expects to be
		// Jernbanetorget; only ten may remain in the list.
		for (int i = 0; i < 11; i++) {
			phone.command(phone.ui.getAddToFav());
		}
		openFavourites(phone);
		assertEquals(phone.text(), 10, DeparturesTest.count(phone.text(), "Jernbanetorget"));
	}
}
