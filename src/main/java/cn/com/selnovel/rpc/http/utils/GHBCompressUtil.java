package cn.com.selnovel.rpc.http.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description: 图片压缩工具类
 */
public class GHBCompressUtil {

    /**
     * Longest side the picture is decoded at, so large camera photos fit in memory.
     */
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int MIN_QUALITY = 10;

    private final Context context;

    public GHBCompressUtil(Context context) {
        this.context = context;
    }

    /**
     * Writes the picture as a new JPEG of at most maxKB kilobytes into the cache folder
     * "ghb_compress". The quality is lowered step by step, then the picture is scaled down, until
     * it fits. The source file is left as it is. Gives null when the file is not a picture or
     * the result cannot be written.
     */
    public File compressToFileWithKB(File file, int maxKB) {
        if (file == null || !file.exists() || maxKB <= 0) {
            return null;
        }
        Bitmap bitmap = decode(file);
        if (bitmap == null) {
            return null;
        }
        long maxBytes = maxKB * 1024L;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes) {
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                int width = Math.max(1, (int) (bitmap.getWidth() * 0.8f));
                int height = Math.max(1, (int) (bitmap.getHeight() * 0.8f));
                if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
                    bitmap.recycle();
                    return null;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                bitmap.recycle();
                bitmap = scaled;
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File result = GHBFileUtil.getCacheFile(context, "ghb_compress",
                "compress_" + System.currentTimeMillis() + ".jpg");
        if (result == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(result);
            out.writeTo(fos);
            return result;
        } catch (IOException e) {
            GHBLog.error(e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
