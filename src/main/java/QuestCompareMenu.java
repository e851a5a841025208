/**
 * 퀘스트 비교 메뉴.
 * 퀘스트 비교 요청 전송 및 결과 수신을 처리한다.
 */
public final class QuestCompareMenu {

    /** 현재 비교 활성 여부 */
    public static boolean compareActive = false;

    /**
     * 비교 메뉴 명령 패킷을 빌드한다.
     */
    public static byte[] buildPacket(int event) {
        // The flag is set before the switch, so every event marks the client as waiting for a
        // reply, including codes with no matching case.
        GameContext.awaitingResponse = true;
        PacketBuffer pkt = new PacketBuffer();
        pkt.writeInt(event);

        switch (event) {
            case 1245185:
                GameUtils.trace("---Выберите---");
                break;
            case 1245186:
                // When compareActive is set, the profile id is sent and a quest id is appended
                // after the index list. Otherwise the first index type decides: 2 sends the
                // selected character's id, and any other value sends the profile id.
                if (compareActive) {
                    pkt.writeInt(CharacterProfile.getInstance().getId());
                    GameUtils.trace("Сравнить квест ID" + CharacterProfile.getInstance().getId());
                } else if (GameState.getIndexTypes()[0] == 2) {
                    pkt.writeInt(SelectedCharacter.current.getId());
                } else {
                    pkt.writeInt(CharacterProfile.getInstance().getId());
                }
                // Each compare index is written as a byte type followed by an int index, in array
                // order. getIndexTypes() must have at least as many entries as
                // getCompareIndices(). For example, two indices add 2 × 5 = 10 bytes after the id.
                for (int i = 0; i < GameState.getCompareIndices().length; ++i) {
                    pkt.writeByte(GameState.getIndexTypes()[i]);
                    pkt.writeInt(GameState.getCompareIndices()[i]);
                    GameUtils.trace("Квесты IndexType " + i + ":" + GameState.getIndexTypes()[i]);
                    GameUtils.trace("Сравнить квест CompareIndex " + i + ":" + GameState.getCompareIndices()[i]);
                }
                if (compareActive) {
                    pkt.writeInt(ActionTargets.questId);
                    GameUtils.trace("Сравнение квестов ID" + ActionTargets.questId);
                    // Clearing the flag here makes compare mode one-shot. The next 1245186 packet
                    // falls back to the index-type rule and carries no trailing quest id.
                    compareActive = false;
                }
                GameUtils.trace("--Просить сравнение--");
                break;
        }
        return pkt.toByteArray();
    }

    /**
     * 비교 결과 업데이트 패킷을 처리한다.
     */
    public static void applyCompareUpdate(int reply, PacketBuffer buf) {
        // Only reply -2146238462 is handled; any other code leaves the compare state untouched.
        switch (reply) {
            case -2146238462: {
                GameContext.lastMessage = reply;
                // 버퍼 끝에서 6바이트 앞의 값을 읽는다
                GameContext.compareResult = buf.readInt(buf.data.length - 6);
                // The comparison screen shows the result in its label 24.
                if (GameContext.screen != null && GameContext.screen.id == 1245185) {
                    ((UiElement) GameContext.screen.getWidgets().elementAt(24)).setText("Результат: " + GameContext.compareResult);
                }
                GameUtils.trace("---Сравнение---");
                break;
            }
        }
    }
}
