// Stand-in for the ixdato safe keyboard SDK's LoginEncryptionType: written from this SDK's callers.
// The encryption settings of a login password; made by EncryptTypeFactory.
package com.ixdato.safekeyboard.interfaces.encrypttype;

public interface LoginEncryptionType {

    void setSecondEncryptKey(String sessionKey, String secondKey);
}
