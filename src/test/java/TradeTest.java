/*
 * Plays trades between the game and a PeerClient, a second player that sends coded packets and
 * waits for the ones it expects back. Each test gets a new peer and closes it before the shared
 * reset; this class overrides ScreenTest's after-method of the same name, so only this one runs.
 * Tests drive the client with dispatcher commands, key bits and menu entries, then check the
 * screen, widget texts, TradeOffer and GameState statics, and lines the server printed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A trade between the MIDlet and a second player on the stand-in. */
public class TradeTest extends ScreenTest {
    private PeerClient peer;

    @Before
    public void secondPlayer() throws Exception {
        peer = new PeerClient();
    }

    @After
    public void backToTheFirstScreen() throws Exception {
        peer.close();
        TestGame.reset();
    }

    /**
     * A payload of one int, used for player ids and money amounts.
     */
    private static PacketBuffer id(int value) {
        PacketBuffer p = new PacketBuffer();
        p.writeInt(value);
        return p;
    }

    /**
     * Waits up to 60 frames for the screen with that id, then until the client stops waiting, and
     * fails if another screen is showing.
     */
    private static void waitForScreen(int id) throws InterruptedException {
        for (int i = 0; i < 60 && GameContext.screen.id != id; i++) {
            TestGame.frames(1);
        }
        TestGame.idle();
        assertEquals(id, GameContext.screen.id);
    }

    @Test
    public void aRequestIsRelayedAndTheAcceptOpensTheTradeForm() throws Exception {
        TradePartner.target = new CharacterProfile(peer.id, 1);
        TestGame.command(1376269);
        // The request names the peer, and the peer's 0x8015000D packet carries the sender's id.
        assertEquals(CharacterProfile.getInstance().getId(), peer.expect(0x8015000D).readInt());
        peer.send(1376257, id(CharacterProfile.getInstance().getId()));
        // The peer's 1376257 answer opens screen 1376260, of screen type 4.
        waitForScreen(1376260);
        assertEquals(4, GameContext.getScreenType());
    }

    @Test
    public void anIncomingRequestIsTakenWhenFreeAndRefusedWhenBusy() throws Exception {
        // The two requests get different answers, 0x80150006 before command 1638404 and 0x80150007
        // after it, and the trade form opens only after the second.
        peer.send(1376269, id(CharacterProfile.getInstance().getId()));
        peer.expect(0x80150006);
        TestGame.command(1638404);
        TestGame.idle();
        peer.send(1376269, id(CharacterProfile.getInstance().getId()));
        peer.expect(0x80150007);
        waitForScreen(1376260);
    }

    @Test
    public void offersMoneyAndTheOrderReachTheServerAndThePartner() throws Exception {
        TestGame.command(1638404);
        TestGame.idle();
        peer.send(1376269, id(CharacterProfile.getInstance().getId()));
        waitForScreen(1376260);
        peer.send(1376265, id(80));
        // The peer's offer of 80 shows in widget 26 once the server has logged it and three frames
        // have passed.
        assertTrue(TestGame.serverSaid("offers 80 money"));
        TestGame.frames(3);
        assertEquals("Деньги 80", ((UiElement) widget(26)).getText());
        TestGame.menu("Смотреть заказ");
        TestGame.idle();
        peer.send(1376265, id(95));
        assertTrue(TestGame.serverSaid("offers 95 money"));
        TestGame.frames(3);
        TestGame.press(262144);
        // An offer of 95 made while the order view was open shows after key bit 262144 is pressed.
        assertEquals("Деньги 95", ((UiElement) widget(26)).getText());
        // An empty 1376264 packet cancels the peer's goods order, which resets the shown money to
        // 0.
        peer.send(1376264, new PacketBuffer());
        assertTrue(TestGame.serverSaid("cancels the goods order"));
        TestGame.frames(3);
        assertEquals("Деньги 0", ((UiElement) widget(26)).getText());
        TestGame.menu("Предложить");
        assertTrue(TestGame.serverSaid("offers slot 0 x1"));
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(8192);
        TestGame.press(1 << 5);
        TestGame.press(1);
        TestGame.press(1);
        TestGame.press(1);
        // The key bits above lead to a field whose left soft key reads "Изменить".
        assertEquals("Изменить", ((InputField) GameContext.screen.getWidgets().elementAt(1)).getSoftKey(0));
        TestGame.press(4096);
        TestGame.press(4096);
        TestGame.menu("Деньги");
        TestGame.idle();
        // The money entry sends 5000 to the peer in 0x80150004; with largeTradeLimit at 1000 the
        // order that follows is sent as large.
        assertEquals(5000, peer.expect(0x80150004).readInt());
        assertEquals(1000, GameState.largeTradeLimit);
        TestGame.menu("Отправить заказ");
        assertTrue(TestGame.serverSaid("sends the order, large true"));
        TestGame.idle();
        peer.send(1376265, id(95));
        PacketBuffer notLarge = new PacketBuffer();
        notLarge.writeBoolean(false);
        // The peer's own 1376266 message carries large false, and the server logs it that way.
        peer.send(1376266, notLarge);
        assertTrue(TestGame.serverSaid("sends the order, large false"));
        TestGame.frames(3);
        assertEquals("Деньги 0", ((UiElement) widget(26)).getText());
        TestGame.menu("Отменить заказ");
        TestGame.idle();
        TestGame.frames(3);
        // Cancelling the order clears row 0 to -1; cancelling the trade then returns to screen
        // 1638404.
        assertEquals(-1, TradeOffer.offeredRows[0]);
        TestGame.menu("Отменить сделку");
        TestGame.idle();
        TestGame.frames(3);
        assertEquals(1638404, GameContext.screen.id);
    }

    @Test
    public void moneyEqualToTheLimitIsNotALargeTradeAndStrangeSlotsAreIgnored() throws Exception {
        synchronized (GameContext.dispatcher) {
            GameState.largeTradeLimit = 1000;
            GameState.offeredMoney = 1000;
            // With offered money equal to the limit, 1000 and 1000, the built 1376266 message
            // carries false, so only money above the limit counts as large.
            PacketBuffer in = new PacketBuffer(TradeProtocol.buildTradeMessage(1376266));
            in.readInt();
            assertEquals(false, in.readBoolean());
            // Cleared under the lock so the reset after the test does not wait for a reply.
            GameContext.awaitingResponse = false;
        }
        TradeOffer.offeredRows[2] = 4;
        PacketBuffer slot = new PacketBuffer();
        slot.writeByte((byte) 9);
        // A 0x8015000C reply naming slot 9 leaves row 2 at 4, while one naming 2 resets
        // offeredRows[2] to -1.
        TestGame.reply(0x8015000C, slot);
        assertEquals(4, TradeOffer.offeredRows[2]);
        slot = new PacketBuffer();
        slot.writeByte((byte) 2);
        TestGame.reply(0x8015000C, slot);
        assertEquals(-1, TradeOffer.offeredRows[2]);
    }
}
