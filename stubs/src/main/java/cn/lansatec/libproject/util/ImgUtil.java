// Stand-in for the lansatec OCR/liveness SDK's ImgUtil: a small working replacement written from this SDK's callers.
// Decodes pictures with BitmapFactory; null when there is nothing to decode.
package cn.lansatec.libproject.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImgUtil {

    private ImgUtil() {
    }

    public static Bitmap getBitmapByPath(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap jpgByteArrayToBitmap(byte[] jpg) {
        if (jpg == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
    }
}
