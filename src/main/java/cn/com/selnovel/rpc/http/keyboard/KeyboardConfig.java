/*
 * Hands the licence key to the secure keyboard library, then logs the status code and
 * authorisation result that the library reports back.
 */
package cn.com.selnovel.rpc.http.keyboard;

import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.ixdato.safekeyboard.IxdaToConfig;
import com.ixdato.safekeyboard.NKeyBoardTextField;

public class KeyboardConfig {

    public static void init(String licenseKey) {
        NKeyBoardTextField.setNlicenseKey(licenseKey);
        GHBLog.debug("安全键盘初始化状态码:" + IxdaToConfig.getStatusCode() + ",授权结果:" + IxdaToConfig.getStatusInfo());
    }

}
