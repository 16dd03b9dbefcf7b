package cn.com.selnovel.rpc.http.ocr.api;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * Facade over the face liveness, bank card and ID card scanners. Setters return the same service,
 * so calls can be chained.
 */
public interface ILansaTecService {


    /**
     * 初始化，设置识别 licence
     *
     * @param co_debug : 识别 licence
     * @return ILansaTecService
     */
    ILansaTecService init(String co_debug);

    /**
     * 初始化，设置识别 licence 及是否保存图片
     *
     * @param co_debug     : 识别 licence
     * @param saveImageUrl : 是否保存图片
     * @return ILansaTecService
     */
    ILansaTecService init(String co_debug, boolean saveImageUrl);

    /**
     * Stores the file provider authority string for this service.
     */
    ILansaTecService setAuthorities(String authorities);

    //设置 ocr 识别 licence
    ILansaTecService setSdkLicence(String str);

    /*
     * 设置保存图片
     * @param saveImageUrl: 是否保存图片
     */
    ILansaTecService setSaveImage(boolean saveImageUrl);

    /**
     * 设置人脸识别接口和秘钥
     *
     * @param serverIp ：服务器ip或者域名
     * @param user     ：用户名
     * @param pwd      ：密码
     * @return ILansaTecService
     */
    ILansaTecService setFaceServer(String serverIp, String user, String pwd);

    /**
     * 更改人脸配置，不调用为默认值
     *
     * @param livenum :   活体检测次数
     * @param timeOut :   每次活体动作超时时长，单位：秒
     * @param liveLevel : 活体难度等级
     * @param yuz :       face_id 的相似度阈值
     * @param livePath ： 活体图片保存路径
     * @return ILansaTecService
     */
    ILansaTecService setFaceConfig(int livenum, int timeOut, int liveLevel, float yuz,
                                    String livePath);

    //修改设置，每次做活体都有效
    ILansaTecService setLiveCount(int livnum);

    /**
     * Seconds allowed for each liveness action, the same value as setFaceConfig's timeOut.
     */
    ILansaTecService setLiveTime(int timeOut);

    ILansaTecService setLiveLevel(int liveLevel);

    ILansaTecService setLivePath(String livePath);

    /**
     * Passed to the liveness builder together with the action count and level.
     */
    ILansaTecService setLiveRandom(boolean isLiveRandom);

    ILansaTecService setLiveReturn(boolean isLiveReturn);

    /**
     * 进入人脸识别。
     *
     * @param activity : 上下文
     * @param call     : 回调
     * @return ILansaTecService
     */
    public ILansaTecService getFaceLive(Activity activity, ISdkCallback call);

    //设置完回调监听 后设置
    public ILansaTecService setFaceHack(Activity activity, int isHack, boolean showPage);

    /**
     * 进入银行卡识别
     *
     * @param activity ：上下文
     * @param call     ：回调
     * @return ILansaTecService
     */
    public ILansaTecService getBankCardInfo(Activity activity, ISdkCallback call);

    /**
     * The Bitmap overloads deliver the same JSON plus an image decoded from the result's path. The
     * overload without a camera flag passes true.
     */
    public ILansaTecService getBankCardInfo(Activity activity, IBitmapCallback call);

    public ILansaTecService getBankCardInfo(Activity activity, boolean isBackCamera, IBitmapCallback call);

    public ILansaTecService getBankCardInfo(Activity activity, boolean isBackCamera, ISdkCallback call);

    /**
     * 获取身份证正面信息
     *
     * @param activity : 上下文
     * @return ILansaTecService
     */
    public ILansaTecService getIdCardFrontInfo(Activity activity);

    /**
     * Front side. The overload without a callback leaves the result to onActivityResult, where it
     * is read with getIdCardInfo(requestCode, data).
     */
    public ILansaTecService getIdCardFrontInfo(Activity activity, IBitmapCallback call);

    public ILansaTecService getIdCardFrontInfo(Activity activity, ISdkCallback call);

    /**
     * Back side; it offers the same three result routes as the front-side methods.
     */
    public ILansaTecService getIdCardVersoInfo(Activity activity);

    public ILansaTecService getIdCardVersoInfo(Activity activity, IBitmapCallback call);

    public ILansaTecService getIdCardVersoInfo(Activity activity, ISdkCallback call);

    /**
     * 获取身份证信息，回调方法的参数值
     *
     * @param requestCode ： activity request code
     * @param data        :  activity 返回数据
     * @return 身份证信息及图片路径
     */
    JSONObject getIdCardInfo(int requestCode, Intent data);
 }
