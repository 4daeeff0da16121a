// Stand-in for the host designer application's API: writes unsigned values and fixed-width
// strings lowest byte first (little-endian) to a file or a byte array.
package enode.common.generic;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LowestByteFirstOutputStream extends FilterOutputStream {

    private final ByteArrayOutputStream byteArrayOutputStream;

    public LowestByteFirstOutputStream(File file) throws IOException {
        super(new BufferedOutputStream(new FileOutputStream(file)));
        byteArrayOutputStream = null;
    }

    public LowestByteFirstOutputStream(ByteArrayOutputStream byteArrayOutputStream) {
        super(byteArrayOutputStream);
        this.byteArrayOutputStream = byteArrayOutputStream;
    }

    public ByteArrayOutputStream getByteArrayOutputStream() {
        return byteArrayOutputStream;
    }

    private void writeLittleEndian(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public void writeU8(int value) throws IOException {
        writeLittleEndian(value, 1);
    }

    public void writeU16(int value) throws IOException {
        writeLittleEndian(value, 2);
    }

    public void writeU32(long value) throws IOException {
        writeLittleEndian(value, 4);
    }

    public void writeFloat32(float value) throws IOException {
        writeLittleEndian(Float.floatToIntBits(value), 4);
    }

    /** Exactly width bytes: the text cut to width, padded with NUL. A null text writes only NUL. */
    public void writeString(String text, int width) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < width; i++) {
            write(i < bytes.length ? bytes[i] : 0);
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }
}
