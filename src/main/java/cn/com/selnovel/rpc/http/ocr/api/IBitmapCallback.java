/*
 * Receives a recognition result as JSON with two bitmaps; implementations pass null for the second
 * image where the scan has none.
 */
package cn.com.selnovel.rpc.http.ocr.api;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

public interface IBitmapCallback {


    public void call(JSONObject jsonObject, Bitmap frontBitmap, Bitmap facePicture);

}
