/*
 * Shows a full-screen popup at the bottom of an activity with album, camera and cancel choices,
 * and reports the user's choice through a PopupWIndowSelectPhotoListener. One PopupWindow is kept
 * in a field and reused across calls. Each call inflates a fresh layout, swaps it in, applies the
 * window settings again, shows the window and then attaches click handlers to the new views. Album
 * and camera dismiss the window before calling the listener; cancel and a tap on the root frame
 * only dismiss it.
 */
package cn.com.selnovel.rpc.http.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.popupwindow.listener.PopupWIndowSelectPhotoListener;

/**
 * State lives only in the single PopupWindow field, so every caller of one instance shares one
 * window.
 */
public class GHBPhotoPopupWindow{
    // 选择图片PopupWindow
    private PopupWindow selectPhotoPopupWindow;



    /**
     * 创建照片选择对话框
     *
     * @param activity                     打开popwindow的Activity
     */
    public void createSelectPhotoPopupWindow(Activity activity,
                                             final PopupWIndowSelectPhotoListener popupWIndowSelectPhotoListen) {
        // A null activity shows nothing and never calls the listener.
        if (activity == null) {
            return;
        }
        // 引入窗口配置文件
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout root's own size parameters, so the
        // MATCH_PARENT sizes passed to the window below decide the view's size.
        View view = inflater.inflate(R.layout.base_popupwindow_select_photo_layout, null);
        TextView tvAlbum = view.findViewById(R.id.tvAlbum);
        TextView tvPhotograph = view.findViewById(R.id.tvPhotograph);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        FrameLayout flRoot = view.findViewById(R.id.flRoot);
        // 创建PopupWindow对象
        if (selectPhotoPopupWindow == null) {
            // The window is created on the first call only and kept in the field for later calls,
            // which give it this call's view and listeners.
            selectPhotoPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        } else {
            selectPhotoPopupWindow.setContentView(view);
        }
        selectPhotoPopupWindow.setAnimationStyle(R.style.base_popup_animation);
        // Gives the window a non-null background, which older platform releases need before a
        // PopupWindow reacts to the back key.
        selectPhotoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPhotoPopupWindow.setFocusable(true);
        // Outside touches are off and the window fills the screen, so a tap away from the buttons
        // closes it only through the flRoot handler below.
        selectPhotoPopupWindow.setOutsideTouchable(false);
        selectPhotoPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The decor view only supplies the window token; Gravity.BOTTOM with zero offsets places
        // the window at the bottom edge.
        selectPhotoPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // 刷新状态
        selectPhotoPopupWindow.update();
        // Cancel uses a plain click listener, while album and camera go through
        // NoDoubleClickListener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoPopupWindow.dismiss();
            }
        });
        tvAlbum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Dismissing first means the popup is already closed when the listener opens the
                // album; with a null listener only the dismiss happens.
                selectPhotoPopupWindow.dismiss();
                if (popupWIndowSelectPhotoListen != null) {
                    popupWIndowSelectPhotoListen.jumpToAlbum();
                }
            }
        });
        tvPhotograph.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectPhotoPopupWindow.dismiss();
                if (popupWIndowSelectPhotoListen != null) {
                    popupWIndowSelectPhotoListen.jumpToSysCamera();
                }
            }
        });

        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                }
            }
        });
    }
}
