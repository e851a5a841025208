import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Runs a command code: opens the screen whose layout has that id and sends the code's packet,
 * built by its module (module = code >>> 16 & 0x7fff), on the game connection. Replies are framed
 * by a reader thread and handed to their module's handler on the canvas thread. A frame is an
 * int code, a short payload length and the payload, both ways. The server is the host and port
 * of the Server-Host and Server-Port properties (localhost and 7090 by default).
 */
public final class Dispatcher {
    public static final int DEFAULT_PORT = 7090;
    private StreamConnection connection;
    private DataOutputStream out;
    private DataInputStream in;
    private final Vector replies = new Vector();
    private volatile boolean open;

    /** Opens the game connection and starts its reader; false when the server cannot be reached. */
    public synchronized boolean connect() {
        String host = property("Server-Host", "localhost");
        String port = property("Server-Port", String.valueOf(DEFAULT_PORT));
        try {
            connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            out = connection.openDataOutputStream();
            in = connection.openDataInputStream();
        } catch (IOException e) {
            PromptLine.setPrompt("Нет связи с сервером");
            return false;
        }
        open = true;
        new Thread() {
            public void run() {
                readFrames();
            }
        }.start();
        return true;
    }

    private static String property(String name, String missing) {
        String value = GameContext.midlet == null ? null : GameContext.midlet.getAppProperty(name);
        return value == null || value.trim().length() == 0 ? missing : value.trim();
    }

    public synchronized void close() {
        open = false;
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private void readFrames() {
        try {
            while (open) {
                int code = in.readInt();
                short length = in.readShort();
                byte[] frame = new byte[6 + length];
                in.readFully(frame, 6, length);
                frame[0] = (byte) (code >> 24);
                frame[1] = (byte) (code >> 16);
                frame[2] = (byte) (code >> 8);
                frame[3] = (byte) code;
                frame[4] = (byte) (length >> 8);
                frame[5] = (byte) length;
                replies.addElement(frame);
            }
        } catch (IOException e) {
            if (open) {
                open = false;
                PromptLine.setPrompt("Нет связи с сервером");
            }
        }
    }

    /** Builds the packet of a code with its module's builder, sends it and opens its screen. */
    public synchronized void handleCommand(int code) {
        if (code > 0) {
            send(code);
        }
        GameContext.openScreen(code);
    }

    /** Builds the packet of a server command with its module's builder and sends it. */
    public synchronized void send(int code) {
        byte[] packet;
        switch (code >>> 16 & 0x7fff) {
            case 0x12:
                packet = WarehouseCommands.buildPacket(code);
                break;
            case 0x13:
                packet = QuestCompareMenu.buildPacket(code);
                break;
            case 0x15:
                packet = TradeProtocol.buildTradeMessage(code);
                break;
            case 0x19:
                packet = ClanCommands.buildClanPacket(code);
                break;
            case 0x1a:
                packet = Balance.buildPacket(code);
                break;
            case 0x1c:
                packet = ClanMenu.encodePacket(code);
                break;
            case 0x29:
                packet = UploadSession.buildPacket(code);
                break;
            case 0x33:
                packet = SyncState.buildPacket(code);
                break;
            default:
                PacketBuffer buffer = new PacketBuffer();
                buffer.writeInt(code);
                if (code == 720921) {
                    // the row confirmed on the list 720920
                    buffer.writeByte(SelectionResult.value);
                } else if (code == 3145740) {
                    // the skill set confirmed on 3145730 and the options chosen on 3145731
                    buffer.writeByte(SkillScreens.confirmedSet);
                    for (int i = 0; i < SkillScreens.selectedOptions.length; i++) {
                        buffer.writeByte(SkillScreens.selectedOptions[i]);
                    }
                }
                packet = buffer.toByteArray();
        }
        write(packet);
    }

    /** Writes one packet (the code, then its payload) as a frame; without a connection nothing waits for a reply. */
    private void write(byte[] packet) {
        try {
            if (!open) {
                throw new IOException();
            }
            synchronized (out) {
                out.write(packet, 0, 4);
                out.writeShort(packet.length - 4);
                out.write(packet, 4, packet.length - 4);
                out.flush();
            }
        } catch (IOException e) {
            GameContext.awaitingResponse = false;
        }
    }

    /** Hands every received frame to its module; called on the canvas thread. */
    public synchronized void handleReplies() {
        while (replies.size() > 0) {
            byte[] frame = (byte[]) replies.elementAt(0);
            replies.removeElementAt(0);
            PacketBuffer packet = new PacketBuffer(frame);
            int code = packet.readInt();
            packet.readShort();
            route(code, packet);
        }
    }

    /** The 1-based option picked on the client's option screen -1610612734. */
    public static byte option;

    public static void setOption(byte value) {
        option = value;
    }

    static void route(int code, PacketBuffer packet) {
        switch (code >>> 16 & 0x7fff) {
            case 0x05:
                CommandHandler.dispatch(code, packet);
                break;
            case 0x12:
                WarehouseCommands.processReply(code, packet);
                break;
            case 0x13:
                QuestCompareMenu.applyCompareUpdate(code, packet);
                break;
            case 0x15:
                TradeProtocol.handleTradeMessage(code, packet);
                break;
            case 0x19:
                ClanCommands.handleClanReply(code, packet);
                break;
            case 0x1a:
                Balance.handleReply(code, packet);
                break;
            case 0x1c:
                ClanMenu.handleReply(code, packet);
                break;
            case 0x29:
                UploadSession.handlePacket(code, packet);
                break;
            case 0x33:
                SyncState.readPacket(code, packet);
                break;
        }
    }
}
