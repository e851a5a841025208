/**
 * 상태 동기화 핸들러.
 * 서버와 타이밍, 모드, 텍스트, 보류 중인 액션 데이터를 주고받는다.
 */
public final class SyncState {

    // ── 타이밍 ──
    public static long startTick;
    /**
     * showEvent subtracts System.currentTimeMillis() from this value, so it is treated as an epoch
     * time in milliseconds.
     */
    public static long endTick;
    public static short versionCode;

    // ── 모드 및 상태 ──
    public static byte subState;
    public static byte stateCode;
    public static byte mode = 0;
    public static boolean canReset = true;
    public static int category;
    public static boolean hasPending;
    public static byte offsetCode;
    public static int levelCode;

    // ── 데이터 플래그 ──
    public static boolean dataReady;

    // ── 텍스트 슬롯 ──
    public static String[] textSlots = new String[5];
    public static String[] textValues = new String[2];

    // ── 공유 상태 (이벤트 패킷에 기록) ──
    private static int slotIndex;
    public static byte modeA;
    private static long seedValue;
    private static boolean flagEnabled;

    /** 보류 중인 액션 데이터 */
    public static byte pendingIndex = -1;
    private static byte pendingCase = -1;

    /**
     * 이벤트 패킷을 빌드한다.
     */
    public static byte[] buildPacket(int event) {
        PacketBuffer pkt = new PacketBuffer();
        pkt.writeInt(event);

        switch (event) {
            // Payloads grow by case. 3342340 sends slot, seed and flag. 3342341 and 3342343 put
            // modeA before these. 3342342 and 3342344 also put the value of quest log entry 10
            // first, so that entry must exist.
            case 3342337:
            case 3342339:
                pkt.writeByte(QuestEntry.selection);
                GameContext.awaitingResponse = true;
                break;
            case 3342338:
                pkt.writeByte(Navigator.current);
                GameContext.awaitingResponse = true;
                break;
            case 3342340:
                pkt.writeInt(slotIndex);
                pkt.writeLong(seedValue);
                pkt.writeBoolean(flagEnabled);
                GameContext.awaitingResponse = true;
                break;
            case 3342341:
            case 3342343:
                pkt.writeByte(modeA);
                pkt.writeInt(slotIndex);
                pkt.writeLong(seedValue);
                pkt.writeBoolean(flagEnabled);
                GameContext.awaitingResponse = true;
                break;
            case 3342342:
            case 3342344:
                pkt.writeByte(((QuestEntry) GameContext.questLog.getEntries().elementAt(10)).value);
                pkt.writeByte(modeA);
                pkt.writeInt(slotIndex);
                pkt.writeLong(seedValue);
                pkt.writeBoolean(flagEnabled);
                GameContext.awaitingResponse = true;
                break;
            case 3342352:
                // The selection is remembered so that a later 3342353 event sends it back as
                // pendingCase.
                pendingCase = QuestEntry.selection;
                pkt.writeByte(QuestEntry.selection);
                GameContext.awaitingResponse = true;
                break;
            case 3342353:
                pkt.writeByte(pendingIndex);
                pkt.writeByte(pendingCase);
                GameContext.awaitingResponse = true;
                break;
            // Only the event code is sent, but a reply is still awaited.
            case 3342354:
                GameContext.awaitingResponse = true;
                break;
        }
        // An event with no matching case yields only the event int and leaves awaitingResponse
        // unchanged.
        return pkt.toByteArray();
    }

    /**
     * 서버 응답 패킷을 처리한다.
     */
    public static void readPacket(int response, PacketBuffer buf) {
        switch (response) {
            case -2144141311: {
                // Fields are read in a fixed order: two longs, a short, the raw code, then slot,
                // seed and flag. This order must match the sender's layout.
                startTick = buf.readLong();
                endTick = buf.readLong();
                versionCode = buf.readShort();
                int raw = buf.readInt();
                slotIndex = buf.readInt();
                seedValue = buf.readLong();
                flagEnabled = buf.readBoolean();
                dataReady = true;
                // 백의 자리 이상은 분류, 나머지 두 자리는 레벨
                category = raw / 100;

                // Example: raw 10302 gives category 103 and stateCode 4. Categories outside 101 to
                // 107 leave stateCode at its previous value, and only category 104 also resets
                // subState to 0.
                if (category == 101) stateCode = 0;
                else if (category == 102) stateCode = 3;
                else if (category == 103) stateCode = 4;
                else if (category == 104) {
                    stateCode = 6;
                    subState = 0;
                }
                else if (category == 105) stateCode = 7;
                else if (category == 106) stateCode = 8;
                else if (category == 107) stateCode = 9;

                levelCode = raw % 100;
                // For levels 1 to 4, offsetCode is (levelCode − 1) × 4; for example, level 3 gives
                // 8. Other levels keep the previous offsetCode.
                if (levelCode == 1) offsetCode = 0;
                else if (levelCode == 2) offsetCode = 4;
                else if (levelCode == 3) offsetCode = 8;
                else if (levelCode == 4) offsetCode = 12;
                break;
            }
            case -2144141310: {
                hasPending = buf.readBoolean();
                textValues[0] = buf.readString();
                textValues[1] = buf.readString();
                // When hasPending is true the stored pending values are kept, so a pending action
                // survives repeated status replies.
                if (!hasPending) {
                    pendingIndex = -1;
                    pendingCase = -1;
                }
                break;
            }
        }
        // showEvent runs after every response code, handled or not, so the event screen refreshes
        // whenever a packet arrives.
        showEvent();
    }

    /** The event screen 3342340 shows the server's texts (label 14) and the time left (label 15). */
    public static void showEvent() {
        if (GameContext.screen == null || GameContext.screen.id != 3342340) {
            return;
        }
        // Null texts become empty strings, and trim removes the separator space when either side
        // is empty.
        String texts = (textValues[0] == null ? "" : textValues[0]) + " " + (textValues[1] == null ? "" : textValues[1]);
        ((UiElement) GameContext.screen.getWidgets().elementAt(14)).setText(texts.trim());
        // Integer division floors to whole seconds, and max clamps a passed end time to 0. For
        // example, 2,500 ms left shows 2.
        long left = Math.max(0, (endTick - System.currentTimeMillis()) / 1000);
        ((UiElement) GameContext.screen.getWidgets().elementAt(15)).setText(dataReady ? "Осталось " + left + " сек." : "");
    }

    // ── 상태 초기화 ──

    public static void resetFlags() {
        // Only category, levelCode, dataReady and canReset are touched; stateCode, offsetCode and
        // subState keep their values.
        if (category != 0) category = 0;
        if (levelCode != 0) levelCode = 0;
        if (dataReady) dataReady = false;
        if (!canReset) canReset = true;
    }

    public static void clearPending() {
        // clearPending acts only while something is pending. It sets the texts to empty strings
        // rather than null, so showEvent then shows a blank label.
        if (hasPending) {
            hasPending = false;
            for (int i = 0; i < 2; i++) {
                textValues[i] = "";
            }
            pendingIndex = -1;
            pendingCase = -1;
        }
    }
}
