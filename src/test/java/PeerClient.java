import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** A second player on the stand-in: a raw connection that sends commands and reads replies. */
final class PeerClient {
    final int id;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    PeerClient() throws IOException {
        socket = new Socket("localhost", TestGame.port);
        socket.setSoTimeout(3000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        id = expect(0x80050001).readInt();
    }

    void send(int code, PacketBuffer payload) throws IOException {
        byte[] body = payload.toByteArray();
        out.writeInt(code);
        out.writeShort(body.length);
        out.write(body);
        out.flush();
    }

    /** Skips other frames until one with this code comes; its payload. */
    PacketBuffer expect(int code) throws IOException {
        while (true) {
            int got = in.readInt();
            byte[] body = new byte[in.readShort()];
            in.readFully(body);
            if (got == code) {
                return new PacketBuffer(body);
            }
        }
    }

    void close() throws IOException {
        socket.close();
    }
}
