// Stand-in for the ixdato safe keyboard SDK's TradeEncryptionType: written from this SDK's callers.
// The encryption settings of a trade password; made by EncryptTypeFactory.
package com.ixdato.safekeyboard.interfaces.encrypttype;

public interface TradeEncryptionType {

    void setSecondEncryptKey(String sessionKey, String secondKey);
}
