import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Starts the stand-in game server and then the MIDlet, once per test JVM, in MicroEmulator's
 * headless host (system class loader, so tests see the game's statics); skips the intro, and
 * offers the steps tests share. The frame loop runs on; tests hold the dispatcher's lock while
 * they touch the game.
 */
public final class TestGame {
    private static boolean started;
    static int port;
    static int accountPort;
    static int smsPort;
    private static PrintWriter console;
    /** What the stand-in printed, a line each. */
    static final Vector serverLog = new Vector();

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        startServer();
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Writer out = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
        out.write("MIDlet-Name: Game\nMIDlet-Version: 1.0\nMIDlet-Vendor: Game\nMIDlet-1: Game,/icon.png,GameMidlet\n");
        out.write("Server-Port: " + port + "\n");
        out.write("Account-Url-1: http://localhost:" + accountPort + "/account\n");
        out.write("Account-Url-2: http://localhost:" + smsPort + "/sms\n");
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

    private static int freePort() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        int free = probe.getLocalPort();
        probe.close();
        return free;
    }

    /** The three stand-ins: game server, account service and SMS sending; all print into serverLog. */
    private static void startServer() throws Exception {
        port = freePort();
        accountPort = freePort();
        smsPort = freePort();
        console = start("stubs/server/GameServer.java", port);
        start("stubs/account/AccountService.java", accountPort);
        start("stubs/sms/SmsGateway.java", smsPort);
        for (int i = 0; i < 300 && !(serverLog.contains("listening " + port) && serverLog.contains("listening " + accountPort)
                && serverLog.contains("listening " + smsPort)); i++) {
            Thread.sleep(50);
        }
    }

    private static PrintWriter start(String program, int at) throws Exception {
        final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", program, String.valueOf(at))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        final BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        Thread reader = new Thread() {
            public void run() {
                try {
                    for (String line; (line = lines.readLine()) != null; ) {
                        serverLog.addElement(line);
                    }
                } catch (Exception e) {
                    // the server ended
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return new PrintWriter(new OutputStreamWriter(server.getOutputStream(), "UTF-8"), true);
    }

    /** An operator line on the stand-in's console. */
    static void push(String line) {
        console.println(line);
    }

    /** Waits up to two seconds for the stand-in to print a line that contains text. */
    static boolean serverSaid(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (int j = 0; j < serverLog.size(); j++) {
                if (((String) serverLog.elementAt(j)).indexOf(text) >= 0) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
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

    /** Waits until the client no longer waits for the server. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 100 && GameContext.awaitingResponse; i++) {
            frames(1);
        }
    }

    /** Back to the first screen with no dialog, once the client waits for nothing. */
    static void reset() throws InterruptedException {
        frames(4);
        idle();
        synchronized (GameContext.dispatcher) {
            Dialog.close();
            Balloon.active = false;
            GameState.closeToFirstScreen();
        }
    }

    /** Waits up to two seconds for the reminder box; its lines, one after the other. */
    static String reminder() throws InterruptedException {
        for (int i = 0; i < 40 && !Balloon.active; i++) {
            frames(1);
        }
        StringBuffer text = new StringBuffer();
        for (int i = 0; Balloon.active && i < Balloon.lines.length; i++) {
            text.append(Balloon.lines[i]);
        }
        return text.toString();
    }

    /** The native form on show, or null while the canvas is shown. */
    static Form form() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Displayable current = GameContext.midlet.display.getCurrent();
            if (current instanceof Form) {
                return (Form) current;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Types text into field i of the form on show. */
    static void type(int field, String text) throws InterruptedException {
        ((TextField) form().get(field)).setString(text);
    }

    /** Presses the form's command with this label, as the phone's command menu does. */
    static void formCommand(String label) throws Exception {
        Form form = form();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(form);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) listener.invoke(form)).commandAction(command, form);
                frames(2);
                return;
            }
        }
        throw new IllegalStateException("no command " + label);
    }

    /** Fire on the focused widget opens its menu; then the entry with this label is run. */
    static void menu(String label) throws InterruptedException {
        press(65536);
        CommandMenu menu = GameContext.screen.focusedWidget.getMenu();
        int steps = menu.getItems().indexOf(label);
        if (steps < 0) {
            throw new IllegalStateException("no menu entry " + label);
        }
        for (int i = 0; i < steps; i++) {
            press(8192);
        }
        press(65536);
    }

    /** The text of a dialog, a line after the other. */
    static String dialogText(Dialog dialog) throws Exception {
        java.lang.reflect.Field lines = Dialog.class.getDeclaredField("lines");
        lines.setAccessible(true);
        String[] all = (String[]) lines.get(dialog);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < all.length; i++) {
            text.append(all[i]);
        }
        return text.toString();
    }

    /** Runs the dispatcher's command on the game's lock. */
    static void command(int code) {
        synchronized (GameContext.dispatcher) {
            GameContext.dispatcher.handleCommand(code);
        }
    }
}
