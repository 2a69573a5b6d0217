package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.utils;

/**
 * Screen size, written by the adapters, and lengths of the 1080 px wide design scaled to it.
 */
public class Utils {
    public static int width;
    public static int height;

    public static int w(int designWidth) {
        // The multiplication comes first, so 540 on a 720 px wide screen gives 360. Until width is
        // written, every length is 0.
        return width * designWidth / 1080;
    }
}
