/**
 * Turns trade actions into outgoing messages and applies the server's trade replies to the shared
 * trade state. buildTradeMessage writes an int action code and a payload that depends on the code,
 * often clearing the trade or setting GameContext.awaitingResponse; handleTradeMessage reads each
 * reply's payload in order and updates GameState, TradeOffer and the screen. The two halves meet
 * in static fields: an incoming request stores tradePartner, which the 1376257 branch later sends,
 * and empty offeredRows slots hold -1, which both the offer payload and the slot-removal reply
 * rely on. Some replies feed commands back through GameContext.dispatcher.
 */
public final class TradeProtocol {
    // Partner id received with the last incoming trade request
    private static int tradePartner;

    /**
     * Builds one outgoing trade message: the action code as an int, then a payload that depends on
     * the code. An unknown code yields only the code. Most branches set awaitingResponse so the
     * canvas waits for the server's answer.
     */
    public static byte[] buildTradeMessage(int action) {
        // The action code always goes first, so the receiver can choose the payload layout before
        // reading further.
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(action);
        switch (action) {
            // Sends the partner id kept from the last incoming trade request; it stays 0 if no
            // request has arrived since the class loaded.
            case 1376257:
                buffer.writeInt(tradePartner);
                GameUtils.trace("Запрос послан");
                break;
            default:
                break;
            case 1376259:
                GameUtils.trace("Отказ от сделки");
                break;
            // Opening a trade starts from an empty offer, so resetTrade runs before the wait flag
            // is set.
            case 1376260:
                GameState.resetTrade();
                GameContext.awaitingResponse = true;
                GameUtils.trace("Персонаж послал запрос");
                break;
            case 1376261:
                // The count byte has to be written before the entries, so a first pass counts
                // them. For offeredRows {3, -1, 7} the payload is 2, then 3 and offeredCounts[0],
                // then 7 and offeredCounts[2].
                byte count = 0;

                for (int i = 0; i < TradeOffer.offeredRows.length; i++) {
                    if (TradeOffer.offeredRows[i] > -1) {
                        count = (byte)(count + 1);
                    }
                }

                buffer.writeByte(count);
                GameUtils.trace("TradeOffer.offeredRows.length = " + TradeOffer.offeredRows.length);

                for (int i = 0; i < TradeOffer.offeredRows.length; i++) {
                    if (TradeOffer.offeredRows[i] > -1) {
                        buffer.writeByte(TradeOffer.offeredRows[i]);
                        buffer.writeByte(TradeOffer.offeredCounts[i]);
                        GameUtils.trace("TradeOffer.offeredCounts[" + i + "] = " + TradeOffer.offeredCounts[i]);
                    }
                }

                GameContext.awaitingResponse = true;
                GameUtils.trace("Потвердить");
                break;
            // Two action codes share this branch: both clear the trade and send no payload.
            case 1376262:
            case 1376274:
                GameState.resetTrade();
                GameContext.awaitingResponse = true;
                GameUtils.trace("Отменено");
                break;
            case 1376263:
                GameContext.awaitingResponse = true;
                GameUtils.trace("Отправлено в рюкзак");
                break;
            // Withdraws the whole offer locally before telling the server: items are cleared, the
            // money offer drops to 0, and offeredMoneyReset records that the money was reset.
            case 1376264:
                GameState.offeredMoneyReset = true;
                TradeOffer.clear();
                GameState.offeredMoney = 0;
                GameContext.awaitingResponse = true;
                GameUtils.trace("Аннулировать заказ товаров");
                break;
            case 1376265:
                // The current money offer goes out as an int.
                buffer.writeInt(GameState.offeredMoney);
                GameContext.awaitingResponse = true;
                GameUtils.trace("Запрос закрыт");
                break;
            case 1376266:
                // The boolean tells whether the money offer is above the limit received earlier;
                // with a limit of 1000, an offer of 1500 sends true and an offer of exactly 1000
                // sends false.
                if (GameState.offeredMoney > GameState.largeTradeLimit) {
                    buffer.writeBoolean(true);
                    GameUtils.trace("Крупная сделка, будьте внимательны!");
                } else {
                    buffer.writeBoolean(false);
                }

                GameState.resetTrade();
                GameContext.awaitingResponse = true;
                GameUtils.trace("Отправление заказа");
                break;
            case 1376267:
                // Payload is the partnerRowSelected boolean, then selectedRow as a byte; the trade
                // panel is hidden while the reply is awaited.
                buffer.writeBoolean(GameState.partnerRowSelected);
                GameUtils.trace("GameState.selectedRow = " + GameState.selectedRow);
                buffer.writeByte(GameState.selectedRow);
                TradePanel.visible = false;
                GameContext.awaitingResponse = true;
                GameUtils.trace("Просмотр заказа");
                break;
            case 1376268:
                buffer.writeByte(GameState.selectedRow);
                GameContext.awaitingResponse = true;
                GameUtils.trace("Отправление запроса");
                break;
            case 1376269:
                // Sends the id of TradePartner.target, so the target has to be set before this
                // action is built.
                buffer.writeInt(TradePartner.target.getId());
                GameContext.awaitingResponse = true;
                GameUtils.trace("Обнаружение команды для отправки запроса сделки");
                break;
            case 1376273:
                // No payload; only the code is sent and the reply carries the result.
                GameContext.awaitingResponse = true;
                GameUtils.trace("Завершение сделки, посмотрите инфу");
        }

        return buffer.toByteArray();
    }

