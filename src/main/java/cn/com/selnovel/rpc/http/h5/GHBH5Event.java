/*
 * Groups event name strings into nested static classes by feature, with no logic. Most values are
 * "ghb_" followed by a camel-case name. Some start with "on", and a few follow neither pattern, so
 * a value cannot always be derived from its constant name. Editing a value changes the exact text
 * that any comparison must match, while renaming a constant does not.
 */
package cn.com.selnovel.rpc.http.h5;

public class GHBH5Event {

    /**
     * Every value here carries the "ghb_" prefix. SHOW_TOAST and SHOW_ALERT map to "ghb_toast" and
     * "ghb_alert", without the word show.
     */
    public static class CommonEvent {
        public static final String GET_USER_INFO = "ghb_getUserInfo";                           // 获取用户信息
        public static final String UPDATE_USER_INFO = "ghb_updateUserInfo";                     // 更新用户信息
        public static final String CLEAN_USER_INFO = "ghb_cleanUserInfo";                       // 清除用户信息
        public static final String SHOW_LOADING = "ghb_showLoading";                            // 展示Loading
        public static final String HIDE_LOADING = "ghb_hideLoading";                            // 隐藏Loading
        public static final String SHOW_TOAST = "ghb_toast";                                    // 展示Toast消息
        public static final String SHOW_ALERT = "ghb_alert";                                    // 展示AlertDialog
        public static final String SUCCESSFUL_BACK = "ghb_successfulBack";                      // 成功提示，返回上一页
    }
    /**
     * HIDE_CLOUD_KEYBOARD is the counterpart name to SHOW_CLOUD_KEYBOARD and is the only entry
     * here without a trailing note.
     */
    public static class CloudKeyEvent {
        public static final String DOWNLOAD_CLOUD_CERTIFICATE = "ghb_downloadCloudCertificate";        // 下载云密钥证书
        public static final String SIGN_CLOUD_KEY = "ghb_signCloudKey";                                 // 对云密钥随机数加签/验签
        public static final String SHOW_CLOUD_KEYBOARD = "ghb_showCloudKeyboard";                       // 展示云密钥键盘
        public static final String GET_CLOUD_RANDOM_NUMBER = "ghb_getCloudRandomNumber";                // 获取云密钥随机数
        public static final String GET_CLOUD_IDENTITY_SIGN = "ghb_getCloudIdentitySign";                // 获取云密钥实名签名
        public static final String HIDE_CLOUD_KEYBOARD = "ghb_hideCloudKeyboard";
    }

    /**
     * Holds a single constant, as does FingerprintEvent below.
     */
    public static class GestureEvent {
        public static final String SET_GESTURE_PASSWORD = "ghb_setGesturePassword";                     // 设置手势密码
    }

    public static class FingerprintEvent {
        public static final String SET_FINGERPRINT_SWITCH = "ghb_setFingerprintSwitch";                      // 设置指纹开关
    }

    /**
     * CLOSE_TO and CLOASE_PAGE carry the prefix. ON_PHYSICAL_BACK has none, and
     * CUSTOM_PHYSICAL_BACK uses underscores inside its value rather than camel case, so these two
     * must be copied exactly.
     */
    public static class PageEvent {
        public static final String CLOSE_TO = "ghb_closeTo";
        /**
         * The value is "ghb_closePage", so it does not share the constant's spelling.
         */
        public static final String CLOASE_PAGE = "ghb_closePage";
        public static final String ON_PHYSICAL_BACK = "onCustomPhysicalBack";      // 物理返回键-事件通知
        public static final String CUSTOM_PHYSICAL_BACK = "ghb_custom_physical_back"; // 物理返回键-处理回调
    }

    /**
     * Single constant with the usual prefix.
     */
    public static class ContactEvent {
        public static final String SHOW_CONTACT_LIST = "ghb_showContactList";    // 联系人列表
    }

    /**
     * LOCATION_SERVICE_ENABLED maps to "ghb_locationServicesEnabled", with Services in the plural.
     * SAVE_PICTURE is the only entry here without a note.
     */
    public static class DeviceEvent {
        public static final String SAVE_PICTURE = "ghb_savePicture";
        public static final String GET_LOCATION_INFO = "ghb_getLocationInfo";                           // 获取地理位置信息
        public static final String COPY_TO_CLIPBOARD = "ghb_copyToClipboard";                           // 复制到剪切板
        public static final String OPEN_FILE = "ghb_openFile";                                          // 打开文件（pdf）
        public static final String CALL_PHONE_NUMBER = "ghb_callPhoneNumber";                           // 联系电话
        public static final String STOP_POP_GESTURE = "ghb_stopPopGesture";                             // 终止侧滑返回
        public static final String GO_TO_SYSTEM_SETTING = "ghb_goToSystemSetting";                      // 进入系统设置
        public static final String DOWNLOAD_PDF = "ghb_downloadPdf";                                    // 下载PDF
        public static final String GET_NATIVE_PHOTO = "ghb_getNativePhoto";                              //获取本地相册照片
        public static final String OPEN_LOCATION_SETTINGS = "ghb_openLocationSettings";                     //打开系统定位设置
        public static final String LOCATION_SERVICE_ENABLED = "ghb_locationServicesEnabled";                //定位服务是否开启
        public static final String GET_DEVICE_AND_APP_INFO = "ghb_getDeviceAndAppInfo";                 //获取设备和app信息
        public static final String GET_SIM_CARD_INFO = "ghb_getSimCardInfo";                 //获取sim卡信息
    }

