import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host (system class loader, so
 * tests see the game's statics), skips the intro, and offers the steps tests share. The frame
 * loop runs on; tests hold the dispatcher's lock while they touch the game.
 */
public final class TestGame {
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
        out.write("MIDlet-Name: Game\nMIDlet-Version: 1.0\nMIDlet-Vendor: Game\nMIDlet-1: Game,/icon.png,GameMidlet\n");
        out.write("Server-Port: " + System.getProperty("server.port", "7090") + "\n");
        out.close();
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--quiet", "--rms", "memory", "GameMidlet", "--propertiesjad", jad.getPath()});
        for (int i = 0; i < 200 && GameContext.screen == null; i++) {
            GameContext.injectKey(65536);
            Thread.sleep(50);
        }
        started = GameContext.screen != null;
        if (!started) {
            throw new IllegalStateException("the first screen did not open");
        }
    }

    /** A received frame, read up to its payload, as the dispatcher hands it to a module. */
    static PacketBuffer frame(int code, PacketBuffer payload) {
        byte[] body = payload.toByteArray();
        PacketBuffer whole = new PacketBuffer();
        whole.writeInt(code);
        whole.writeShort((short) body.length);
        whole.bytesWrite(body);
        PacketBuffer packet = new PacketBuffer(whole.toByteArray());
        packet.readInt();
        packet.readShort();
        return packet;
    }

    /** Hands a reply to its module on the game's lock. */
    static void reply(int code, PacketBuffer payload) {
        synchronized (GameContext.dispatcher) {
            Dispatcher.route(code, frame(code, payload));
        }
    }

    /** A key bit as if pressed, then two frames. */
    static void press(int key) throws InterruptedException {
        GameContext.injectKey(key);
        frames(2);
    }

    /** Waits until the frame loop has run n more frames. */
    static void frames(int n) throws InterruptedException {
        int end = GameContext.frameTick + n;
        for (int i = 0; i < 200 && GameContext.frameTick < end; i++) {
            Thread.sleep(10);
        }
    }

    /** Runs the dispatcher's command on the game's lock. */
    static void command(int code) {
        synchronized (GameContext.dispatcher) {
            GameContext.dispatcher.handleCommand(code);
        }
    }
}
