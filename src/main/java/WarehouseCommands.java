/**
 * Builds warehouse request packets from the shared inventory and quest-entry state, and applies
 * warehouse replies to the storage screen. buildPacket marks a request as pending and writes the
 * command id and its payload; processReply updates the widgets and clears the pending flag for
 * every reply. Widgets are reached by fixed index on GameContext.screen: indexes 7 to 10 are the
 * four bag tabs, and the reply handler uses 6 and 3 as item panels. getSelectedSlot,
 * setSlotButtons and setPanelState read or relink those widgets between requests.
 */
public final class WarehouseCommands {
    public static byte selectedItem = 0;
    public static byte selectedSlot = -1;

    public static byte[] buildPacket(int command) {
        // a request is pending until its reply has been processed
        GameContext.awaitingResponse = true;
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(command);
        switch(command) {
            case 1179650:
                buffer.writeByte(QuestEntry.currentItem);
                GameUtils.trace("Посмотрите информацию о вещах на складе!!!");
                break;
            case 1179651:
                buffer.writeByte(QuestEntry.currentItem);
                buffer.writeByte(selectedItem);
                GameUtils.trace("Вещь лежит на складе!!!");
                break;
            case 1179652:
                // The gold amount is sent and then reset to 0, so a later request starts from zero
                // instead of resending it.
                buffer.writeInt(QuestEntry.goldAmount);
                GameUtils.trace("Поместить" + QuestEntry.goldAmount + " Золото");
                QuestEntry.goldAmount = 0;
                GameUtils.trace("Деньги на складе");
                break;
            case 1179653:
                buffer.writeByte(QuestEntry.currentItem);
                buffer.writeByte(selectedItem);
                GameUtils.trace("На складе взять вещь!!!");
                break;
            case 1179654:
                buffer.writeInt(QuestEntry.goldAmount);
                GameUtils.trace("Удалить " + QuestEntry.goldAmount + " Золото");
                QuestEntry.goldAmount = 0;
                GameUtils.trace("Взять на складе!!!");
                break;
            case 1179655:
                GameContext.awaitingResponse = true;
                break;
            case 1179656:
                buffer.writeByte(selectedSlot);
                // Both cell coordinates are narrowed to one byte each, so only values from -128 to
                // 127 survive unchanged.
                buffer.writeByte((byte)InventoryState.cellPosition[0]);
                buffer.writeByte((byte)InventoryState.cellPosition[1]);
                buffer.writeByte(InventoryState.moveCount);
                // The screen is refreshed while the packet is still being built, before any reply
                // has arrived.
                GameContext.screen.refresh();
                GameContext.awaitingResponse = true;
                break;
            case 1179657:
                GameUtils.trace("Упорядочьте вещи на складе");
                break;
            case 1179658:
                GameUtils.trace("Склад расширить UI !!!");
                break;
            case 1179659:
                buffer.writeByte(QuestEntry.currentItem);
                GameUtils.trace("Используйте предмет на складе");
                break;
            case 1179661:
                buffer.writeByte(QuestEntry.currentItem);
                buffer.writeByte(InventoryState.targetBag);
                // Leaving storage mode here relabels soft key 1 and relinks the bag tabs through
                // setSlotButtons(true), which undoes what the open reply set up.
                InventoryState.storageActive = false;
                ((InputField)GameContext.screen.getWidgets().elementAt(1)).setSoftKey("Назад", 1);
                setSlotButtons(true);
                break;
            case 1179662:
                buffer.writeByte(InventoryState.targetBag);
                GameContext.awaitingResponse = true;
        }

        return buffer.toByteArray();
    }

