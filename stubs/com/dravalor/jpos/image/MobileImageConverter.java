// Stand-in for the printer SDK's com.dravalor.jpos.image.MobileImageConverter (vendor SDK not served):
// packs grey levels (pixel[x][y], see ImageLoader) into 1-bit rows, 8 dots a byte, most significant
// bit first, each row padded to whole bytes. ZPL graphics take 1 for a black dot, EPL's 0.
package com.dravalor.jpos.image;

public class MobileImageConverter {
    private int byteWidth;
    private int height;

    public int getByteWidth(int width) {
        return (width + 7) / 8;
    }

    /** ZPL: a set bit prints a dot. */
    public byte[] convertBitImage(int[][] pixels, int threshold) {
        return pack(pixels, threshold, false);
    }

    /** EPL: a clear bit prints a dot. */
    public byte[] convertBitImageEPL(int[][] pixels, int threshold) {
        return pack(pixels, threshold, true);
    }

    private byte[] pack(int[][] pixels, int threshold, boolean blackIsZero) {
        int width = pixels.length;
        height = width == 0 ? 0 : pixels[0].length;
        byteWidth = getByteWidth(width);
        byte[] out = new byte[byteWidth * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean black = pixels[x][y] < threshold;
                if (black != blackIsZero) {
                    out[y * byteWidth + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            if (blackIsZero) {
                // padding dots past the image width stay white
                for (int x = width; x < byteWidth * 8; x++) {
                    out[y * byteWidth + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }

    /** Width in bytes and height in dots of the last converted image, low and high bytes. */
    public int getxL() {
        return byteWidth & 0xFF;
    }

    public int getxH() {
        return (byteWidth >> 8) & 0xFF;
    }

    public int getyL() {
        return height & 0xFF;
    }

    public int getyH() {
        return (height >> 8) & 0xFF;
    }
}
