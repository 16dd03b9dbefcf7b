// Stand-in for the ixdato safe keyboard SDK's NKeyBoardTextField: a small working replacement written from this SDK's callers.
// An EditText that would take its input from the SDK's own keyboard. The licence check refuses
// every key, so the keyboard never opens: showNKeyboard shows nothing and the listener is not told.
// The settings are kept as given.
package com.ixdato.safekeyboard;

import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;

import com.ixdato.safekeyboard.interfaces.KeyBoardListener;
import com.ixdato.safekeyboard.interfaces.encrypttype.LoginEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.TradeEncryptionType;

public class NKeyBoardTextField extends EditText {

    private static final String TAG = "NKeyBoardTextField";

    private boolean configLoaded;
    private boolean keyEncryption;
    private boolean disableCaptureScreen;
    private int keyboardType;
    private Object encryptType;
    private KeyBoardListener keyBoardListener;

    public NKeyBoardTextField(Context context) {
        super(context);
    }

    /**
     * Checks the licence key and records the result in IxdaToConfig. No key is accepted.
     */
    public static void setNlicenseKey(String licenseKey) {
        IxdaToConfig.setStatus(IxdaToConfig.STATUS_REFUSED, "licence refused");
    }

    private static boolean licenceAccepted() {
        return IxdaToConfig.getStatusCode() == 0;
    }

    public boolean hasInitConfig() {
        return configLoaded;
    }

    public void reloadConfigFromAsset() {
        configLoaded = true;
    }

    public void setNKeyboardKeyEncryption(boolean keyEncryption) {
        this.keyEncryption = keyEncryption;
    }

    public void setDisableCaptureScreen(boolean disableCaptureScreen) {
        this.disableCaptureScreen = disableCaptureScreen;
    }

    public void setNKeyboardEncryptTypeData(TradeEncryptionType encryptionType) {
        this.encryptType = encryptionType;
    }

    public void setNKeyboardEncryptTypeData(LoginEncryptionType encryptionType) {
        this.encryptType = encryptionType;
    }

    public void setNkeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setNKeyboardMaxInputLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    /**
     * Opens the keyboard when the licence was accepted. It never is, so nothing is shown.
     */
    public void showNKeyboard() {
        if (!licenceAccepted()) {
            Log.w(TAG, "keyboard not shown: " + IxdaToConfig.getStatusInfo());
        }
    }

    public void hideNKeyboard() {
        // Never shown, so there is nothing to hide.
    }

    public boolean keyboardIsShow() {
        return false;
    }

    public void clearNkeyboard() {
        setText("");
    }

    public void destoryNKeyboard() {
        hideNKeyboard();
        keyBoardListener = null;
    }

    /**
     * Height in pixels of the open keyboard; 0 while it is closed.
     */
    public float getNKeyboardHigh() {
        return 0f;
    }

    /**
     * The encrypted input. Nothing can be typed without the keyboard, so it is empty.
     */
    public String getNKeyboardText() {
        return "";
    }

    /**
     * Strength of the typed password; 0 for no input.
     */
    public int getNKeyboardStrength() {
        return 0;
    }
}
