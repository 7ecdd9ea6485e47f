// Stand-in for the printer SDK's com.dravalor.jpos.image.ImageLoader (vendor SDK not served):
// reads an image into grey levels, pixel[x][y] = 0 (black) .. 255 (white), and picks the
// black/white threshold for it (Otsu's method).
package com.dravalor.jpos.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class ImageLoader {
    private int threshold = 128;

    /** The image file as grey levels, or null when it cannot be read. */
    public int[][] imageLoad(String fileName) {
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        if (bitmap == null) {
            return null;
        }
        return getByteArray(bitmap);
    }

    public int[][] getByteArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int[][] grey = new int[width][height];
        int[] histogram = new int[256];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int a = Color.alpha(c);
                int l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // a transparent pixel is paper, so it counts as white
                l = (l * a + 255 * (255 - a)) / 255;
                grey[x][y] = l;
                histogram[l]++;
            }
        }
        threshold = otsu(histogram, width * height);
        return grey;
    }

    /** Grey levels below this value print as black dots. */
    public int getThresHoldValue() {
        return threshold;
    }

    private static int otsu(int[] histogram, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBack = 0;
        int weightBack = 0;
        double best = -1;
        int level = 128;
        for (int t = 0; t < 256; t++) {
            weightBack += histogram[t];
            if (weightBack == 0) continue;
            int weightFore = total - weightBack;
            if (weightFore == 0) break;
            sumBack += (long) t * histogram[t];
            double meanBack = (double) sumBack / weightBack;
            double meanFore = (double) (sum - sumBack) / weightFore;
            double between = (double) weightBack * weightFore * (meanBack - meanFore) * (meanBack - meanFore);
            if (between > best) {
                best = between;
                level = t + 1;
            }
        }
        return level;
    }
}
