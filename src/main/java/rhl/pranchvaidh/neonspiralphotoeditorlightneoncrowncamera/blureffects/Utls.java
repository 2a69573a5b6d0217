package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap and size helpers for the blur editor: dp to px, fitting into bounds, and the blurs.
 */
public class Utls {

    public static int dpToPx(Context context, int dp) {
        // With a density of 2.75, 16 dp gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap to the largest size that fits width by height, keeping its aspect ratio.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        // A 400 x 200 bitmap fitted into 100 x 100 gets scale 0.25, so it becomes 100 x 50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // At least 1 px, because a very thin bitmap would otherwise round to 0, and a bitmap of
        // size 0 cannot be created.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Box blur of the given radius, three passes each way, which comes close to a Gaussian. The
     * bitmap is first scaled by scale; the result has that scaled size.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Three passes of a smaller box give about the spread of one box of the full radius. A
        // radius of 9 gives r = 3, a 7-sample window. Any radius below 6 gives r = 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes into temp and the vertical pass writes back into pixels.
            // After each round the result is in pixels again.
            boxBlur(pixels, temp, w, h, r, 1, w);
            boxBlur(temp, pixels, h, w, r, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Running-sum average over 2 * r + 1 samples along each line, edges clamped. A line has count
     * samples step apart, and lines start lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int count, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                // Positions before the first sample repeat the first one. For r = 2 the window
                // starts as samples 0, 0, 0, 1, 2.
                add(sum, in[start + Math.min(count - 1, Math.max(0, i)) * step], 1);
            }
            for (int i = 0; i < count; i++) {
                out[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16
                        | (sum[2] / window) << 8 | (sum[3] / window);
                // The sum slides one sample: the one entering at i + r + 1 is added and the one
                // leaving at i - r is taken off. Past the end, the last sample repeats.
                add(sum, in[start + Math.min(count - 1, i + r + 1) * step], 1);
                add(sum, in[start + Math.max(0, i - r) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0..255. A signed shift would turn an opaque colour's
        // alpha negative.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    /**
     * Zoom blur about (centerX, centerY): each pixel averages ten samples taken on the way to the
     * centre, the k-th at the pixel's position scaled by 1 - k * amount about the centre.
     */
    public static Bitmap radialBlur(Bitmap bitmap, int centerX, int centerY, float amount) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] result = new int[w * h];
        int samples = 10;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] sum = new int[4];
                for (int k = 0; k < samples; k++) {
                    // k = 0 samples the pixel itself. With amount 0.02, a pixel 100 px from the
                    // centre averages samples at 100, 98, down to 82 px out.
                    float s = 1 - k * amount;
                    // Samples outside the bitmap are clamped to its edge.
                    int sx = Math.min(w - 1, Math.max(0, Math.round(centerX + (x - centerX) * s)));
                    int sy = Math.min(h - 1, Math.max(0, Math.round(centerY + (y - centerY) * s)));
                    add(sum, pixels[sy * w + sx], 1);
                }
                result[y * w + x] = (sum[0] / samples) << 24 | (sum[1] / samples) << 16
                        | (sum[2] / samples) << 8 | (sum[3] / samples);
            }
        }
        return Bitmap.createBitmap(result, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap flipBitmapHorizontally(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
