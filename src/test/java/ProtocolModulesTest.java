/*
 * Checks each protocol module two ways. A build method's bytes are read back through PacketBuffer
 * in the order the module writes them. A reply made by hand is passed to TestGame.reply under its
 * message code, and the static state it sets is then checked. Several builders set
 * GameContext.awaitingResponse, so nothingPending clears it after every test; some tests also
 * clear it inline before a reply.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Each protocol module builds a packet and reads a reply through the real PacketBuffer. */
public class ProtocolModulesTest extends ScreenTest {
    @After
    public void nothingPending() {
        GameContext.awaitingResponse = false;
    }

    private static PacketBuffer reader(byte[] packet) {
        return new PacketBuffer(packet);
    }

    @Test
    public void clanQueryCarriesTheCharacterAndItsReplySetsTheProfile() {
        // Swapping the profile to id 42 happens under the lock, so the game loop does not use it
        // meanwhile. The packet carries the code and then 42. Afterwards current is pointed at the
        // shared instance, which the reply fills with clan 7 and role 2.
        synchronized (GameContext.dispatcher) {
            SelectedCharacter.current = new CharacterProfile(42, 3);
            GameContext.awaitingResponse = false;
            PacketBuffer in = reader(ClanCommands.buildClanPacket(1638401));
            assertEquals(1638401, in.readInt());
            assertEquals(42, in.readInt());
            assertTrue(GameContext.awaitingResponse);
            GameContext.awaitingResponse = false;
            SelectedCharacter.current = CharacterProfile.getInstance();
        }
        PacketBuffer reply = new PacketBuffer();
        reply.writeInt(7);
        reply.writeByte((byte) 2);
        TestGame.reply(0x80190001, reply);
        assertEquals(7, CharacterProfile.getInstance().clan);
        assertEquals(2, CharacterProfile.getInstance().role);
    }

    @Test
    public void organisationSubmitWritesNameAndTextAndItsQueryReplyIsStored() {
        ClanMenu.pendingName = "Орден";
        ClanMenu.pendingValue = "Текст";
        // Name and text follow the code as two strings. The reply's int and long become the
        // organisation id and key.
        PacketBuffer in = reader(ClanMenu.encodePacket(1835010));
        assertEquals(1835010, in.readInt());
        assertEquals("Орден", in.readString());
        assertEquals("Текст", in.readString());
        PacketBuffer reply = new PacketBuffer();
        reply.writeInt(5);
        reply.writeLong(99L);
        TestGame.reply(0x801C0001, reply);
        assertEquals(5, CharacterProfile.organisationId);
        assertEquals(99L, ActionTargets.organisationKey);
    }

    @Test
    public void warehouseGoldIsSentOnceAndAnyWarehouseReplyEndsTheWait() {
        QuestEntry.goldAmount = 500;
        // Building sends 500 and zeroes goldAmount, so a second build would not send it again. An
        // empty reply with the warehouse code ends the wait.
        PacketBuffer in = reader(WarehouseCommands.buildPacket(1179652));
        assertEquals(1179652, in.readInt());
        assertEquals(500, in.readInt());
        assertEquals(0, QuestEntry.goldAmount);
        assertTrue(GameContext.awaitingResponse);
        TestGame.reply(0x80120001, new PacketBuffer());
        assertFalse(GameContext.awaitingResponse);
    }

