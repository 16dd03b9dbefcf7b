/*
 * Builds and shows a titled message dialog with up to two text buttons. Builder setters only
 * record strings, colors, listeners and the cancel flag, resolving any resource ids through the
 * context at once. create() then inflates base_dialog_layout, hides each empty part and wires the
 * buttons to the stored listeners. It wraps the layout in a GHBBaseDialog with the base_dialog
 * style, sized from the display. The Builder keeps the last dialog it created in a field, which
 * the button handlers read when they are clicked.
 */
package cn.com.selnovel.rpc.http.h5.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBUIHandler;
import cn.com.selnovel.rpc.http.utils.GHBDensityUtil;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Dialog whose show() and dismiss() are posted through GHBUIHandler. show() then runs only if the
 * context is an Activity that is not finishing, dismiss() if it is an Activity. Any other context
 * means the dialog is never shown or dismissed.
 */
public class GHBBaseDialog extends Dialog {

    private static final String TAG = "GHBBaseDialog";
    /**
     * Kept so that the posted show and dismiss tasks can check, when they run, whether the dialog
     * belongs to an Activity.
     */
    private Context mContext;
    private static final String CLICK_TO_HIDE = "1";

    public GHBBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public GHBBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected GHBBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // R.id.ll_root is looked up in the window's decor view, so it is found only when the
        // content layout has a view with that id; without one the event goes straight to super.
        View v = getWindow().getDecorView().findViewById(R.id.ll_root);
        if (v != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int areaLeft = location[0];
            int areaTop = location[1];
            int areaBottom = location[1] + v.getHeight();

            int xInScreen = (int) event.getX();
            int yInScreen = (int) event.getY();

            // Touches inside or outside the root area get no special handling
            if (yInScreen < areaTop || yInScreen > areaBottom) {
            } else {
                if (xInScreen < areaLeft || xInScreen > areaLeft + v.getWidth()) {
                }
            }
        }
        // Whatever the position, the return value and the cancel-on-outside-touch handling come
        // from Dialog's own onTouchEvent.
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        GHBUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!(mContext instanceof Activity)) {
                    return;
                }
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                try {
                    // Dialog's show() is called directly, because calling show() here would post
                    // another task instead of showing the window.
                    GHBBaseDialog.super.show();
                } catch (Exception e) {
                    // The exception is logged and swallowed, so a caller of show() never learns
                    // that showing failed.
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Unlike show(), this also runs while the Activity is finishing, so its window is not
        // leaked. Failures are only logged.
        GHBUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!(mContext instanceof Activity)) {
                    return;
                }
                try {
                    // As in show(), the super call is needed, because dismiss() here would post
                    // yet another task.
                    GHBBaseDialog.super.dismiss();
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        });

    }


    /**
     * Collects the dialog's text, colors, listeners and cancel flag; nothing is built until
     * create(), and each create() inflates a new layout and makes a new dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String buttonLeftText;
        private String buttonRightText;
        private OnClickListener leftlistener;
        private OnClickListener rightlistener;
        /**
         * 0 means unset: create() then keeps the layout's own text color, so a fully transparent
         * color (0x00000000) cannot be chosen through these fields.
         */
        private int lefttButtonColor;
        private int rightButtonColor;
        /**
         * Only passed to setCanceledOnTouchOutside in create(); setCancelable is never called, so
         * Back still cancels through Dialog's default.
         */
        private boolean isCancelable = true;
        /**
         * Set by create() and read by the button handlers at click time, so after a second
         * create() the first dialog's buttons also hand their listeners the newer dialog.
         */
        private GHBBaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Like the other resource-id setters, this resolves the text through the context
         * immediately; a later call to either overload overwrites the stored value.
         */
        public Builder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setLeftButtonColor(int color) {
            this.lefttButtonColor = color;
            return this;
        }

        public Builder setRightButtonColor(int color) {
            this.rightButtonColor = color;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int contentId) {
            this.content = context.getString(contentId);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Null or empty text hides the left button in create(), even when a listener is given.
         */
        public Builder setLeftButton(String text,
                                     OnClickListener listener) {
            this.buttonLeftText = text;
            this.leftlistener = listener;
            return this;
        }

        public Builder setLeftButton(int textId, OnClickListener listener) {
            this.buttonLeftText = context.getResources().getString(
                    textId);
            this.leftlistener = listener;
            return this;
        }

        public Builder setRightButton(String text,
                                      OnClickListener listener) {
            this.buttonRightText = text;
            this.rightlistener = listener;
            return this;
        }

        public Builder setRightButton(int textId, OnClickListener listener) {
            this.buttonRightText = context.getString(textId);
            this.rightlistener = listener;
            return this;
        }

        public GHBBaseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.base_dialog_layout, null);

            TextView tvTitle = layout
                    .findViewById(R.id.tv_title_name);
            TextView tvContent = layout.findViewById(R.id.tv_content);

            // Lets the content TextView scroll its text by touch when the text is longer than the
            // view can show.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView leftButton = layout.findViewById(R.id.tv_left);
            TextView rightButton = layout.findViewById(R.id.tv_right);
            View vDivider = layout.findViewById(R.id.v_divider);


            // A null or empty title sets the view to GONE, so it takes no space in the layout.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }

            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }

            // The divider is shown only when both buttons are; for example, left text "OK" with no
            // right text hides it.
            if (TextUtils.isEmpty(buttonLeftText) || TextUtils.isEmpty(buttonRightText)) {
                vDivider.setVisibility(View.GONE);
            } else {
                vDivider.setVisibility(View.VISIBLE);
            }

            if (lefttButtonColor != 0) {
                leftButton.setTextColor(lefttButtonColor);
            }

            if (rightButtonColor != 0) {
                rightButton.setTextColor(rightButtonColor);
            }

            if (TextUtils.isEmpty(buttonLeftText)) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(buttonLeftText);
                // A click only calls the listener; the dialog stays open unless the listener
                // dismisses it.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (leftlistener != null) {
                            // The left button reports BUTTON_POSITIVE and the right one
                            // BUTTON_NEGATIVE, so one listener shared by both can tell them apart
                            // by that code.
                            leftlistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }

            if (TextUtils.isEmpty(buttonRightText)) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(buttonRightText);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightlistener != null) {
                            rightlistener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }

            // The dialog is created after the handlers are wired; this works because the handlers
            // read the dialog field only when clicked, and by then it is set.
            dialog = new GHBBaseDialog(context, R.style.base_dialog);

            Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            // The display size is in pixels; only three quarters of its height is used to choose
            // the layout width below.
            display.getSize(point);
            int width = point.x;
            int height = (int) (point.y * 0.75F);
            int contentWidth = width - GHBDensityUtil.dp2px(context, 105F);

            dialog.setCanceledOnTouchOutside(isCancelable);
            // Wrap content when 0.75 × height is below width, e.g. 1920×1080 landscape: 810 <
            // 1920. In 1080×1920 portrait, 1440 ≥ 1080, so the width is 1080 minus dp2px(105): 765
            // px if that gives 315.
            if (height < width) {
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        contentWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return dialog;
        }
    }
}
