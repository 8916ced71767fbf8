/*
 * Static helpers on packed ARGB ints: CIE XYZ (0..100 scale) to clamped sRGB, linear blending,
 * Porter-Duff over compositing and alpha replacement. compositeOver computes the result alpha once
 * and passes it to compositeChannel for each color channel.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorMath {
    public static final ThreadLocal threadCache = new ThreadLocal();

    /**
     * Converts CIE 1931 XYZ to sRGB without performing gamut mapping.
     *
     * @return sRGB color
     */
    public static int xyzToRgb(double X, double Y, double Z) {
        // Dividing by 100 maps 0..100 XYZ to roughly 0..1 linear RGB; out-of-gamut colors can land
        // outside that range.
        double r = (3.2406 * X + -1.5372 * Y + -0.4986 * Z) / 100;
        double g = (-0.9689 * X + 1.8758 * Y + 0.0415 * Z) / 100;
        double b = (0.0557 * X + -0.204 * Y + 1.057 * Z) / 100;
        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;
        int ir;
        // Rounding then clamping keeps each channel in 0..255; for example r = 1.2 gives 306 and
        // becomes 255, and a negative r becomes 0.
        int rRounded = (int) Math.round(r * 255);
        ir = rRounded < 0 ? 0 : Math.min(rRounded, 255);
        int ig;
        int gRounded = (int) Math.round(g * 255);
        ig = gRounded < 0 ? 0 : Math.min(gRounded, 255);
        int ib;
        int bRounded = (int) Math.round(b * 255);
        ib = bRounded < 0 ? 0 : Math.min(bRounded, 255);
        return Color.rgb(ir, ig, ib);
    }

    public static int blend(int color1, int color2, float ratio) {
        // Each channel is truncated by the int cast: red 0 and 255 at ratio 0.5 gives 127.5, then
        // 127.
        float inverseRatio = 1 - ratio;
        float a = Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio;
        float r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio;
        float g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio;
        float b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio;
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Composites {@code foreground} over {@code background} using Porter-Duff over.
     */
    public static int compositeOver(int foreground, int background) {
        int bA = Color.alpha(background);
        int fA = Color.alpha(foreground);
        // Integer form of 1 - (1 - fA)(1 - bA); with both alphas 128, 127 * 127 / 255 = 63 and
        // outA = 192.
        int outA = 255 - ((255 - fA) * (255 - bA) / 255);

        int outR = compositeChannel(Color.red(foreground), fA, Color.red(background), bA, outA);
        int outG = compositeChannel(Color.green(foreground), fA, Color.green(background), bA, outA);
        int outB = compositeChannel(Color.blue(foreground), fA, Color.blue(background), bA, outA);

        return Color.argb(outA, outR, outG, outB);
    }

    public static int compositeChannel(int foregroundChannel, int foregroundAlpha, int backgroundChannel, int backgroundAlpha, int outAlpha) {
        // outA is 0 only when both input alphas are 0, and returning 0 here avoids dividing by
        // zero below.
        if (outAlpha == 0) {
            return 0;
        }
        return (255 * foregroundAlpha * foregroundChannel + (255 - foregroundAlpha) * backgroundAlpha * backgroundChannel) / (255 * outAlpha);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            ErrorLog.report("alpha must be between 0 and 255.");
            return 0;
        }
        // Masking with 16777215 keeps the low 24 RGB bits and the shift puts alpha in the top
        // byte.
        return color & 16777215 | alpha << 24;
    }
}
