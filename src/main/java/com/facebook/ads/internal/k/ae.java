package com.facebook.ads.internal.k;

import android.graphics.Bitmap;

// Box blur of a bitmap: a(radius) blurs a copy, a() returns it.
public class ae {
  private final Bitmap image;
  private Bitmap blurred;

  public ae(Bitmap image) {
    this.image = image;
  }

  public void a(int radius) {
    int width = image.getWidth();
    int height = image.getHeight();
    int[] pixels = new int[width * height];
    image.getPixels(pixels, 0, width, 0, 0, width, height);
    // A radius of 0 or less skips both passes, so the result is a plain copy.
    if (radius > 0) {
      pixels = blurPass(blurPass(pixels, width, height, radius, 1, width), width, height, radius, width, 1);
    }
    blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }

  public Bitmap a() {
    return blurred;
  }

  // Averages each pixel with its neighbours within the radius along rows (step 1) or columns (step width).
  private static int[] blurPass(int[] source, int width, int height, int radius, int step, int lineStep) {
    int[] result = new int[source.length];
    // For rows, each of the height lines holds width pixels spaced 1 apart. For columns, each of
    // the width lines holds height pixels spaced width apart, and the line starts are 1 apart.
    int lines = step == 1 ? height : width;
    int length = step == 1 ? width : height;
    for (int line = 0; line < lines; line++) {
      int start = line * lineStep;
      for (int i = 0; i < length; i++) {
        // Near an edge the window is clipped rather than padded, so fewer pixels are averaged;
        // with radius 2, pixel 0 averages pixels 0 to 2, a count of 3.
        int from = Math.max(0, i - radius);
        int to = Math.min(length - 1, i + radius);
        long alpha = 0, red = 0, green = 0, blue = 0;
        for (int k = from; k <= to; k++) {
          int color = source[start + k * step];
          // >>> keeps alpha unsigned, while >> with the 0xFF mask extracts the other channels.
          alpha += color >>> 24;
          red += (color >> 16) & 0xFF;
          green += (color >> 8) & 0xFF;
          blue += color & 0xFF;
        }
        int count = to - from + 1;
        // Integer division floors each channel; for example, red values 10 and 11 with a count of
        // 2 give 10.
        result[start + i * step] = (int) (alpha / count) << 24 | (int) (red / count) << 16
            | (int) (green / count) << 8 | (int) (blue / count);
      }
    }
    return result;
  }
}