    @Test
    public void tradeConfirmListsTheOfferedSlotsAndTheWarningSetsLimitAndMoney() {
        TradeOffer.clear();
        TradeOffer.offeredRows[0] = 3;
        TradeOffer.offeredCounts[0] = 2;
        TradeOffer.offeredRows[2] = 7;
        // Rows 0 and 2 are offered. After the count of 2 come row and count pairs (3, 2) and (7,
        // 1), so slot 2 goes out with count 1 although only its row was set.
        PacketBuffer in = reader(TradeProtocol.buildTradeMessage(1376261));
        assertEquals(1376261, in.readInt());
        assertEquals(2, in.readByte());
        assertArrayEquals(new byte[]{3, 2, 7, 1}, new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()});
        // The warning reply holds the limit and then the money, read in that order.
        PacketBuffer reply = new PacketBuffer();
        reply.writeInt(1000);
        reply.writeInt(1500);
        TestGame.reply(0x80150009, reply);
        assertEquals(1000, GameState.largeTradeLimit);
        assertEquals(1500, GameState.offeredMoney);
        GameContext.awaitingResponse = false;
    }

    @Test
    public void timedEventEchoesTheSlotSeedAndFlagOfItsAnnouncement() {
        // The announcement holds two longs and a short, then slot 9, seed 123456789 and flag true.
        // The built packet echoes those three in the same order. After the reply, stateCode and
        // offsetCode are both 4.
        PacketBuffer reply = new PacketBuffer();
        reply.writeLong(100L);
        reply.writeLong(200L);
        reply.writeShort((short) 3);
        reply.writeInt(10302);
        reply.writeInt(9);
        reply.writeLong(123456789L);
        reply.writeBoolean(true);
        TestGame.reply(0x80330001, reply);
        assertEquals(4, SyncState.stateCode);
        assertEquals(4, SyncState.offsetCode);
        PacketBuffer in = reader(SyncState.buildPacket(3342340));
        assertEquals(3342340, in.readInt());
        assertEquals(9, in.readInt());
        assertEquals(123456789L, in.readLong());
        assertTrue(in.readBoolean());
        GameContext.awaitingResponse = false;
    }

    @Test
    public void activeComparisonAddsTheEntryOnceAndTheResultIsStored() {
        QuestCompareMenu.compareActive = true;
        ActionTargets.questId = 77;
        GameState.indexTypes = new byte[0];
        GameState.compareIndices = new int[0];
        // With compareActive set, the packet carries the profile id and quest 77 and clears the
        // flag, so the entry is added once.
        PacketBuffer in = reader(QuestCompareMenu.buildPacket(1245186));
        assertEquals(1245186, in.readInt());
        assertEquals(CharacterProfile.getInstance().getId(), in.readInt());
        assertEquals(77, in.readInt());
        assertFalse(QuestCompareMenu.compareActive);
        // The result reply holds 31 and an empty list of short length. lastMessage then holds the
        // reply's code.
        PacketBuffer reply = new PacketBuffer();
        reply.writeInt(31);
        reply.writeShort((short) 0);
        TestGame.reply(0x80130002, reply);
        assertEquals(31, GameContext.compareResult);
        assertEquals(0x80130002, GameContext.lastMessage);
        GameContext.awaitingResponse = false;
    }

    @Test
    public void uploadSessionRequestAndMenuOffer() {
        synchronized (GameContext.dispatcher) {
            // The packet holds the platform name, three fields skipped here, then serverUrl.
            // Dialog.close() under the lock closes any open dialog.
            PacketBuffer in = reader(UploadSession.buildPacket(2686977));
            assertEquals(2686977, in.readInt());
            assertEquals(DeviceInfo.getPlatformName(), in.readString());
            in.readByte();
            in.readInt();
            in.readByte();
            assertEquals(UploadSession.serverUrl, in.readString());
            Dialog.close();
        }
        // The menu reply holds a title, a count of 2, then one entry made of a flag byte, two ints
        // and a name. The stored menuLength is 1.
        PacketBuffer reply = new PacketBuffer();
        reply.writeString("Меню");
        reply.writeInt(2);
        reply.writeByte((byte) 1);
        reply.writeInt(11);
        reply.writeInt(4);
        reply.writeString("Пакет");
        TestGame.reply(0x80290004, reply);
        assertEquals("Меню", UploadSession.gameTitle);
        assertEquals(1, UploadSession.menuLength);
        assertEquals("Пакет", UploadSession.menuItems[0]);
    }

    @Test
    public void serverMessagesFillTheReminderBoxAndTheQueueList() throws Exception {
        PacketBuffer reminder = new PacketBuffer();
        reminder.writeString("Привет, $герой$!");
        // The $ marks are removed, so "$герой$" shows as "герой" on the balloon's first line.
        TestGame.reply(0x80050003, reminder);
        assertTrue(Balloon.active);
        assertEquals("Привет, герой!", Balloon.lines[0]);
        TestGame.press(65536);
        // A key and 25 frames close the balloon.
        TestGame.frames(25);
        assertFalse(Balloon.active);
        PacketBuffer queue = new PacketBuffer();
        // The queue reply holds a count of 2, two names, 30 seconds and a flag byte. The empty
        // reply under 0x80058888 hides the list.
        queue.writeInt(2);
        queue.writeString("Первый");
        queue.writeString("Второй");
        queue.writeInt(30);
        queue.writeByte((byte) 1);
        TestGame.reply(0x80052222, queue);
        assertTrue(QueueDialog.visible);
        assertEquals("Второй", QueueDialog.entries[1]);
        assertEquals(30, QueueDialog.secondsLeft);
        TestGame.reply(0x80058888, new PacketBuffer());
        assertFalse(QueueDialog.visible);
    }
}
