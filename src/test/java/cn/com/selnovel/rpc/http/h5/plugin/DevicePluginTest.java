/*
 * Drives the device plugin's web-side actions through a PluginPage rule and checks the answers the
 * page records, the intents and broadcasts the app fires, and the clipboard, telephony and popup
 * state that Robolectric's shadows expose. Each test calls an action by name with a JSON string
 * and reads the newest answer and its "error" code right after, so every assertion depends on the
 * call just before it. Permission-gated actions run in two steps: permit sets what the app already
 * holds, and answerPermissions delivers grant results in the order of the requested permissions.
 * Photo flows also feed activity results back for the album, camera and crop intents the plugin
 * started.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.PopupWindow;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBDeviceUtil;
import cn.com.selnovel.rpc.http.TestApps;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** GHBDevicePlugin, on a page opened by the SDK. */
@RunWith(RobolectricTestRunner.class)
public class DevicePluginTest {

    /**
     * The two permissions the photo actions check. nativePhotoErrorCodes passes its grant results
     * in this order, so the first result is the camera's and the second is storage's.
     */
    private static final String[] PHOTO = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Each test works on the one page this rule provides. Answers build up in it across the calls
     * of a test, which is why some tests count results or clear them.
     */
    @Rule
    public final PluginPage page = PluginPage.home();

    /**
     * Writes a real 64x48 JPEG at quality 90 so the plugin can decode the picture. The photo
     * answers are only checked to decode back to a bitmap, not for their size.
     */
    private static void writeJpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Checks a photo answer: error "0" and one Base64 JPEG that decodes. */
    private void assertPhotoAnswer() {
        JSONObject answer = page.last();
        assertEquals("0", answer.getString("error"));
        assertEquals(1, answer.getJSONArray("picDataStr").size());
        // Decoding with BitmapFactory shows the Base64 text is a whole image and not just any
        // bytes. A null bitmap fails the test.
        byte[] jpeg = Base64.decode(answer.getJSONArray("picDataStr").getString(0), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /**
     * Two cases in one test. A data URL whose payload is not Base64 is answered with error 6. A
     * valid one is written byte for byte into DCIM/Camera and announced to the media scanner.
     */
    @Test
    public void savePictureWritesDecodedImageOrAnswers6() throws Exception {
        // The text after the comma has spaces and a '!', which the Base64 decoder rejects.
        page.call("ghb_savePicture", "{\"picture\":\"data:image/png;base64,not base64!\"}");
        assertEquals("6", page.last().getString("error"));

        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // mkdirs returns false when the folder already exists, so isDirectory accepts that case.
        // listFiles on a missing folder gives null, so the folder must exist before the count is
        // taken.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        // Six bytes that start like a PNG but are not a decodable image. The array comparison
        // below asserts that the plugin stores the decoded bytes as they are, without re-encoding
        // them.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', (byte) 0xff, 0};
        page.call("ghb_savePicture", "{\"picture\":\"data:image/png;base64," + Base64.encodeToString(image, Base64.NO_WRAP) + "\"}");
        assertEquals("0", page.last().getString("error"));
        // Exactly one file here also shows that the failed call above wrote nothing into this
        // folder.
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));
        // Any one of the recorded broadcasts may be the scan request. The flag ORs each match, so
        // the order and number of other broadcasts do not matter.
        boolean scanned = false;
        for (Intent broadcast : Shadows.shadowOf(page.application).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(saved[0]).equals(broadcast.getData());
        }
        assertTrue(scanned);
    }

