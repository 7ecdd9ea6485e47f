// Stand-in for the printer SDK's com.dravalor.jpos.printer.SpeedJNI (a native compressor in the
// vendor SDK, not served): compresses bitmap data with zlib (java.util.zip.Deflater).
// CheckLength compresses and gives the size, CopyLength hands the result out, ClearLength drops it.
package com.dravalor.jpos.printer;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class SpeedJNI {
    private byte[] compressed = new byte[0];

    public int CheckLength(byte[] data, int length) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data, 0, length);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        compressed = out.toByteArray();
        return compressed.length;
    }

    public void CopyLength(byte[] target, int length) {
        System.arraycopy(compressed, 0, target, 0, Math.min(length, compressed.length));
    }

    public void ClearLength() {
        compressed = new byte[0];
    }
}
