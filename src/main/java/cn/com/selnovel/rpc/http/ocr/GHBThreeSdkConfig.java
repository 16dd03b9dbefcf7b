package cn.com.selnovel.rpc.http.ocr;

public class GHBThreeSdkConfig {

    /**
     * Read once, when the GHBLansaTecServiceImpl singleton is built; later assignments here do
     * not reach it.
     */
    public static String OCR_LICENCE = "YOUR_OCR_LICENCE";
}
