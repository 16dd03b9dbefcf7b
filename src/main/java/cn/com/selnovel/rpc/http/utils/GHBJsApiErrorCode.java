/*
 * Pairs each result code for page and H5 calls with a Chinese message. Codes are strings: "0" to
 * "14" cover general results and permissions, "101" covers URL matching, and "201" and "202" cover
 * face and fingerprint setup. The last two constants are not a code pair; they hold the strings
 * "error" and "errorMessage".
 */
package cn.com.selnovel.rpc.http.utils;

/**
 * 页面与H5交互时的返回码
 */
public class GHBJsApiErrorCode {

    //成功
    public static final String SUCCESS = "0";
    /**
     * Each message constant pairs with the code declared just above it, named the same with a
     * _MESSAGE suffix.
     */
    public static final String SUCCESS_MESSAGE = "成功";

    //接口不存在
    public static final String INTERFACE_NOT_EXIST = "1";
    public static final String INTERFACE_NOT_EXIST_MESSAGE = "接口不存在";

    //参数为空
    public static final String PARAMETER_IS_EMPTY = "2";
    public static final String PARAMETER_IS_EMPTY_MESSAGE = "参数不能为空";

    //缺少参数
    public static final String MISSING_PARAMETER = "3";
    public static final String MISSING_PARAMETER_MESSAGE = "缺少参数";

    //无效的参数
    public static final String INDVALID_PARAMETER = "4";
    public static final String INDVALID_PARAMETER_MESSAGE = "无效的参数";

    //数据类型不正确
    public static final String INCORRECT_DATA_TYPE = "5";
    public static final String INCORRECT_DATA_TYPE_MESSAGE = "数据类型不正确";

    //数据格式不正确
    public static final String INCORRECT_DATA_FORMAT = "6";
    public static final String INCORRECT_DATA_FORMAT_MESSAGE = "数据格式不正确";

    //取消操作
    public static final String CANCEL = "7";
    public static final String CANCEL_MESSAGE = "取消操作";

    //数据不存在
    public static final String DATA_NOT_EXIST = "8";
    public static final String DATA_NOT_EXIST_MESSAGE = "数据不存在";

    //方法失效
    public static final String METHOD_FAILURE = "9";
    public static final String METHOD_FAILURE_MESSAGE = "方法失效";

    //没有访问相册权限
    public static final String NO_PHOTO_ALBUM_ACCESS = "10";
    public static final String NO_PHOTO_ALBUM_ACCESS_MESSAGE = "没有访问相册权限";

    //没有访问相机权限
    public static final String NO_CAMERA_ACCESS = "11";
    public static final String NO_CAMERA_ACCESS_MESSAGE = "没有访问相机权限";

    //未打开手机定位功能
    public static final String UNOPENED_LOCATION = "12";
    public static final String UNOPENED_LOCATION_MESSAGE = "未打开手机定位功能";

    //无权限
    public static final String NO_PERMISSIONS = "13";
    public static final String NO_PERMISSIONS_MESSAGE = "无权限";

    //没有读取短信的权限
    public static final String NO_READ_SMS = "14";
    public static final String NO_READ_SMS_MESSAGE = "没有读取短信的权限";

    //未匹配url
    public static final String UNMATCHED_URL = "101";
    /**
     * Numbering jumps from 14 to 101 here and to 201 below, grouping codes by area.
     */
    public static final String UNMATCHED_URL_MESSAGE = "未匹配url";

    //本地没有录入任何面容和指纹
    public static final String LOCAL_NO_FINGERPRINTS_AND_FACES = "201";
    public static final String LOCAL_NO_FINGERPRINTS_AND_FACES_MESSAGE = "本地没有录入面容和指纹";

    //本地面容和指纹开关没有开启
    public static final String LOCAL_FINGERPRINTS_AND_FACES_SWITCH_IS_CLOSE_ = "202";
    /**
     * The double underscore comes from appending _MESSAGE to a code name that already ends in an
     * underscore.
     */
    public static final String LOCAL_FINGERPRINTS_AND_FACES_SWITCH_IS_CLOSE__MESSAGE = "本地面容和指纹解锁开关没有开启";

    /**
     * Unlike the pairs above, this and the next constant hold the strings "error" and
     * "errorMessage" rather than a code and its text.
     */
    public static final String ERROR_CODE = "error";
    public static final String ERROR_MESSAGE = "errorMessage";


}
