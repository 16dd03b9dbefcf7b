/*
 * A FrameLayout that paints shadows for its children onto its own canvas, before the children draw
 * over them. Every constructor runs init, which turns on drawing and software rendering. onDraw
 * then walks the children in index order and passes each one's position and measured size either
 * to its ShadowHelper or to its own drawShadow. Children of neither kind get no shadow.
 */
package com.ixdato.safekeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixdato.safekeyboard.jsonparse.interfaces.ITarget;

public class ShadowParentView extends FrameLayout {
    public ShadowParentView(Context context) {
        super(context);
        init(context);
    }

    public ShadowParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShadowParentView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Without this, a FrameLayout with no background skips onDraw, and no shadows would
        // appear.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Keeps one multi-touch gesture from being split across several children.
        setMotionEventSplittingEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // ITarget is checked first, so a child that implements both types is drawn only
            // through its helper.
            if (child instanceof ITarget) {
                ShadowHelper helper = ((ITarget) child).getShadowHelper();
                if (helper.b()) {
                    helper.a(canvas, child.getLeft(), child.getTop(), child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }else if(child instanceof ShadowI){
                int left= child.getLeft();
                int top= child.getTop();
                int width= child.getMeasuredWidth();
                int height= child.getMeasuredHeight();
                ((ShadowI) child).drawShadow(canvas,left,top,width,height);
            }
        }
    }

    public interface ShadowI{
        void drawShadow(Canvas canvas,int left,int top,float width,float height);
    }
}
