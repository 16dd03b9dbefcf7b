/*
 * Receives the photo popup's two choices: open the album or the system camera.
 */
package cn.com.selnovel.rpc.http.popupwindow.listener;

public interface PopupWIndowSelectPhotoListener {
    /**
     * 跳转到相册
     */
    void jumpToAlbum();

    /**
     * 跳转到系统相机
     */
    void jumpToSysCamera();
}
