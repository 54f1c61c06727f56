/*
 * Asks the user to confirm downloading the URL passed in as the url extra. Confirming starts a
 * FileDownloader task that writes into the public Movies directory, then closes the screen at
 * once. The task's listener reports completion or failure through the application context, because
 * the activity has already finished by then. Cancel, or any touch that no child view handles,
 * simply closes the screen.
 */
package com.belviro.main.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicActivity;

import java.io.File;

/**
 * 下载确认弹窗。确认后用 FileDownloader 把视频下载到系统的 Movies 目录，下载完成或失败时提示；
 * 取消或点空白处关闭。
 */
public class DownLoadConfirmActivity extends BasicActivity {

    /**
     * Extra key shared by the static starter and onCreate.
     */
    private static final String KEY_URL = "url";

    private String url;

    public static void startDownLoadConfirmActivity(String url, Activity activity) {
        Intent intent = new Intent(activity, DownLoadConfirmActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_confirm);
        url = getIntent().getStringExtra(KEY_URL);
        findViewById(R.id.download_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
                // The screen closes as soon as the download starts. The listener holds only
                // appContext, so its toasts still work after finish.
                finish();
            }
        });
        findViewById(R.id.download_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    private void download() {
        final Context appContext = getApplicationContext();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Creates the Movies directory if it does not exist yet.
        dir.mkdirs();
        // The file name is the URL's last path segment. When there is none, for example a URL with
        // no path, the name is the current time in milliseconds plus .mp4.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = System.currentTimeMillis() + ".mp4";
        }
        final File file = new File(dir, name);
        FileDownloader.getImpl().create(url).setPath(file.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Lets the gallery find the new video.
                        appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        Toast.makeText(appContext, "视频已保存到" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Toast.makeText(appContext, "视频下载失败", Toast.LENGTH_SHORT).show();
                    }
                }).start();
        // Shown right after start(), before any listener callback.
        Toast.makeText(appContext, "开始下载", Toast.LENGTH_SHORT).show();
    }
}
