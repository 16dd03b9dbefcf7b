// Stand-in for the ixdato safe keyboard SDK's KeyBoardListener: written from this SDK's callers.
// Told when the keyboard opens, completes, closes, loads its config, and of each key.
package com.ixdato.safekeyboard.interfaces;

import android.content.DialogInterface;

public interface KeyBoardListener {

    void onShow(DialogInterface dialog);

    /**
     * Called when the complete key is pressed; true keeps the keyboard open.
     */
    boolean onCompleteKeyboardKeepShow();

    void onDismiss(DialogInterface dialog);

    void onConfigLoadSucc();

    void onKey(int keycode);
}
