/*
 * Checks the main menu's rows, the About screen and Avslutt, and that a key moves the selection
 * only once however many paints follow.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void mainMenuOpensAboutAndBackAndExits() throws Exception {
		Phone phone = Phone.start();
		assertEquals("Sanntidsinformasjon|>|1|Søk på navn|2|Velg favoritt|3|Finn i nærheten|4|Avviksinformasjon|5|Om|6|Avslutt",
				phone.text());
		phone.press('5');
		phone.await(AboutScreen.class);
		assertTrue(phone.text(), phone.text().contains("Version 1.1"));
		phone.action(Canvas.LEFT);
		phone.await(MainMenuScreen.class);
		phone.press('6');
		assertTrue(phone.ended());
	}

	@Test
	public void upMovesTheSelectionOneRowOnce() throws Exception {
		Phone phone = Phone.start();
		phone.action(Canvas.DOWN);
		phone.action(Canvas.DOWN);
		phone.action(Canvas.UP);
		// After DOWN, DOWN, UP the selection must stay on row 2, so FIRE still opens the
		// favourites after this extra paint.
		phone.text(); // a repaint that no key asked for
		phone.action(Canvas.FIRE);
		phone.await(FavoritesScreen.class);
	}
}
