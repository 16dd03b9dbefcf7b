/*
 * Exercises the SDK's UI helpers under Robolectric: the loading dialog, the GHBToastUtil toasts
 * (icon types, layout, gravity, background alpha), the photo popup, GHBSelectListAdapter's
 * masking, bold current row and dividers, and NetWorkUtil.showTipsDialog. Most tests build a fresh
 * activity through newActivity. The select-list test installs two Paint shadows so that fake bold
 * text can be read back. The tips-dialog test starts the SDK first and settles after each step, so
 * posted work has run before its checks.
 */
package cn.com.selnovel.rpc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.h5.view.GHBLoadingProgressDialog;
import cn.com.selnovel.rpc.http.popupwindow.GHBPhotoPopupWindow;
import cn.com.selnovel.rpc.http.popupwindow.listener.GHBSelectListAdapter;
import cn.com.selnovel.rpc.http.popupwindow.listener.PopupWIndowSelectPhotoListener;
import cn.com.selnovel.rpc.http.utils.GHBToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;

/** The loading dialog, toasts, the photo popup, the select list and the tips dialog. */
@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {

    private static Activity newActivity() {
        // Created, started and resumed, so dialogs and popups have a live window to attach to.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingDialogShowsSpinnerAndBackFinishesItsActivity() {
        Activity activity = newActivity();
        // Created with both flags false; the dialog comes out not cancelable.
        Dialog dialog = GHBLoadingProgressDialog.create(activity, "loading", false, false);
        dialog.show();
        // The content frame's first child is the dialog's layout root, and the root's first child
        // is the spinner.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        assertTrue(((ViewGroup) root).getChildAt(0) instanceof ProgressBar);
        assertFalse(shadowOf(dialog).isCancelable());

        // Back does not dismiss the dialog; it finishes the activity underneath.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showToastMapsIconTypesToDrawables() {
        Application app = RuntimeEnvironment.getApplication();
        // Icon type to drawable: "1" and "5" give success, "2" fail, "3" and "4" collection, and
        // "9" gives no background, recorded as 0.
        String[] types = {"1", "2", "3", "4", "5", "9"};
        int[] drawables = {R.drawable.base_toast_icon_success, R.drawable.base_toast_icon_fail,
                R.drawable.base_toast_icon_collection, R.drawable.base_toast_icon_collection,
                R.drawable.base_toast_icon_success, 0};
        for (int i = 0; i < types.length; i++) {
            // A first argument of "1" shows the icon; "0", below, hides both the icon and its
            // padding.
            GHBToastUtil.showToast(app, "1", types[i], "saved " + types[i]);
            Toast toast = ShadowToast.getLatestToast();
            View view = toast.getView();
            ImageView icon = view.findViewById(R.id.iv_icon);
            TextView msg = view.findViewById(R.id.tv_msg);
            assertEquals("saved " + types[i], msg.getText().toString());
            assertEquals(View.VISIBLE, icon.getVisibility());
            // With an icon the padding view is INVISIBLE; without one it is GONE.
            assertEquals(View.INVISIBLE, view.findViewById(R.id.v_padding).getVisibility());
            Drawable background = icon.getBackground();
            // The type is the failure message, so a mismatch names the icon type.
            assertEquals(types[i], drawables[i], background == null ? 0 : shadowOf(background).getCreatedFromResId());
            assertEquals(1, msg.getMaxLines());
            // The message keeps to one line of at most 15 ems, cut off with an ellipsis at the
            // end.
            assertEquals(15, msg.getMaxEms());
            assertEquals(TextUtils.TruncateAt.END, msg.getEllipsize());
            assertEquals(Gravity.CENTER, toast.getGravity());
        }

        GHBToastUtil.showToast(app, "0", "1", "plain");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals(View.GONE, view.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.v_padding).getVisibility());
        assertEquals("plain", ((TextView) view.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void createToastPicksLayoutGravityAndBackgroundAlpha() {
        Application app = RuntimeEnvironment.getApplication();
        // No icon resource and an empty URL give a layout with no icon view, and the background
        // alpha is the 0 passed in.
        Toast top = GHBToastUtil.createToast(app, "hello", 0, "", GHBToastUtil.GRAVITY_TOP, 0, Toast.LENGTH_LONG);
        View plain = top.getView();
        assertNull(plain.findViewById(R.id.iv_icon));
        TextView text = plain.findViewById(R.id.tv_msg);
        assertEquals("hello", text.getText().toString());
        assertEquals(0, plain.getBackground().getAlpha());
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
        assertEquals(Gravity.TOP, top.getGravity());
        // A top toast sits a quarter of the screen height down; a 1920-pixel screen gives 480.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 4, top.getYOffset());
        assertEquals(Toast.LENGTH_LONG, top.getDuration());

        // With an icon resource and empty text, the icon comes from the resource and the text view
        // is GONE; the 255 passed as alpha gives a background alpha of 0xCC, that is 204.
        Toast center = GHBToastUtil.createToast(app, "", R.drawable.base_toast_icon_fail, "http://127.0.0.1/x.png",
                GHBToastUtil.GRAVITY_CENTER, 255, Toast.LENGTH_SHORT);
        View withIcon = center.getView();
        ImageView icon = withIcon.findViewById(R.id.iv_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.base_toast_icon_fail, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, withIcon.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(0xCC, withIcon.getBackground().getAlpha());
        assertEquals(Gravity.CENTER, center.getGravity());

        // A null context gives no toast at all.
        assertNull(GHBToastUtil.createToast(null, "x", 0, null, GHBToastUtil.GRAVITY_TOP, 255, Toast.LENGTH_SHORT));
    }

    @Test
    public void centerToastShowsTextOrStringResource() {
        Application app = RuntimeEnvironment.getApplication();
        GHBToastUtil.showCenterToast(app, "done");
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        // The string-resource overload shows the resource's text; base_warm_tips has this text,
        // the same one the tips dialog shows as its title.
        GHBToastUtil.showCenterToast(app, R.string.base_warm_tips);
        assertEquals("温馨提示", ShadowToast.getTextOfLatestToast());
    }

    /** A photo popup listener that records each choice in calls. */
    private static PopupWIndowSelectPhotoListener recorder(List<String> calls) {
        return new PopupWIndowSelectPhotoListener() {
            @Override
            public void jumpToAlbum() {
                calls.add("album");
            }

            @Override
            public void jumpToSysCamera() {
                calls.add("camera");
            }
        };
    }

    @Test
    public void photoPopupReportsAlbumOrCameraAndCloses() {
        Activity activity = newActivity();
        List<String> calls = new ArrayList<>();
        PopupWIndowSelectPhotoListener listener = recorder(calls);
        // Album and photograph call the listener; cancel and the root area only close the popup.
        int[] targets = {R.id.tvAlbum, R.id.tvPhotograph, R.id.tvCancel, R.id.flRoot};
        String[] expected = {"[album]", "[camera]", "[]", "[]"};
        for (int i = 0; i < targets.length; i++) {
            calls.clear();
            // A new window each round; the application's shadow gives the popup that was shown
            // last.
            new GHBPhotoPopupWindow().createSelectPhotoPopupWindow(activity, listener);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(targets[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(expected[i], calls.toString());
        }

        // the same window shown again reports to the later call's listener
        GHBPhotoPopupWindow window = new GHBPhotoPopupWindow();
        window.createSelectPhotoPopupWindow(activity, listener);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvCancel).performClick();
        List<String> later = new ArrayList<>();
        window.createSelectPhotoPopupWindow(newActivity(), recorder(later));
        // popup is still the first call's window, and its album view now reports to the later
        // listener.
        popup.getContentView().findViewById(R.id.tvAlbum).performClick();
        assertEquals("[album]", later.toString());
    }

    /** Robolectric's legacy Paint drops setFakeBoldText (native there); this keeps it in the flags as Android does. */
    @Implements(Paint.class)
    public static class BoldKeepingPaint extends ShadowPaint {
        @Implementation
        protected void setFakeBoldText(boolean fakeBold) {
            // isFakeBoldText reads this flag, so setting or clearing it is what makes the bold row
            // readable in the test.
            int flags = getFlags();
            setFlags(fakeBold ? flags | Paint.FAKE_BOLD_TEXT_FLAG : flags & ~Paint.FAKE_BOLD_TEXT_FLAG);
        }
    }

    /** The same for the TextPaint of a TextView. */
    @Implements(TextPaint.class)
    public static class BoldKeepingTextPaint extends BoldKeepingPaint {
    }

    @Test
    @Config(shadows = {BoldKeepingPaint.class, BoldKeepingTextPaint.class})
    public void selectListMasksBoldsCurrentRowAndHidesLastDivider() {
        Activity activity = newActivity();
        // An 11-digit phone number, an 18-character ID number and a 16-digit number of neither
        // kind.
        List<String> rows = List.of("13812345678", "110101199001011234", "6222020200112233");
        RecyclerView list = new RecyclerView(activity);
        GHBSelectListAdapter adapter = new GHBSelectListAdapter(activity);
        List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> clicks.add(position));
        // The current account equals row 0, so that row is bold; setPhoneOridcard(true) turns on
        // the masking.
        adapter.setCurAccount("13812345678");
        adapter.setPhoneOridcard(true);
        list.setAdapter(adapter);
        adapter.setDateList(rows);

        assertEquals(3, list.getChildCount());
        // A phone number keeps its first 3 and last 4 digits, with 4 stars between.
        assertEquals("138****5678", itemText(list, 0).getText().toString());
        // An ID number keeps its first 4 and last 3 characters, so 18 - 4 - 3 = 11 stars.
        assertEquals("1101***********234", itemText(list, 1).getText().toString());
        // neither a phone nor an ID number: shown as it is
        assertEquals("6222020200112233", itemText(list, 2).getText().toString());
        assertTrue(itemText(list, 0).getPaint().isFakeBoldText());
        assertFalse(itemText(list, 1).getPaint().isFakeBoldText());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.v_divider).getVisibility());
        // Only the last row hides its divider.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.v_divider).getVisibility());

        // a new account clears the masking and the index; an index then marks its row
        adapter.setCurAccount(null);
        // With no current account, index 2 marks the third row as bold.
        adapter.setCurIndex(2);
        adapter.setDateList(rows);
        assertEquals(3, list.getChildCount());
        assertEquals("13812345678", itemText(list, 0).getText().toString());
        assertFalse(itemText(list, 0).getPaint().isFakeBoldText());
        assertTrue(itemText(list, 2).getPaint().isFakeBoldText());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.v_divider).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.v_divider).getVisibility());

        // Each click reports the row's position to the listener.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(List.of(1, 2), clicks);
    }

    private static TextView itemText(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tv_item);
    }

    @Test
    public void tipsDialogOpensOnTopActivityUnlessItIsFinishing() {
        // The tips dialog needs the SDK started and an activity on top to open on.
        Application app = TestApps.start();
        Activity activity = newActivity();
        NetWorkUtil.showTipsDialog(app, "1", "gateway down");
        TestApps.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the top activity.
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("gateway down", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.tv_right);
        assertEquals("确定", confirm.getText().toString());
        // The right button is the confirm button, and clicking it closes the dialog.
        confirm.performClick();
        TestApps.settle();
        assertFalse(dialog.isShowing());

        // With the top activity finishing, no new dialog opens, so the latest dialog is still the
        // earlier one.
        activity.finish();
        NetWorkUtil.showTipsDialog(app, "2", "again");
        TestApps.settle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
