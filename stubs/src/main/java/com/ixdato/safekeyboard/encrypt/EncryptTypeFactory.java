// Stand-in for the ixdato safe keyboard SDK's EncryptTypeFactory: a small working replacement written from this SDK's callers.
// Makes encryption types that hold the keys they are given; no encryption runs in the stand-in.
package com.ixdato.safekeyboard.encrypt;

import com.ixdato.safekeyboard.interfaces.encrypttype.LoginEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.TradeEncryptionType;

public final class EncryptTypeFactory {

    private EncryptTypeFactory() {
    }

    public static TradeEncryptionType generateTradeEncryptionType(String publicKeyX, String publicKeyY,
                                                                  boolean flag, String extra) {
        return new Trade(publicKeyX, publicKeyY, flag, extra);
    }

    public static LoginEncryptionType genereateLoginEncryptionType(String publicKeyX, String publicKeyY,
                                                                   boolean flag, String extra) {
        return new Login(publicKeyX, publicKeyY, flag, extra);
    }

    private static class Keys {
        final String publicKeyX;
        final String publicKeyY;
        final boolean flag;
        final String extra;
        String sessionKey;
        String secondKey;

        Keys(String publicKeyX, String publicKeyY, boolean flag, String extra) {
            this.publicKeyX = publicKeyX;
            this.publicKeyY = publicKeyY;
            this.flag = flag;
            this.extra = extra;
        }

        public void setSecondEncryptKey(String sessionKey, String secondKey) {
            this.sessionKey = sessionKey;
            this.secondKey = secondKey;
        }
    }

    private static final class Trade extends Keys implements TradeEncryptionType {
        Trade(String publicKeyX, String publicKeyY, boolean flag, String extra) {
            super(publicKeyX, publicKeyY, flag, extra);
        }
    }

    private static final class Login extends Keys implements LoginEncryptionType {
        Login(String publicKeyX, String publicKeyY, boolean flag, String extra) {
            super(publicKeyX, publicKeyY, flag, extra);
        }
    }
}
