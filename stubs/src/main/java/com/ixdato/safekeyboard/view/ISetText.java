// Stand-in for the ixdato safe keyboard SDK's ISetText: written from this SDK's callers (ProxyTextView).
// A view whose text can be set from a String.
package com.ixdato.safekeyboard.view;

public interface ISetText {

    void setText(String text);
}
