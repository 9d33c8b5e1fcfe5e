/*
 * Blends two color arrays for an animator: the first element is mixed in linear light using gamma
 * 2.2, and the second is copied from the end array.
 */
package app.calendar;

import android.animation.TypeEvaluator;

public class ColorArrayEvaluator implements TypeEvaluator<int[]> {

  private static final ColorArrayEvaluator instance = new ColorArrayEvaluator();

  public static ColorArrayEvaluator getInstance() {
    return instance;
  }

  @Override
  public int[] evaluate(float fraction, int[] start, int[] end) {
    // Only element 0 is interpolated; the inputs must hold at least two elements, because end[1]
    // is returned.
    int color = start[0];

    float a1 = ((color >> 24) & 0xff) / 255.0f;
    float r1 = (float) Math.pow(((color >> 16) & 0xff) / 255.0f, 2.2);
    float g1 = (float) Math.pow(((color >> 8) & 0xff) / 255.0f, 2.2);
    float b1 = (float) Math.pow((color & 0xff) / 255.0f, 2.2);

    color = end[0];

    float a2 = ((color >> 24) & 0xff) / 255.0f;
    float r2 = (float) Math.pow(((color >> 16) & 0xff) / 255.0f, 2.2);
    float g2 = (float) Math.pow(((color >> 8) & 0xff) / 255.0f, 2.2);
    float b2 = (float) Math.pow((color & 0xff) / 255.0f, 2.2);

    a1 += fraction * (a2 - a1);
    r1 += fraction * (r2 - r1);
    g1 += fraction * (g2 - g1);
    b1 += fraction * (b2 - b1);

    // convert back to sRGB in the [0..255] range
    a1 *= 255.0f;
    r1 = (float) Math.pow(r1, 1 / 2.2) * 255.0f;
    g1 = (float) Math.pow(g1, 1 / 2.2) * 255.0f;
    b1 = (float) Math.pow(b1, 1 / 2.2) * 255.0f;

    // Half way from black to white gives a linear red of 0.5, which converts back to about 186
    // (0xBA), not 128. Alpha is mixed linearly.
    return new int[]{Math.round(a1) << 24 | Math.round(r1) << 16 | Math.round(g1) << 8 |
        Math.round(b1), end[1]};
  }
}