    /**
     * Set, get and delete are given for both memory and disk, making six values in three matching
     * pairs.
     */
    public static class StorageEvent {
        public static final String SET_MEMORY_CACHE     = "ghb_setMemoryCache";                         // 设置内存存储
        public static final String GET_MEMORY_CACHE     = "ghb_getMemoryCache";                         // 获取内存数据
        public static final String DELETE_MEMORY_CACHE  = "ghb_deleteMemoryCache";                      // 删除内存数据
        public static final String SET_DISK_CACHE       = "ghb_setDiskCache";                           // 设置磁盘存储
        public static final String GET_DISK_CACHE       = "ghb_getDiskCache";                           // 获取磁盘存储
        public static final String DELETE_DISK_CACHE    = "ghb_deleteDiskCache";                        // 删除磁盘存储
    }

    /**
     * All six values carry the prefix. The keyboard pair here is distinct text from the two
     * constants in Keyboard at the end.
     */
    public static class PickerEvent {
        public static final String SHOW_DATE_PICKER = "ghb_showDatePicker";                             // 日期选择控件
        public static final String SHOW_KEYBOARD = "ghb_showKeyboard";                                  // 自定义键盘
        public static final String HIDE_KEYBOARD = "ghb_hideKeyboard";                                  // 隐藏自定义键盘
        public static final String KEYBOARD_INPUT_MSG = "ghb_keyboardInputMsg";                         // 自定义键盘输入值处理
        public static final String SHOW_PDF_SELECTOR = "ghb_showPdfSelector";                         // PDF文件选择
        public static final String SHOW_BOTTOM_UP_SELECTVIEW = "ghb_showBottomUpSelectView";    //显示底部弹出框
    }

    /**
     * ON_BACK maps to "onCustomBack" with no prefix, unlike the rest. SET_NAV, ON_BACK, SET_MASK,
     * SET_STATUS_BAR and SET_BOTTOM_DIVIDE carry no note.
     */
    public static class NavEvent {
        public static final String SET_NAV = "ghb_setNav";
        public static final String SET_TITLE = "ghb_setTitle";                                          // 设置导航栏标题
        public static final String SET_SUB_TITLE = "ghb_setSubTitle";                                   // 设置导航栏副标题
        public static final String SET_LEFT_TEXT = "ghb_setLeftText";                                   // 设置导航栏左侧文案
        public static final String SET_LEFT_BACK = "ghb_setLeftBack";                                   // 隐藏导航栏左侧返回键
        public static final String SET_LEFT_CLOSE = "ghb_setLeftClose";                                 // 显示导航栏左侧关闭键
        public static final String SET_RIGHT_TEXT = "ghb_setRightText";                                 // 设置导航栏右侧文案
        public static final String SET_RIGHT_OPTION = "ghb_setRightOption";                             // 设置导航栏右侧不显示类型
        public static final String SET_RIGHT_OPTION_CLICK = "ghb_setRightOptionClick";                  // 设置导航栏右侧不显示类型的点击事件参数
        public static final String SET_CUSTOM_BACK = "ghb_setCustomBack";                               // 设置自定义返回键事件回调
        public static final String ON_BACK = "onCustomBack";
        public static final String SET_MASK = "ghb_setMask";
        public static final String SET_STATUS_BAR = "ghb_setStatusBar";
        public static final String SET_BOTTOM_DIVIDE = "ghb_setBottomDivide";
    }

