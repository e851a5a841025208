import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The client of the account service and of the SMS payments: a request of the kind given to
 * start() goes on its own thread with the stored credentials, AccountRequests.requestType and
 * AccountRequests.smsCount, and the service's answer is shown in a dialog. Address n is the Account-Url-n
 * property: 1 the account service, 2 the SMS sending (by default both on this machine). A sign-in
 * (AccountRequests.requestType 2) that the service accepts (its Account-Result header reads "ok") shows no
 * answer: the credentials go into the setup record and the character slots open.
 */
public final class AccountClient implements Runnable {
    public static String source = "game";
    public static boolean started;
    private String from;
    private String address;
    private byte connection;
    private byte kind;

    public AccountClient(String source, String address, byte connection, byte mode) {
        this.from = source;
        this.address = address;
        this.connection = connection;
    }

    public static String getAddress(byte n) {
        String url = GameContext.midlet == null ? null : GameContext.midlet.getAppProperty("Account-Url-" + n);
        if (url == null) {
            return n == 2 ? "http://localhost:7092/sms" : "http://localhost:7091/account";
        }
        return url.trim();
    }

    public final void start(byte kind) {
        this.kind = kind;
        new Thread(this).start();
    }

    public final void run() {
        String answer;
        boolean signedIn = false;
        try {
            HttpConnection http = (HttpConnection) Connector.open(address + "?kind=" + kind + "&type=" + AccountRequests.requestType
                    + "&login=" + encode(GameContext.credentials[0]) + "&password=" + encode(GameContext.credentials[1])
                    + "&count=" + AccountRequests.smsCount + "&source=" + encode(from) + "&connection=" + connection);
            signedIn = AccountRequests.requestType == 2 && "ok".equals(http.getHeaderField("Account-Result"));
            InputStream in = http.openInputStream();
            byte[] chunk = new byte[256];
            int n;
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            while ((n = in.read(chunk)) > 0) {
                bytes.write(chunk, 0, n);
            }
            answer = new String(bytes.toByteArray(), "UTF-8").trim();
            in.close();
            http.close();
        } catch (Exception e) {
            answer = "Нет связи с сервером учётных записей";
        }
        synchronized (GameContext.dispatcher) {
            started = false;
            if (signedIn) {
                Dialog.close();
                GameUtils.saveStrings(GameContext.credentials, "setup");
                GameContext.dispatcher.handleCommand(-1610612650);
                return;
            }
            Dialog.show((byte) 0, answer, "ОК", "", -1, -2);
        }
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                if (b >= '0' && b <= '9' || b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z') {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
        return out.toString();
    }
}