    /**
     * Reads the payload for the given reply code from the buffer; codes with no branch are ignored
     * and their payload is left unread.
     */
    public static void handleTradeMessage(int reply, PacketBuffer buffer) {
        switch (reply) {
            case -2146107388:
                GameState.partnerMoney = buffer.readInt();
                // The partner's money shows on their side of the trade form.
                if (GameContext.screen != null) {
                    GameContext.screen.refresh();
                }
                GameUtils.trace("Получить денежные переводы");
                break;
            default:
                break;
            case -2146107386:
                GameState.resetTrade();
                // The trade is cleared in every case, but the screen is left only when the current
                // screen type is 4.
                if (GameContext.getScreenType() == 4) {
                    GameContext.goBack();
                }

                GameUtils.trace("Сделка отменена");
                break;
            case -2146107385:
                GameUtils.trace("Сделка принята");
                // The partner took the request: the trade form opens here too.
                GameContext.dispatcher.handleCommand(1376260);
                break;
            case -2146107383:
                // The limit must be read before the money offer, matching the order of the two
                // ints in the reply.
                GameState.largeTradeLimit = buffer.readInt();
                GameState.offeredMoney = buffer.readInt();
                GameUtils.trace("Крупная сделка, будьте внимательны");
                break;
            case -2146107382:
                GameState.resetTrade();
                if (GameContext.screen != null) {
                    GameContext.screen.refresh();
                }
                GameUtils.trace("--Сделка состоялась--");
                break;
            case -2146107380:
                byte slot = buffer.readByte();
                GameUtils.trace("Назад" + slot + " Один из пунктов");
                // The slot index is checked against both arrays, so an out-of-range byte from the
                // server changes nothing. A removed slot gets -1, the empty marker the offer
                // payload skips, and its count goes back to 1.
                if (slot >= 0 && slot < TradeOffer.offeredRows.length && slot < TradeOffer.offeredCounts.length) {
                    TradeOffer.offeredRows[slot] = -1;
                    TradeOffer.offeredCounts[slot] = 1;
                }
                GameUtils.trace("--Снимите рюкзак--");
                break;
            case -2146107379:
                GameUtils.trace("Запрос о сделке");
                // The partner is stored before any command is dispatched, because the 1376257
                // branch of buildTradeMessage sends this value.
                tradePartner = buffer.readInt();
                // The request is declined through command 1376270 unless the screen type is 0,
                // nothing is busy and no dialog is open; otherwise it is answered with 1376257 and
                // the trade form is opened with 1376260, in that order.
                if (GameContext.getScreenType() != 0 || GameContext.busy || GameContext.activeDialog != null) {
                    GameContext.dispatcher.handleCommand(1376270);
                    GameUtils.trace("Послать CommandList.C_TRADE_DENY_REQ Команда");
                } else {
                    GameContext.dispatcher.handleCommand(1376257);
                    GameContext.dispatcher.handleCommand(1376260);
                    GameUtils.trace("Послать CommandList.C_TRADE Команду");
                }
        }
    }
}
