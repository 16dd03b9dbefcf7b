/*
 * Tests two keyboard SDK views. ShadowParentView is given children at known margins and is drawn
 * on a Robolectric canvas. ITarget children whose ShadowHelper was built with true get a drawn
 * rectangle, and a ShadowI child is asked to draw its own shadow with its laid-out bounds.
 * ProxyTextView is checked to show text set through ISetText.
 */
package com.ixdato.safekeyboard.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/** The keyboard SDK views the project supplies. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardViewsTest {

    /** A keyboard key view with the SDK's shadow helper. */
    static class Key extends View implements ITarget {
        private final ShadowHelper helper;

        /**
         * The flag is handed to ShadowHelper, and it is what decides whether the parent draws this
         * key's shadow.
         */
        Key(Context context, boolean shadow) {
            super(context);
            helper = new ShadowHelper(shadow);
        }

        @Override
        public ShadowHelper getShadowHelper() {
            return helper;
        }
    }

    /** A child that paints its own shadow. */
    static class SelfShadowed extends View implements ShadowParentView.ShadowI {
        final List<String> calls = new ArrayList<>();

        SelfShadowed(Context context) {
            super(context);
        }

        @Override
        public void drawShadow(Canvas canvas, int left, int top, float width, float height) {
            // Records left, top, width and height in one string, so the assertion can compare the
            // exact bounds.
            calls.add(left + "," + top + " " + width + "x" + height);
        }
    }

    /**
     * Margins place each child at left and top inside the parent.
     */
    private static void add(ViewGroup parent, View child, int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        parent.addView(child, params);
    }

    @Test
    public void shadowParentDrawsTheShadowsOfChildrenThatAskForThem() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowParentView parent = new ShadowParentView(context);
        add(parent, new Key(context, true), 10, 20, 50, 30);
        add(parent, new Key(context, false), 70, 20, 50, 30);
        add(parent, new View(context), 130, 20, 50, 30);
        SelfShadowed self = new SelfShadowed(context);
        add(parent, self, 10, 60, 40, 40);
        add(parent, new Key(context, true), 70, 60, 20, 10);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 120);

        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888));
        parent.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // Only the two keys built with true give a rectangle; the key with false, the plain View
        // and the self-shadowed child add none.
        assertEquals(2, drawn.getRectPaintHistoryCount());
        // The key at 10,20 sized 50x30 has bounds 10,20-60,50, and its shadow is the same size
        // moved by 4 on both axes: 14,24-64,54.
        assertEquals(rect(14, 24, 64, 54), rect(drawn.getDrawnRect(0)));
        // The small key at 70,60 sized 20x10 shifts the same way, to 74,64-94,74.
        assertEquals(rect(74, 64, 94, 74), rect(drawn.getDrawnRect(1)));
        // The self-shadowed child is called once, with its own bounds of 10,60 and 40x40.
        assertEquals(List.of("10,60 40.0x40.0"), self.calls);
    }

    /**
     * Rectangles are compared as text, so a failing assertion shows all four coordinates.
     */
    private static String rect(float left, float top, float right, float bottom) {
        return left + "," + top + "-" + right + "," + bottom;
    }

    private static String rect(ShadowCanvas.RectPaintHistoryEvent event) {
        return rect(event.left, event.top, event.right, event.bottom);
    }

    @Test
    public void proxyTextViewTakesTextThroughISetText() {
        ProxyTextView view = new ProxyTextView(RuntimeEnvironment.getApplication());
        // Assigning to ISetText makes the compiler check that ProxyTextView implements it, and the
        // text is set only through that interface.
        ISetText target = view;
        target.setText("6222 0202");
        assertEquals("6222 0202", view.getText().toString());
    }
}
