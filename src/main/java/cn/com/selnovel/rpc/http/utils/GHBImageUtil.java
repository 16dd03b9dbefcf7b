/*
 * Converts images between base64 strings, bitmaps and ImageViews, and stamps watermark text onto
 * bitmaps. setH5ImageUrl fetches a URL through the top H5 page's web content provider. It falls
 * back to the image provider when no response arrives, and decodes any other input as base64.
 * getWaterImg chains JSON parsing, base64ToBitmap, addWater (which calls
 * createWaterMaskTextToBitmap) and bitmap2String to return a watermarked JPEG as base64.
 * compressBitmap and the size-capped bitmap2String shrink images by resampling or by lowering JPEG
 * quality, and both measure size in compressed KB.
 */
package cn.com.selnovel.rpc.http.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;

import cn.com.selnovel.rpc.R;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5ImageListener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.provider.H5ImageProvider;
import com.alipay.mobile.nebula.provider.H5ProviderManager;
import com.alipay.mobile.nebula.util.H5ImageUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * 图片工具类
 */
public class GHBImageUtil {
    private final static String TAG = "GHBImageUtil";

    /**
     * Any input starting with this prefix, "https" included, takes the URL path in setH5ImageUrl;
     * every other non-empty string is decoded as base64.
     */
    private static String URL_TAG = "http";
    private static int defaultPlaceholderId;