    /**
     * Four unrelated actions in sequence. Each check reads page.last() right after its own call,
     * so moving a call would make a check read the wrong answer.
     */
    @Test
    public void settingsDeviceInfoClipboardAndSimCard() {
        page.call("ghb_goToSystemSetting", "{}");
        // The settings screen for this app's own package, addressed with a package: URI.
        Intent settings = page.started("android.settings.APPLICATION_DETAILS_SETTINGS");
        assertEquals(Uri.fromParts("package", page.application.getPackageName(), null), settings.getData());

        page.call("ghb_getDeviceAndAppInfo", "{}");
        JSONObject info = page.last();
        assertEquals("Android", info.getString("os"));
        // UUID is compared with GHBDeviceUtil's value for the same application, which ties the
        // answer to that helper rather than to a fixed string.
        assertEquals(GHBDeviceUtil.getUtdid(page.application), info.getString("UUID"));
        assertEquals(Build.VERSION.RELEASE, info.getString("systemVersion"));
        // "v" and the manifest's android:versionName.
        assertEquals("v1.0.0", info.getString("appVersion"));

        page.call("ghb_copyToClipboard", "{\"copyString\":\"6222 0000\"}");
        assertEquals("0", page.last().getString("error"));
        ClipboardManager clipboard = (ClipboardManager) page.application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222 0000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The shadow supplies the carrier name that the answer must carry once the permission is
        // granted.
        Shadows.shadowOf((TelephonyManager) page.application.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("China Mobile");
        // Without READ_PHONE_STATE, the call must first ask for exactly that permission.
        page.permit(false, Manifest.permission.READ_PHONE_STATE);
        page.call("ghb_getSimCardInfo", "{}");
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, page.requested());
        // The count is taken before the grant. The +1 below then shows the answer came from the
        // permission result, not from the call itself.
        int answered = page.results.size();
        page.permit(true, Manifest.permission.READ_PHONE_STATE);
        page.answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(answered + 1, page.results.size());
        assertEquals("China Mobile", page.last().getString("carrierName"));
    }

    /**
     * Error 3 for a missing number comes before any permission check. A denied CALL_PHONE gives
     * error 13, and a grant leads to an ACTION_CALL with a tel: URI.
     */
    @Test
    public void callPhoneNumberNeedsNumberAndPermission() {
        page.call("ghb_callPhoneNumber", "{}");
        assertEquals("3", page.last().getString("error"));

        page.permit(false, Manifest.permission.CALL_PHONE);
        page.call("ghb_callPhoneNumber", "{\"phoneNumber\":\"95588\"}");
        page.answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("13", page.last().getString("error"));
        assertNull(page.started(Intent.ACTION_CALL));

        // This call is made while the permission is still denied, and it is marked held only
        // before the grant result arrives. The call intent therefore starts from that result.
        page.call("ghb_callPhoneNumber", "{\"phoneNumber\":\"95588\"}");
        page.permit(true, Manifest.permission.CALL_PHONE);
        page.answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(Uri.parse("tel:95588"), page.started(Intent.ACTION_CALL).getData());
    }

