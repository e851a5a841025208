/*
 * Opens auction screen 1900547 by command, checks that the server was told of it, then drives its
 * price fields, option and price form with simulated keys. Auction.mode decides which soft-key
 * menu the screen offers, so a test sets it before opening and the @After method clears it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The auction screen 1900547: its soft key, the price field, the option, the price form and the item menu. */
public class AuctionTest extends ScreenTest {
    @After
    public void backToTheFirstScreen() throws Exception {
        // Auction.mode is static, so setting it back to 0 keeps the mode-one test from leaking
        // into the next test.
        Auction.mode = 0;
        TestGame.reset();
    }

    private static String text(int i) {
        return ((InputField2) widget(i)).getText().toString();
    }

    private static void open() throws InterruptedException {
        TestGame.command(1900547);
        TestGame.idle();
    }

    @Test
    public void thePriceTheOptionAndThePriceFormOfTheAuction() throws Exception {
        open();
        assertTrue(TestGame.serverSaid(": 1900547 "));
        assertEquals("", softKey());
        TestGame.press(8192);
        for (int i = 1; i <= 9; i++) {
            TestGame.press(1 << i % 10);
        }
        assertEquals("99999999", text(4));
        TestGame.press(8192);
        TestGame.press(32768);
        assertEquals(1, Auction.selection);
        TestGame.press(8192);
        assertEquals("Операция", softKey());
        tap(4);
        assertEquals("Введите число операций", TestGame.form().getTitle());
        TestGame.type(0, "1500");
        TestGame.type(1, "123456789");
        TestGame.formCommand(GameStrings.ActionLabels[2]);
        assertEquals("1500", text(4));
        // The second form value "123456789" shows as "99999999", so it is clamped to the
        // eight-digit maximum that the key presses also reach.
        assertEquals("99999999", text(5));
        assertTrue(widget(4).isSelected());
    }

    @Test
    public void inModeOneThePriceAndTheOptionOfferToSellOrReturnTheItem() throws Exception {
        // The mode is set before open, so the screen is built in mode one and offers "Операция" at
        // once; each menu choice sets Auction.action to that label's index and leaves the screen
        // open.
        Auction.mode = 1;
        open();
        assertEquals("Операция", softKey());
        TestGame.press(8192);
        TestGame.menu(GameStrings.SellReturnLabels[1]);
        assertEquals(1, Auction.action);
        TestGame.press(8192);
        TestGame.menu(GameStrings.SellReturnLabels[0]);
        assertEquals(0, Auction.action);
        assertEquals(1900547, GameContext.screen.id);
    }
}
