/*
 * Lists the PDF files found under external storage and returns the one tapped to the caller as the
 * "path" extra with RESULT_OK. A background thread walks the tree recursively, counting every
 * visit and posting each match to a main-thread Handler. The Handler appends the match to the
 * adapter's list and refreshes the view. A polling runnable on the same Handler compares the visit
 * count with a saved snapshot and hides the progress bar once the count stops rising.
 */
package cn.com.selnovel.rpc.http.extra.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.utils.GHBDensityUtil;
import cn.com.selnovel.rpc.http.utils.GHBStatusBarUtil;

import com.alipay.mobile.nebula.util.H5StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF文件选择器，自动扫描本地PDF文件并显示列表
 */
public class PdfSelectorActivity extends Activity {
    private Context mContext;
    private ImageView btnBack;
    private PdfListAdapter mAdapter;
    private List<PdfFileInfo> dataList = new ArrayList<>();
    private ProgressBar mProgressBar;
    private File externalStorageFile = Environment.getExternalStorageDirectory();
    /**
     * The suffix test is case-sensitive: "a.pdf" matches and "A.PDF" does not.
     */
    private final String FILE_TYPE = ".pdf";
    /**
     * Written by the scanning thread and read by compareCountRunnable on the main thread.
     * tempFileSearchCount holds the value seen at the previous check.
     */
    private long fileSearchCount = 0;
    private long tempFileSearchCount = 0;
    /**
     * Created while the activity is built on the main thread, so everything posted to it runs
     * there.
     */
    private Handler handler = new Handler();
    private Runnable refreshListRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    // 搜索计数不再增长时隐藏进度条
    private Runnable compareCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: at the first check the count is 340 against 0, so 340 is saved and the
            // check repeats in 2 s. If the count is still 340 then, the bar is hidden, so one
            // quiet 2-second window is enough to hide it.
            if (tempFileSearchCount < fileSearchCount) {
                tempFileSearchCount = fileSearchCount;
                handler.postDelayed(compareCountRunnable, 2000L);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_selector);
        mContext = this;
        initViews();
        getFileList();
        // The first comparison runs one second after the scan starts, and later ones run every two
        // seconds.
        handler.postDelayed(compareCountRunnable, 1000L);
    }

    private void initViews() {
        ListView listView = findViewById(R.id.lvPdfList);
        mAdapter = new PdfListAdapter(this, dataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(itemClickListener);
        mProgressBar = findViewById(R.id.progressBar);

        View statusBar = findViewById(R.id.statusBar);
        int statusBarHeight = H5StatusBarUtils.getStatusBarHeight(mContext);
        // Falls back to 22 dp when the reported height is zero or less.
        if (statusBarHeight <= 0) {
            statusBarHeight = GHBDensityUtil.dp2px(mContext, 22F);
        }
        // The cast requires the statusBar view to sit inside a LinearLayout in the layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        params.height = statusBarHeight;
        statusBar.setLayoutParams(params);
        statusBar.setVisibility(View.VISIBLE);
        GHBStatusBarUtil.setStatusColor(this, ContextCompat.getColor(this, R.color.h5_lite_blue));

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());
    }

    private void getFileList() {
        MyThread thread = new MyThread();
        thread.start();
    }


    //遍历获取所有的文件，并且判断是否是pdf文件
    public void searchFile(File file) {
        // Counted before the null check, so every call advances progress. The walk stops once the
        // screen is finishing.
        fileSearchCount++;
        if (file != null && !isFinishing()) {

            if (file.isDirectory()) {
                // listFiles returns null for directories that cannot be read, and those are
                // skipped.
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        searchFile(files[i]);
                    }
                }
            } else {                                          //判断文件是否为PDF


                String filename = file.getAbsolutePath();

                if (filename.endsWith(FILE_TYPE)) {
                    PdfFileInfo info = new PdfFileInfo();
                    info.setFileName(file.getName());
                    info.setFilePath(file.getPath());
                    info.setAbsolutePath(file.getAbsolutePath());
                    info.setFileLength(file.length());
                    // The list the adapter shows changes on the main thread only.
                    handler.post(() -> {
                        dataList.add(info);
                        refreshListRunnable.run();
                    });
                }

            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        // position indexes dataList directly. This lines up with the adapter because the list only
        // changes on the main thread.
        String path = dataList.get(position).getAbsolutePath();
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    };

    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            searchFile(externalStorageFile);
        }
    }
}