    /**
     * 用于设置ImageView图片
     * @param titleImageView 要显示图片的ImageView
     * @param titleImg 图片url或base64数据
     */
    public static void setH5ImageUrl(ImageView titleImageView, String titleImg) {
        // Null or empty input leaves the view's current image untouched.
        if(TextUtils.isEmpty(titleImg)) {
            return;
        }
        if(titleImg.startsWith(URL_TAG)) {
            try {
                // If decoding fails, only a log line is written and the undecoded string is used
                // for the request.
                titleImg = URLDecoder.decode(titleImg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GHBLog.debug(TAG, e.toString());
            }

            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page topH5Page =h5Service.getTopH5Page();
            H5ProviderManager h5Provider = h5Service.getProviderManager();
            H5Session h5Session;
            H5ContentProvider h5ContentProvider;
            // The assignments inside the condition short-circuit, so each getter runs only when
            // the previous object was non-null; if any link is missing, the image is silently not
            // loaded.
            if (topH5Page==null ||(h5Session =topH5Page.getSession())==null ||(h5ContentProvider=h5Session.getWebProvider())==null){
                return;
            }

            // A final copy is needed because titleImg was reassigned above, and the anonymous
            // listener below can only capture an effectively final variable.
            final String finalTitleImg = titleImg;
            h5ContentProvider.getContent(titleImg,
                    /**
                     * 用于请求titleImg url
                     */
                    new H5ContentProvider.ResponseListen() {
                        @Override
                        public void onGetResponse(final WebResourceResponse webResourceResponse) {
                            // The view is only touched inside runOnMain, so the callback's
                            // ImageView updates run on the main thread.
                            H5Utils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (webResourceResponse != null) {
                                        // try-with-resources closes the response stream; if the
                                        // bytes are not an image, decodeStream yields null and the
                                        // view is cleared.
                                        try (InputStream data = webResourceResponse.getData()) {
                                            Bitmap newBitmap = BitmapFactory.decodeStream(data);
                                            titleImageView.setImageBitmap(newBitmap);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Without a web response, the image provider loads the
                                        // same decoded URL; the view changes only when a non-null
                                        // bitmap comes back.
                                        H5ImageProvider imageProvider = (H5ImageProvider)h5Provider.getProvider(H5ImageProvider.class.getName());
                                        imageProvider.loadImageKeepSize(finalTitleImg, new H5ImageListener() {
                                            @Override
                                            public void onImage(Bitmap bitmap) {
                                                if (bitmap != null) {
                                                    titleImageView.setImageBitmap(bitmap);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
        } else {
            // A string that does not decode as base64 gives a null bitmap, and the view keeps its
            // current image.
            Bitmap bitmap = H5ImageUtil.base64ToBitmap(titleImg);
            if(bitmap != null) {
                titleImageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 获取添加水印后的图片。
     * @param context 上下文
     * @param params 水印信息
     * @param isShowWaterMark 是否添加水印
     * @param strImageData 含images数组的图片json
     * @return 图片的base64字符串，无数据时为空串
     */
    public static String getWaterImg(Context context, JSONObject params, boolean isShowWaterMark, String strImageData) {
        // Empty or null JSON returns this empty string rather than null.
        String resultImg = "";
        if(!TextUtils.isEmpty(strImageData)) {
            JSONObject pageImgInfo = JSONObject.parseObject(strImageData);
            // Expects a shape like {"images":{"0":"<base64>"}}: images is an object keyed by index
            // strings, and only key "0" is read.
            JSONObject images = H5Utils.getJSONObject(pageImgInfo, "images", null);
            String base64 = H5Utils.getString(images, "0");
            Bitmap bitmap = base64ToBitmap(base64);
            bitmap = addWater(context, params, bitmap, isShowWaterMark);
            // The result is JPEG at quality 80, so any transparency in the source is lost.
            resultImg = bitmap2String(bitmap);
        }
        return resultImg;
    }

    /**
     *
     * @param param 水印信息
     * @param src 原图
     * @param needWateMark  是否需要水印
     * @return 处理后的图片
     */
    public static Bitmap addWater(Context context, JSONObject param , Bitmap src, boolean needWateMark ){
        // When needWateMark is false, the same src object is returned unchanged.
        Bitmap bitmap = src;
        if (needWateMark){
            // These values are in a 320x480 reference layout and are scaled later; on a 640-wide
            // portrait image, textSize 15 becomes 30 px.
            int textSize = 15;
            int marginLeft = 5;
            int marginTop = 0;
            float degree = 0;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            // isTile is true here, so the item value from param is shown as given rather than
            // incremented.
            bitmap = createWaterMaskTextToBitmap(context, bitmap, "",
                    textSize, paint, marginLeft, marginTop,
                    degree, true, param);
        }
        return bitmap;

    }

    /**
     * Any exception during decoding, such as malformed base64, is caught and gives null; bytes
     * that are not an image also give null.
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The drawable stays set on the view after its bitmap is recycled, so the view needs a new
     * image before it draws again.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null){
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable){
            BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDraw.getBitmap();
            // The isRecycled check keeps a second call from recycling the same bitmap again.
            if (bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
    }

    /**
     * Any exception, for example a null bitmap, is printed and yields an empty string instead of
     * null.
     */
    public static String bitmap2String(Bitmap bitmap) {
        String string = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            byte[] bytes = bos.toByteArray();
            string = com.alipay.mobile.common.logging.util.Base64.encode(bytes);
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string == null ? "" : string;
    }

    /**
     * The JPEG quality drops by 10 per pass until the output is at most maxSizeKB. If the quality
     * goes below 0, compress throws, the exception is caught, and the result is an empty string.
     */
    public static String bitmap2String(Bitmap bitmap, int maxSizeKB) {
        ByteArrayOutputStream bos = null;
        String result = null;
        try {
            bos = new ByteArrayOutputStream();
            int compressQuality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
            // Sizes are in KB. For example, 150000 bytes counts as 146.
            int size = bos.toByteArray().length / 1024;
            while (size > maxSizeKB) {
                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
                compressQuality = compressQuality - 10;
                size = bos.toByteArray().length / 1024;
            }
            byte[] bytes = bos.toByteArray();
            result = com.alipay.mobile.common.logging.util.Base64.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                // 关闭失败可忽略
            }
        }
        // Callers get an empty string, never null, when encoding fails.
        return result == null ? "" : result;
    }

    /**
     * 给Bitmap添加图片水印、文字水印
     *
     * @param context
     *            上下文
     * @param bitmap
     *            待处理的Bitmap
     * @param text
     *            文本内容
     * @param textSize
     *            文本字号
     * @param paint
     *            画笔
     * @param pixelLeft
     *            Bitmap距离左侧的距离
     * @param pixelBottom
     *            Bitmap距离“底部”的距离
     * @param degrees
     *            水印文字倾斜的角度
     * @param isTile
     *            为false时图片类型取item加1并补0
     * @param param
     *            水印信息，为null时只绘制text
     * @return 添加水印后的Bitmap
     */
    public static Bitmap createWaterMaskTextToBitmap(Context context,
                                                     Bitmap bitmap, String text, int textSize, Paint paint,
                                                     int pixelLeft, int pixelBottom, float degrees, boolean isTile, JSONObject param) {
        // A null source returns null before any param parsing.
        if (bitmap == null) {
            return null;
        }
        String certNo = "";
        String cardNo = "";
        String item = "";
        String time = "";

        if(param != null) {
            cardNo = H5Utils.getString(param, "cardNo");
            // When param has no cardNo, the text argument is used as the card number.
            if(TextUtils.isEmpty(cardNo)) {
                cardNo = text;
            }
            certNo = H5Utils.getString(param, "certNo");//身份证号
            time = H5Utils.getString(param, "time");//时间
            item = H5Utils.getString(param, "item");
            // When isTile is false, item is parsed as an integer, defaulting to 2 when it is not
            // numeric, and shown as "0"+(n+1). For example, "3" becomes "04", "12" becomes "013",
            // and a missing item becomes "03".
            if(!isTile){
                int itemNumber = 2;
                try{
                    itemNumber = Integer.parseInt(item);
                } catch (NumberFormatException e){
                    e.printStackTrace();
                }

                item = "0" + (itemNumber+1);
            }

        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Ratios compare the image to a 320x480 portrait layout, swapped to 480x320 for landscape.
        // For example, 1080x1920 gives widthRatio 3.375 and heightRatio 4.0, while 1920x1080 gives
        // 4.0 and 3.375.
        float widthRatio = (float) (w / 320.0);
        float heightRatio = (float) (h / 480.0);
        if (w > h) {
            widthRatio = (float) (w / 480.0);
            heightRatio = (float) (h / 320.0);
        }
        // Drawing goes onto this new ARGB_8888 copy, so the source bitmap is left unchanged.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // Only the left margin is scaled; pixelBottom stays in raw pixels as the rotation pivot
        // and as the text baseline when param is null.
        pixelLeft = (int) (pixelLeft * widthRatio);

        try {
            // Text size and shadow follow widthRatio; 15 at widthRatio 3.375 gives about 50.6 px
            // text.
            paint.setTextSize(textSize * widthRatio);

            paint.setShadowLayer(2.0f*widthRatio, 2.0f*widthRatio, 2.0f*widthRatio, Color.GRAY);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Rotation is applied before the background and text, so both are tilted around
            // (pixelLeft, pixelBottom); it is undone after drawing.
            canvas.rotate(degrees, pixelLeft, pixelBottom);
            Bitmap base_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.base_watermark);

            // The background is 130*heightRatio tall but is drawn from 110*heightRatio above the
            // bottom, so its lowest 20*heightRatio falls outside the image.
            base_bg = Bitmap.createScaledBitmap(base_bg, w, (int) (130*heightRatio),true);
            canvas.drawBitmap(base_bg, 0, h-110*heightRatio, paint); //底部水印背景

            if (param!=null){
                boolean isShowId = false; //证件号是否显示
                // Rows stack upward from the bottom edge: item at 5, time at 25, ID at 45 and the
                // card at 65 reference units; with heightRatio 4 the item baseline is h-20.
                // Without an ID, the card number takes the 45 row.
                if(!TextUtils.isEmpty(item)){
                    canvas.drawText("图片类型  "+ item, pixelLeft, h-5*heightRatio, paint);
                }
                if(!TextUtils.isEmpty(time)){
                    canvas.drawText("激活时间  "+ time, pixelLeft, h-25*heightRatio, paint);
                }
                if(!TextUtils.isEmpty(certNo)){
                    canvas.drawText("身份证号  "+ certNo, pixelLeft, h-45*heightRatio, paint);
                    isShowId = true;
                } else if(!TextUtils.isEmpty(cardNo)){
                    canvas.drawText("银行卡号  "+ cardNo, pixelLeft, h-45*heightRatio, paint);
                }
                // The card number gets its own row above the ID only when both are present.
                if (isShowId && !TextUtils.isEmpty(cardNo)){
                    canvas.drawText("银行卡号  "+ cardNo, pixelLeft, h-65*heightRatio, paint);
                }
            } else {
                // With no param, only the text argument is drawn, at the raw (pixelLeft,
                // pixelBottom) point.
                canvas.drawText(text, pixelLeft, pixelBottom, paint);
            }

            canvas.rotate(-degrees, pixelLeft, pixelBottom);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * 压缩图片大小的方法
     *
     * @param bitmap
     *            需要压缩的bitmap
     * @param maxByte
     *            bitmap需要压缩到的大小，单位KB
     * @return 压缩后的bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxByte) {
        if (bitmap == null) {
            return null;
        }
        InputStream is = null;
        Bitmap compressImage = bitmap;
        try {
            // RGB_565 drops alpha and uses two bytes per pixel for the re-decoded images.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;// 不进行图片抖动处理
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;// 缩放比，1：原图
            // Size here is the JPEG-at-quality-100 size in KB from getSizeOfBitmap, not the
            // bitmap's memory footprint.
            float size = getSizeOfBitmap(compressImage);
            // With integer division, maxByte 300 allows up to 400 KB before any shrinking starts.
            while (size > maxByte + maxByte / 3) {// 超过目标大小的4/3时继续缩小
                // Each pass decodes the already shrunk image from the previous pass, so reductions
                // compound rather than being measured against the original.
                options.inSampleSize += 1;// 增大采样率
                is = Bitmap2IS(compressImage);
                if (is != null) {
                    compressImage = BitmapFactory.decodeStream(is, null,
                            options);
                    size = getSizeOfBitmap(compressImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // 关闭失败可忽略
            }
        }

        // If the first size is already within the limit, the original bitmap object is returned.
        return compressImage;
    }

    /**
     * Nothing is caught here, so a null bitmap throws to the caller.
     */
    public static float getSizeOfBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division happens before the float conversion, so 2047 bytes reports 1.0.
        return baos.toByteArray().length/1024;
    }

    /**
     * bitmap转换成流对象
     *
     * @param bitmap
     *            需要转换的bitmap对象
     * @return 返回InputStream流对象
     */
    private static InputStream Bitmap2IS(Bitmap bitmap) {
        // Encoding failures return null instead of a stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            inputStream = new ByteArrayInputStream(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Unlike bitmap2String, this uses the platform Base64 with DEFAULT flags, which wraps lines; a
     * null bitmap returns null rather than an empty string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data afterwards.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * 根据图片的名称获取图片的id
     * @param idString 图片资源名称
     * @return 资源id，获取失败时为默认失败图标
     */
    public static int getResourceByReflect(String idString){
        // If no drawable field matches, this fail icon id is returned.
        int resourceId = R.drawable.base_toast_icon_fail;
        try {
            // idString must match a drawable resource name exactly, for example "base_watermark".
            Field field = R.drawable.class.getField(idString);
            resourceId = field.getInt(field.getName());
        }catch (NoSuchFieldException e){
            e.printStackTrace();
            GHBLog.error("根据图片名称获取图片的资源id失败："+e.toString());
        }catch (IllegalAccessException e){
            e.printStackTrace();
            GHBLog.error("根据图片名称获取图片的资源id失败："+e.toString());
        }
        return  resourceId;
    }
}
