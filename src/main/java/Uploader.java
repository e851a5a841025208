/** The data of an upload session and the server it goes to. */
public final class Uploader {
    public static String packageData = "";
    public static String host = "";
    public static String path = "";

    public static void setServer(String serverHost, String serverPath) {
        host = serverHost;
        path = serverPath;
    }

    /** Forgets the server before a new item list arrives. */
    public static void reset() {
        host = "";
        path = "";
    }
}
