/*
 * Maps between palette indexes and colors using a fixed table of packed integers whose low byte is
 * red, middle byte green and high byte blue. toIndex splits an Android color into channels for
 * rgbToIndex, which picks the palette index at the smallest squared RGB distance. indexToColor
 * turns an index back into an opaque Android color.
 */
package com.bratania.cube.cad;

import android.graphics.Color;

public final class ColorPalette {
    /**
     * Packed as red | green << 8 | blue << 16, the reverse of Android's ARGB order. indexToColor
     * accepts only indexes 1 through length - 2, so the first and last entries are never returned
     * as colors.
     */
    public static final int[] palette = new int[]
            {
                0,255,65535,65280,16776960,16711680,16711935,16777215,8421504,12632256,255,8355839,204,6710988,
                     152,5000344,127,4145023,76,2500172,16383,8364031,13260,6717388,9880,5005208,8063,4149119,4940,
                     2502476,32767,8372223,26316,6724044,19608,5010072,16255,4153215,9804,2505036,49151,8380415,
                     39372,6730444,29336,5014936,24447,4157311,14668,2507340,65535,8388607,52428,6737100,39064,
                     5019800,32639,4161407,19532,2509900,65471,8388575,52377,6737074,39026,5019781,32607,4161391,
                     19513,2509890,65407,8388543,52326,6737049,38988,5019762,32575,4161375,19494,2509881,65343,
                     8388511,52275,6737023,38950,5019743,32543,4161359,19475,2509871,65280,8388479,52224,6736998,
                     38912,5019724,32512,4161343,19456,2509862,4194048,10485631,3394560,8375398,2529280,6264908,
                     2064128,5209919,1264640,3100454,8388352,12582783,6736896,10079334,5019648,7510092,4161280,
                     6258495,2509824,3755046,12582656,14679935,10079232,11717734,7510016,8755276,6258432,7307071,
                     3755008,4344870,16776960,16777087,13421568,13421670,10000384,10000460,8355584,8355647,
                     5000192,5000230,16760576,16768895,13408512,13415014,9990656,9995596,8347392,8351551,4995328,
                     4997670,16744192,16760703,13395456,13408614,9980928,9990732,8339200,8347455,4990464,4995366,
                     16727808,16752511,13382400,13401958,9971200,9985868,8331008,8343359,4985600,4992806,
                     16711680,16744319,13369344,13395558,9961472,9981004,8323072,8339263,4980736,4990502,16711743,
                     16744351,13369395,13395583,9961510,9981023,8323103,8339279,4980755,4990511,16711807,16744383,
                     13369446,13395609,9961548,9981042,8323135,8339295,4980774,4990521,16711871,16744415,13369497,
                     13395634,9961586,9981061,8323167,8339311,4980793,4990530,16711935,16744447,13372620,13395660,
                     9961624,9981080,8323199,8339327,4980812,4990540,12517631,14647295,10027212,11691724,7471256,
                     8735896,6226047,7290751,3735628,4335180,8323327,12550143,6684876,10053324,4980888,7490712,
                     4128895,6242175,2490444,3745356,4129023,10452991,3342540,8349388,2490520,6245528,2031743,
                     5193599,1245260,3089996,3355443,5987163,8684676,11382189,14079702,16777215,0
            };
    static short defaultIndex = 7;
    /**
     * Read from the table when the class loads, so it follows whatever entry sits at defaultIndex.
     */
    static int defaultRgb = palette[defaultIndex];

    public static final short toIndex(int rgb) {
        short r = (short) Color.red(rgb);
        short g = (short) Color.green(rgb);
        short b = (short) Color.blue(rgb);
        return rgbToIndex(r, g, b);
    }

    public static final short rgbToIndex(short r, short g, short b) {
        // Alpha is masked off so only the three channels count. Exact 0 and 0xFFFFFF skip the
        // search and map to 7.
        int rgb = Color.rgb(r, g, b) & 0x00FFFFFF;
        int bestIndex;

        if (rgb == defaultRgb)
            return defaultIndex;
        else
            if ((rgb == 0x00FFFFFF) || (rgb == 0)) {
                bestIndex = 7;
            } else {
                bestIndex = 7;

                // Starts above any reachable distance: the largest is 3 × 255² = 195075, below 3 ×
                // 256² = 196608, so the first candidate always replaces it.
                double bestDistance = (double) (256l * 256l * 3);
                int n = palette.length - 1;

                // Visits every third entry from index 1 up to, but not including, the last. An
                // exact match returns at once; otherwise the nearest entry wins and a tie keeps
                // the earlier index. For example, channel differences of (3, 4, 0) give a distance
                // of 25.
                for (int i = 1; i < n; i += 3) {
                    int color = palette[i];

                    int dr = r - (color & 0xff);
                    int dg = g - ((color >> 8) & 0xff);
                    int db = b - ((color >> 16) & 0xff);
                    double distance = (double) (dr * dr + dg * dg + db * db);

                    if (distance < bestDistance) {
                        if (0.0 == distance)
                            return (short) i;

                        bestDistance = distance;
                        bestIndex = i;
                    }
                }
            }

        return (short) bestIndex;
    }

    public static int indexToColor(int index) {
        // An out-of-range index returns opaque red (0xFFFF0000) instead of throwing.
        int err = 0xffff0000;
        if ((index < 1) || (index >= (palette.length - 1)))
            return err;
        int color = palette[index];
        // palette entries keep red in the low byte and blue in the high byte
        int r = color & 0x000000ff;
        int g = (color & 0x0000ff00) >> 8;
        int b = (color & 0x00ff0000) >> 16;
        // Always fully opaque, whatever the table entry holds.
        return Color.argb(0xff, r, g, b);
    }
}
