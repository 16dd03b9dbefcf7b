// Stand-in for the ixdato safe keyboard SDK's ShadowHelper: a small working replacement written from this SDK's callers (ShadowParentView).
// b() says whether the shadow is drawn; a(...) draws it as a translucent rectangle offset below
// and right of the view's bounds.
package com.ixdato.safekeyboard.view;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ShadowHelper {

    private static final int OFFSET = 4;

    private final boolean show;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowHelper(boolean show) {
        this.show = show;
        paint.setColor(0x33000000);
    }

    public boolean b() {
        return show;
    }

    public void a(Canvas canvas, int left, int top, int width, int height) {
        canvas.drawRect(left + OFFSET, top + OFFSET, left + width + OFFSET, top + height + OFFSET, paint);
    }
}
