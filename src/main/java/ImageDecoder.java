import javax.microedition.lcdui.Image;

/** Turns the bytes of a packed image into an Image; null when they are not one. */
public final class ImageDecoder {
    public static Image decode(byte[] data) {
        return data == null ? null : GameUtils.createImageFromBytes(data);
    }
}