    public static void processReply(int reply, PacketBuffer buffer) {
        switch(reply) {
            case -2146303988:
                GameUtils.trace("---Склад закрыт---");
                // The payload is read in a fixed order: a boolean unlock flag, then a start byte
                // and an end byte.
                boolean unlock = buffer.readBoolean();
                byte from = buffer.readByte();
                byte to = buffer.readByte();
                QuestEntry panel = null;
                if(GameContext.screen != null) {
                    // Only screen 1179649 has the panel at index 6; on any other screen the reply
                    // is read but changes nothing.
                    if(GameContext.screen.id == 1179649) {
                        panel = (QuestEntry)GameContext.screen.getWidgets().elementAt(6);
                    }

                    if(panel != null) {
                        // The range is clamped to [0, locked.length). For example, with from = -2,
                        // to = 50 and a length of 20, entries 0 to 19 are all set to !unlock.
                        int start = Math.max(from, 0);
                        int end = Math.min(to, panel.locked.length);
                        for(int i = start; i < end; ++i) {
                            if(unlock) {
                                panel.locked[i] = false;
                            } else {
                                panel.locked[i] = true;
                            }
                        }
                    }
                }
                break;
            case -2146303987:
                GameUtils.trace("----Склад---");
                byte result = buffer.readByte();
                GameUtils.trace("result = " + result);
                // A zero result closes storage mode and skips all the tab setup below.
                if(result == 0) {
                    InventoryState.storageActive = false;
                    break;
                }

                InventoryState.storageActive = true;
                Navigator[] tabs = new Navigator[]{(Navigator)GameContext.screen.getWidgets().elementAt(7), (Navigator)GameContext.screen.getWidgets().elementAt(8), (Navigator)GameContext.screen.getWidgets().elementAt(9), (Navigator)GameContext.screen.getWidgets().elementAt(10)};

                // each bit of the result enables one bag tab
                for(int i = 0; i < tabs.length; ++i) {
                    // Tab i is active when result has the bit selected by GameUtils.powerOfTwo(2,
                    // i) set.
                    tabs[i].active = (result & GameUtils.powerOfTwo(2, i)) != 0;
                }

                Widget2 itemPanel = (QuestEntry)GameContext.screen.getWidgets().elementAt(3);
                // Focus moves to the first tab and away from the item panel, and soft key 1 is
                // relabelled for cancelling.
                tabs[0].setSelected(true, GameContext.screen);
                itemPanel.setSelected(false, GameContext.screen);
                ((InputField)GameContext.screen.getWidgets().elementAt(1)).setSoftKey("Отмена", 1);
                setSlotButtons(false);
        }

        // Reached after every reply code, including ones without a case, so no unhandled reply
        // leaves a request pending.
        GameContext.awaitingResponse = false;
    }

    /**
     * Returns the index, 0 to 3, of the first selected tab among widgets 7 to 10, checked in that
     * order. If none is selected it logs a trace and returns -1.
     */
    public static byte getSelectedSlot() {
        if(((Navigator)GameContext.screen.getWidgets().elementAt(7)).isSelected()) {
            return 0;
        } else if(((Navigator)GameContext.screen.getWidgets().elementAt(8)).isSelected()) {
            return 1;
        } else if(((Navigator)GameContext.screen.getWidgets().elementAt(9)).isSelected()) {
            return 2;
        } else {
            if(((Navigator)GameContext.screen.getWidgets().elementAt(10)).isSelected()) {
                return 3;
            }

            GameUtils.trace("Ошибка рюкзака!!!");
            return -1;
        }
    }

    /**
     * Sets the same second argument on all four tabs: 4 when linked and -1 otherwise, with the
     * first argument always 1.
     */
    public static void setSlotButtons(boolean linked) {
        if(linked) {
            ((Navigator)GameContext.screen.getWidgets().elementAt(7)).setNavIndex((byte)1, (byte)4);
            ((Navigator)GameContext.screen.getWidgets().elementAt(8)).setNavIndex((byte)1, (byte)4);
            ((Navigator)GameContext.screen.getWidgets().elementAt(9)).setNavIndex((byte)1, (byte)4);
            ((Navigator)GameContext.screen.getWidgets().elementAt(10)).setNavIndex((byte)1, (byte)4);
        } else {
            ((Navigator)GameContext.screen.getWidgets().elementAt(7)).setNavIndex((byte)1, (byte)-1);
            ((Navigator)GameContext.screen.getWidgets().elementAt(8)).setNavIndex((byte)1, (byte)-1);
            ((Navigator)GameContext.screen.getWidgets().elementAt(9)).setNavIndex((byte)1, (byte)-1);
            ((Navigator)GameContext.screen.getWidgets().elementAt(10)).setNavIndex((byte)1, (byte)-1);
        }
    }

    /**
     * Relinks widget 6 (first argument 1, target 9) and widget 8 (first argument 0, target 7) when
     * linked; otherwise both targets are set to -1.
     */
    public static void setPanelState(boolean linked) {
        if(linked) {
            ((QuestEntry)GameContext.screen.getWidgets().elementAt(6)).setNavIndex((byte)1, (byte)9);
            ((QuestEntry)GameContext.screen.getWidgets().elementAt(8)).setNavIndex((byte)0, (byte)7);
        } else {
            ((QuestEntry)GameContext.screen.getWidgets().elementAt(6)).setNavIndex((byte)1, (byte)-1);
            ((QuestEntry)GameContext.screen.getWidgets().elementAt(8)).setNavIndex((byte)0, (byte)-1);
        }
    }
}
