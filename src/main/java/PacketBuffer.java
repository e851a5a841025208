import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Big-endian packet writer and reader in the style of DataOutputStream and DataInputStream:
 * booleans take one byte and strings are written as UTF. A reader made from a received frame
 * keeps the whole frame in data; reads start where the caller leaves the position.
 */
public final class PacketBuffer {
    public byte[] data;
    ByteArrayOutputStream buffer;
    private DataOutputStream out;
    private DataInputStream in;

    public PacketBuffer() {
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    public PacketBuffer(byte[] data) {
        this.data = data;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public void writeInt(int v) {
        try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public void writeByte(byte v) {
        try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public void writeBoolean(boolean v) {
        try { out.writeBoolean(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public void writeLong(long v) {
        try { out.writeLong(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public void writeShort(short v) {
        try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public void writeString(String v) {
        try { out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    /** Raw bytes with no length in front; the caller writes the length first. */
    public void bytesWrite(byte[] v) {
        try { out.write(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    public int readInt() {
        try { return in.readInt(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    /** The int at a fixed position of data, whatever the read position is. */
    public int readInt(int pos) {
        return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
    }

    public byte readByte() {
        try { return in.readByte(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public short readShort() {
        try { return in.readShort(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public long readLong() {
        try { return in.readLong(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public boolean readBoolean() {
        try { return in.readBoolean(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public String readString() {
        try { return in.readUTF(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }
}
