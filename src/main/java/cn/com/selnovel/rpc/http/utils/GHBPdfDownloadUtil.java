/*
 * Fetches a file over HTTP GET and returns its bytes, either through a disk cache or straight from
 * memory. The caching overload names the cache file by passing the URL through MD5Util.encrypt and
 * keeps the files in the "ghb_pdf" cache directory. Before each call it deletes one
 * least-recently-modified file once the directory holds five or more entries. It downloads only
 * when forced or when the file is absent, then reads the file back into an array. Both overloads
 * return null for an empty path or a non-200 response, and they pass I/O exceptions to the caller.
 */
package cn.com.selnovel.rpc.http.utils;

import android.text.TextUtils;

import cn.com.selnovel.rpc.http.GHBUtil;

import com.alipay.mobile.common.logging.util.MD5Util;
import com.mpaas.mas.adapter.api.MPLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: pdf下载工具类
 */
public class GHBPdfDownloadUtil {

    private static final String TAG = "GHBPdfDownloadUtil";
    /**
     * When the cache directory already holds at least this many entries, the caching download
     * deletes exactly one oldest entry before it goes on.
     */
    private static final int MAX_FILE_COUNT_IN_CACHE_DIR = 5;

    public void openFile() {

    }

    /**
     * isDel true always downloads again and deletes the cache file after reading it, so only isDel
     * false can reuse a cached copy. The result is null for an empty path, a non-200 response, or
     * a file that is still absent after the download step.
     */
    public static byte[] download(String path, boolean isDel) throws Exception {
        // One 1024-byte buffer serves both the network-to-file copy and the later file-to-array
        // copy.
        byte[] data = new byte[1024];
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // The same URL always gives the same file name, so repeated calls with isDel false hit the
        // same cached file.
        String fineName = MD5Util.encrypt(path);
        File fileDir = GHBFileUtil.getCacheDir(
                GHBUtil.getApplicationContext(),
                "ghb_pdf");
        // 缓存文件数量达到上限时删除最旧的文件
        if (fileDir != null && fileDir.exists()) {
            File[] files = fileDir.listFiles();
            if (files != null && files.length >= MAX_FILE_COUNT_IN_CACHE_DIR) {
                // Finds the smallest lastModified value, and on a tie keeps the earlier index. For
                // times [30, 10, 20], minPos ends at 1.
                int minPos = 0;
                long time = files[0].lastModified();
                for (int i = 0; i < files.length; i++) {
                    if (time > files[i].lastModified()) {
                        time = files[i].lastModified();
                        minPos = i;
                    }
                }
                if (minPos >= 0 && minPos < files.length) {
                    MPLogger.info(TAG, "file del " + files[minPos].getName());
                    // Only one file is removed per call, so a directory holding seven files still
                    // holds six afterwards.
                    files[minPos].delete();
                }
            }
        }

        File file = GHBFileUtil.getCacheFile(
                GHBUtil.getApplicationContext(),
                "ghb_pdf",
                fineName);
        MPLogger.info(TAG, "download start time " + System.currentTimeMillis());
        // && binds tighter than ||, so this reads as isDel || (file exists-check fails). An
        // existing cached file with isDel false skips the network entirely.
        if (isDel || file != null && !GHBFileUtil.isFileExits(file.getPath())) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // 设置连接超时时间为10分钟
            conn.setRequestMethod("GET");
            // 10 * 60 * 1000 = 600000 ms applies to connecting only; no read timeout is set here,
            // so the default applies.
            conn.setConnectTimeout(10 * 60 * 1000);

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Proxy-Connection", "Keep-Alive");

            // A non-200 status returns null without creating or touching the cache file.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 获得服务器响应的输入流
                // A download that breaks off leaves no file behind, so no partial copy is cached.
                try (InputStream is = conn.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    int l;
                    while ((l = is.read(data)) != -1) {
                        fileOutputStream.write(data, 0, l);
                    }
                } catch (Exception e) {
                    file.delete();
                    // The original exception reaches the caller, and the finally block still
                    // disconnects.
                    throw e;
                } finally {
                    conn.disconnect();
                }
            } else {
                if (conn != null) {
                    conn.disconnect();
                }
                return null;
            }
        }
        MPLogger.info(TAG, "download read file start time " + System.currentTimeMillis());
        if (file != null && GHBFileUtil.isFileExits(file.getPath())) {
            // The array is sized from the file length at this moment, and each chunk is copied in
            // at the running offset length.
            byte[] result = new byte[(int) file.length()];
            FileInputStream fileInputStream = new FileInputStream(file);
            int len = 0;
            int length = 0;
            while ((len = fileInputStream.read(data)) > 0) {
                System.arraycopy(data, 0, result, length, len);
                length += len;
            }
            fileInputStream.close();
            // For a forced download the file is read once and then removed, so it never stays in
            // the cache.
            if (isDel) {
                file.delete();
            }
            MPLogger.info(TAG, "download end time " + System.currentTimeMillis());
            return result;
        }
        return null;
    }

    /**
     * Memory-only variant with no cache directory and no eviction. The whole body is collected in
     * a ByteArrayOutputStream, so its size is bounded only by available memory.
     */
    public static byte[] download(String path) throws Exception {
        byte[] result = null;
        byte[] temp = new byte[1024];
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MPLogger.info(TAG, "download start time " + System.currentTimeMillis());
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // 设置连接超时时间为10分钟
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(10 * 60 * 1000);

        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Proxy-Connection", "Keep-Alive");

        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // 获得服务器响应的输入流
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                int readNum = 0;
                while ((readNum = is.read(temp)) != -1) {
                    outputStream.write(temp, 0, readNum);
                }
            } finally {
                conn.disconnect();
            }
            // Converted after the input stream has closed and the connection has been released.
            result = outputStream.toByteArray();
            MPLogger.info(TAG, "download end time " + System.currentTimeMillis());
            return result;
        } else {
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }
}