    /**
     * The chooser popup's album item leads to a GET_CONTENT intent for images. The file URI
     * returned as its result is answered as one Base64 JPEG.
     */
    @Test
    public void nativePhotoFromAlbumThroughChooserAnswersCompressedBase64() throws Exception {
        page.call("ghb_getNativePhoto", "{}");
        // The chooser is the latest PopupWindow the application shadow knows of. Clicking an item
        // must also dismiss it.
        PopupWindow chooser = Shadows.shadowOf(page.application).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        chooser.getContentView().findViewById(R.id.tvAlbum).performClick();
        assertFalse(chooser.isShowing());

        Intent album = page.startedForResult(Intent.ACTION_GET_CONTENT);
        assertEquals("image/*", album.getType());
        File picture = new File(page.application.getFilesDir(), "album.jpg");
        writeJpeg(picture);
        // The result goes back through the activity shadow as if the album app had answered, with
        // the picked file as the intent's data.
        Shadows.shadowOf(page.activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The answer is read only after TestApps.settle, because the test treats result handling
        // as work that finishes later.
        TestApps.settle();
        assertPhotoAnswer();
    }

    /**
     * type 2 with isCut still shows the chooser. The camera item starts ACTION_IMAGE_CAPTURE with
     * an output URI, and the plugin then asks for a crop of that same URI instead of answering.
     */
    @Test
    public void nativePhotoFromCameraIsCroppedThenAnswered() throws Exception {
        page.call("ghb_getNativePhoto", "{\"type\":\"2\",\"isCut\":true}");
        Shadows.shadowOf(page.application).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvPhotograph).performClick();

        Intent camera = page.startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture result below carries no data, so the plugin must read the picture from the
        // EXTRA_OUTPUT path it chose. The test writes the JPEG there.
        writeJpeg(new File(output.getPath()));
        Shadows.shadowOf(page.activity).receiveResult(camera, Activity.RESULT_OK, null);
        TestApps.settle();
        // No answer yet: with isCut, the capture only leads on to the crop step.
        assertTrue(page.results.isEmpty());

        Intent crop = page.startedForResult("com.android.camera.action.CROP");
        assertEquals(output, crop.getData());
        // The crop result brings a 200x200 bitmap in its "data" extra, and that bitmap becomes the
        // answered photo.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(page.activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        TestApps.settle();
        assertPhotoAnswer();

        // a later call that does not ask for cropping is answered uncropped
        page.clear();
        // type 1 goes straight to the camera with no chooser click. The isCut of the earlier call
        // must not carry over to this one.
        page.call("ghb_getNativePhoto", "{\"type\":\"1\"}");
        Intent again = page.startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        writeJpeg(new File(((Uri) again.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(page.activity).receiveResult(again, Activity.RESULT_OK, null);
        TestApps.settle();
        // A null here means no crop was asked for this time.
        assertNull(page.startedForResult("com.android.camera.action.CROP"));
        assertPhotoAnswer();
    }

    /**
     * When the cropped bitmap cannot be written to external storage, the page gets no answer at
     * all, not even an error code.
     */
    @Test
    public void croppedPictureThatCannotBeSavedIsNotAnswered() throws Exception {
        page.call("ghb_getNativePhoto", "{\"type\":\"1\",\"isCut\":true}");
        Intent camera = page.startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(page.activity).receiveResult(camera, Activity.RESULT_OK, null);
        TestApps.settle();
        Intent crop = page.startedForResult("com.android.camera.action.CROP");

        // external storage is not writable: a plain file stands where its folder was
        File storage = Environment.getExternalStorageDirectory();
        // Reverse order puts children before their folders, so paths are deleted deepest first.
        // File.delete does not remove a folder that still has contents.
        try (Stream<Path> paths = Files.walk(storage.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // A plain file with the storage directory's name makes it impossible to create any folder
        // under that path.
        assertTrue(storage.createNewFile());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        Shadows.shadowOf(page.activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        TestApps.settle();
        // The capture step gave no answer either, so the list has been empty since the test began.
        assertTrue(page.results.isEmpty());
    }

    /**
     * With CAMERA denied the answer is 11 and the camera tip dialog shows. With storage denied it
     * is 10 with the storage tip. An album result without data is answered with 8.
     */
    @Test
    public void nativePhotoErrorCodes() {
        page.permit(false, PHOTO);
        page.call("ghb_getNativePhoto", "{\"type\":\"1\"}");
        // Results follow the PHOTO order: camera denied, storage granted.
        page.answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals("11", page.last().getString("error"));
        assertEquals(page.activity.getString(R.string.h5_no_camera_permissions), PluginPage.latestDialogTitle());

        page.call("ghb_getNativePhoto", "{\"type\":\"0\"}");
        page.answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("10", page.last().getString("error"));
        assertEquals(page.activity.getString(R.string.h5_no_write_storage_permissions), PluginPage.latestDialogTitle());

        page.call("ghb_getNativePhoto", "{\"type\":\"0\"}");
        page.answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // With both permissions granted, type 0 starts the album intent directly, without the
        // chooser.
        Intent album = page.startedForResult(Intent.ACTION_GET_CONTENT);
        // A RESULT_OK with a null intent carries no picture URI, and this is answered with error
        // 8.
        Shadows.shadowOf(page.activity).receiveResult(album, Activity.RESULT_OK, null);
        TestApps.settle();
        assertEquals("8", page.last().getString("error"));
    }

    @Test
    public void downloadPdfAnswersBase64OrError8() throws Exception {
        byte[] pdf = "%PDF-1.4 statement".getBytes(StandardCharsets.US_ASCII);
        // Port 0 lets the system pick a free port, which is read back through getAddress. Backlog
        // 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statement.pdf", exchange -> {
            // Sending the exact length lets the client read the whole body and then see the
            // response end.
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            page.call("ghb_downloadPdf", "{\"url\":\"" + base + "/statement.pdf\"}");
            assertArrayEquals(pdf, Base64.decode(page.last().getString("data"), Base64.DEFAULT));

            // No context matches this path, so the server answers 404.
            page.call("ghb_downloadPdf", "{\"url\":\"" + base + "/missing.pdf\"}");
            assertEquals("8", page.last().getString("error"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails. The empty-URL case
            // needs no server, so it runs afterwards.
            server.stop(0);
        }
        page.call("ghb_downloadPdf", "{\"url\":\"\"}");
        assertEquals("8", page.last().getString("error"));
    }
}
