package cn.com.selnovel.rpc.http.h5.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5TitleView;

/**
 * The H5 pages' title bar (made by GHBViewProviderImpl, driven by GHBNavPlugin). Taps raise page
 * events that GHBNavPlugin relays to the web side: left text "ghb_setLeftTextClick", right text
 * "ghb_setRightTextClick", option menu "ghb_setRightOptionClick", back "onCustomBack" while custom
 * back is on (else back closes the page); close closes the page. An empty colour leaves a colour
 * as it is.
 */
public class GHBNav extends LinearLayout implements H5TitleView {

    private final TextView title;
    private final TextView subTitle;
    private final TextView leftText;
    private final TextView rightText;
    private final View back;
    private final View close;
    private final View option;
    private final View cover;
    private final View divider;

    private H5Page page;
    private boolean fixedTitle;
    private boolean customBack;

    public GHBNav(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.ghb_nav_layout, this);
        title = findViewById(R.id.ghb_nav_title);
        subTitle = findViewById(R.id.ghb_nav_sub_title);
        leftText = findViewById(R.id.ghb_nav_left_text);
        rightText = findViewById(R.id.ghb_nav_right_text);
        back = findViewById(R.id.ghb_nav_back);
        close = findViewById(R.id.ghb_nav_close);
        option = findViewById(R.id.ghb_nav_option);
        cover = findViewById(R.id.ghb_nav_cover);
        divider = findViewById(R.id.ghb_nav_divider);

        leftText.setOnClickListener(v -> raise("ghb_setLeftTextClick"));
        rightText.setOnClickListener(v -> raise("ghb_setRightTextClick"));
        option.setOnClickListener(v -> raise("ghb_setRightOptionClick"));
        back.setOnClickListener(v -> {
            if (customBack) {
                raise("onCustomBack");
            } else {
                closePage();
            }
        });
        close.setOnClickListener(v -> closePage());
    }

    /**
     * The title keeps equal margins as wide as the wider of the left and right groups, so it stays
     * centred and, when it does not fit between them, is shortened instead of running over them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        View left = (View) back.getParent();
        View right = (View) option.getParent();
        left.measure(unspecified, unspecified);
        right.measure(unspecified, unspecified);
        int side = Math.max(left.getMeasuredWidth(), right.getMeasuredWidth());
        MarginLayoutParams middle = (MarginLayoutParams) ((View) title.getParent()).getLayoutParams();
        middle.leftMargin = side;
        middle.rightMargin = side;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void raise(String event) {
        if (page != null) {
            page.sendEvent(event, new JSONObject());
        }
    }

    private void closePage() {
        if (page != null) {
            page.exitPage();
        }
    }

    /** The colour of "#RRGGBB"-style text, or null when empty or not a colour. */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setH5Page(H5Page page) {
        this.page = page;
    }

    /** A fixed title ignores later titles, from the web page or from the plugin. */
    public void setFixedTitle(boolean fixedTitle) {
        this.fixedTitle = fixedTitle;
    }

    /** Null hides the title. */
    @Override
    public void setTitle(String text) {
        if (fixedTitle) {
            return;
        }
        title.setText(text);
        title.setVisibility(text == null ? GONE : VISIBLE);
    }

    /** Null or empty hides the subtitle. */
    public void setSubTitle(String text) {
        subTitle.setText(text);
        subTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Shows or hides the whole bar. */
    public void showTitle(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBackButton(boolean visible) {
        back.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showCloseButton(boolean visible) {
        close.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showOptionMenu(boolean visible) {
        option.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftText(boolean visible, String text, String color) {
        setText(leftText, visible, text, color);
    }

    public void setRightText(boolean visible, String text, String color) {
        setText(rightText, visible, text, color);
    }

    private static void setText(TextView view, boolean visible, String text, String color) {
        view.setText(text);
        Integer c = parseColor(color);
        if (c != null) {
            view.setTextColor(c);
        }
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomDivider(boolean visible, String color) {
        Integer c = parseColor(color);
        if (c != null) {
            divider.setBackgroundColor(c);
        }
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getHdividerInTitle() {
        return divider;
    }

    /** Colours the window's status bar when the bar sits in an activity. */
    public void setStatusBarColor(String color) {
        Integer c = parseColor(color);
        if (c != null && getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().setStatusBarColor(c);
        }
    }

    public void setTitleBackgroundColor(String color) {
        Integer c = parseColor(color);
        if (c != null) {
            setBackgroundColor(c);
        }
    }

    /** A mask over the bar that takes its taps; alpha is the mask's opacity (0 to 1). */
    public void setCover(boolean visible, String color, Double alpha) {
        Integer c = parseColor(color);
        if (c != null) {
            cover.setBackgroundColor(c);
        }
        if (alpha != null) {
            cover.setAlpha(alpha.floatValue());
        }
        cover.setVisibility(visible ? VISIBLE : GONE);
    }

    /** While on, back raises "onCustomBack" instead of closing the page. */
    public void setCustomBack(boolean customBack) {
        this.customBack = customBack;
    }
}
