/** What the phone says it is. */
public final class DeviceInfo {
    public static String getPlatformName() {
        String name = System.getProperty("microedition.platform");
        return name == null ? "" : name;
    }
}
