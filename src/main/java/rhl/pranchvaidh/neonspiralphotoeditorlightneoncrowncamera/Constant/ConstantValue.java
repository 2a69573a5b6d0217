/*
 * Public static slots holding a cropped image's path and bitmap.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant;

import android.graphics.Bitmap;

public class ConstantValue {
    public static String pathCropImage;
    public static Bitmap Croppedbitmap;
}