    /**
     * Capitalization differs inside values: U_KEY_TYPE maps to "ghb_ukeyType", while the others
     * spell UKey, as in "ghb_getUKeySign", so compare with exact case.
     */
    public static class UKeyEvent {
        public static final String U_KEY_TYPE = "ghb_ukeyType";                                         // 连接Ukey是否使用了密码
        public static final String CHANGE_PIN = "ghb_changePIN";                                        // 连接Ukey重新设置PIN
        public static final String IS_PIN_ORIGIN = "ghb_isPinOrigin";                                   // 是否是原始PIN
        public static final String GET_U_KEY_SIGN = "ghb_getUKeySign";                                  // 对Ukey随机数加签/验签
        public static final String CONNECT_KEY_DEVICE = "ghb_connectKeyDevice";                         // 连接Ukey设备
        public static final String GET_U_KEY_NUMBER = "ghb_getUKeyNumber";                              // 获取Ukey序列号
        public static final String GET_U_KEY_VALIDITY = "ghb_getUKeyValidity";                          // 获取UKEY证书有效期限和状态，用于判断是否过期等
        public static final String DISCONNECT_KEY_DEVICE = "ghb_disconnectKeyDevice";                   // 断开Ukey设备
        public static final String READ_U_KEY_CERTIFICATE = "ghb_readUKeyCertificate";                  // 读取Ukey证书
        public static final String GET_REPEAT_NUMBER = "ghb_getRepeatNumber";                           // 获取重复尝试次数
    }

    /**
     * OCR_LIVESS holds "ghb_getLivess", the same text as FaceRecognitionEvent.GET_LIVESS, so the
     * two constants name one value. OCR_LIVESS_RESULT differs only by the Result suffix.
     */
    public static class OcrEvent {
        public static final String OCR_ID_CARD = "ghb_ocrIDCard";                                       // 身份证识别
        public static final String OCR_BANK_CARD = "ghb_ocrBankCard";                                   // 银行卡识别
        public static final String OCR_LIVESS = "ghb_getLivess";                                        // 活体识别
        public static final String OCR_LIVESS_RESULT = "ghb_getLivessResult";                           // 活体识别结果，活体识别结束后主动回调返回识别结果
    }

    public static class ShareEvent {
        public static final String SHOW_SHARE_WINDOW = "ghb_showShareWindow";                           // 展示分享窗口
        public static final String SHARE_TO = "ghb_shareTo";                                            // 分享到指定APP
    }

    /**
     * GET_LIVESS repeats the value of OcrEvent.OCR_LIVESS, and changing one without the other
     * makes them differ.
     */
    public static class FaceRecognitionEvent {
        public static final String GET_LIVESS = "ghb_getLivess";                                        // 活体识别
    }

    /**
     * 业务执行过程中记录活动轨迹
     */
    public static class RecordStandardEvent {
        /**
         * The value "ghb_initRecordSdk" holds words absent from the constant name INIT.
         */
        public static final String INIT = "ghb_initRecordSdk";
        public static final String CREATE_NEW_RECORD_TASK = "ghb_createNewRecordTask";
        public static final String UPLOAD_RECORD_TASK = "ghb_uploadRecordTask";
        public static final String DELETE_RECORD = "ghb_deleteRecord";
        public static final String SET_RECORD_API_MAP = "ghb_setRecordApiMap";
        public static final String GET_RECORD_INFO = "ghb_getRecordInfo";
        public static final String ON_ENTER = "onRecordTaskEnter";
        public static final String ON_EXIT = "onRecordTaskExit";
        public static final String ON_UPLOAD = "onRecordTaskUpload";
    }

    /**
     * 终端安全
     */
    public static class TrusfortEvent {
        public static final String INIT_ENV = "ghb_initTrusfortEnv";                                               // 初始化环境
        public static final String REPORT_DEVICE_ENV_INFO = "ghb_reportTrusfortDeviceEnvInfo";                     // 上报手机信息给后台
        public static final String GET_PLAIN_DEVICE_INFO = "ghb_getTrusfortPlainDeviceInfo";                        // 获取本地信息
        public static final String ON_REPORT_START = "onTrusfortReportStart";                                      // 上报开始
        public static final String ON_REPORT_RESULT = "onTrusfortReportResult";                                    // 上报结果
        public static final String ON_REPORT_FINISH = "onTrusfortReportFinish";                                    // 上报结束
        public static final String ON_GET_PLAIN_DEVICE_INFO = "onTrusfortPlainDeviceInfo";                         // 获取本地信息结束
        public static final String ON_REPORT_UUID_RESULT = "onTrusfortReportUuidResult";                           // 上报UUID
    }

    /**
     * 短信
     */
    public static class SmsEvent {
        public static final String  SMS_INTERCEPTION_REGISTER  = "ghb_smsInterceptionRegister";               // 短信拦截-注册
        public static final String  SMS_INTERCEPTION_UNREGISTER  = "ghb_smsInterceptionUnregister";               // 短信拦截-注销
        public static final String  GET_SMS = "ghb_getSms";                                                  // 短信拦截-取出尚未阅读短信
    }

    /**
     * NATIVE_KEYBOARD_HANDLER continues the prefix with a capital N, and NATIVE_KEYBOARD_EVENT has
     * neither "ghb_" nor "on", so both need exact copying.
     */
    public static class Keyboard {
        public static final String NATIVE_KEYBOARD_HANDLER = "ghb_NativeKeyboardHandler";
        public static final String NATIVE_KEYBOARD_EVENT = "NativeKeyboardEvent";
    }
}
