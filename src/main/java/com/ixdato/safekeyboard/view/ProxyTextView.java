/*
 * A TextView that fulfils ISetText: its setText(String) passes the string unchanged to TextView's
 * own setText.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.widget.TextView;

public class ProxyTextView extends TextView implements ISetText {

    public ProxyTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }


}
