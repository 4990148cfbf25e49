/*
 * Forced-update dialog that back presses and outside touches cannot close. Its single button first
 * downloads the package with HttpUtils.download. The file is named after the app's package and
 * saved in external storage. Once mDownloaded is set, the button reinstalls from that file instead
 * of downloading again. Download callbacks update the hint, progress bar and progress text, and
 * onFinish re-enables the button whether or not the download worked.
 */
package com.zallato.center.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallato.center.http.DownloadListener;
import com.zallato.center.http.HttpUtils;
import com.zallato.center.utils.ResourceUtils;

import java.io.File;

/**
 * 强制更新：不能关闭；点击按钮下载新安装包并显示进度，下载完成后打开安装界面
 */
public class UpdateDialog extends BaseDialog {

    private String mDownloadUrl;
    private File mApkFile;
    /**
     * Set only in onSuccess; it decides whether a button tap installs or downloads.
     */
    private boolean mDownloaded;
    TextView mHint;
    ProgressBar mProgressBar;
    TextView mProgressText;
    Button mUpdateBtn;

    public UpdateDialog(Context context, String downloadUrl) {
        super(context);
        mDownloadUrl = downloadUrl;
        setContentView(ResourceUtils.getLayoutId(mContext, "csgame_update_dialog"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The path is the same every time: a package named a.b gives a.b.apk at the storage root,
        // so each new download overwrites the previous file.
        mApkFile = new File(Environment.getExternalStorageDirectory(), mContext.getPackageName() + ".apk");

        mHint = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_update_hint"));
        mProgressBar = (ProgressBar) findViewById(ResourceUtils.getId(mContext, "fm_update_probar"));
        mProgressText = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_update_probar"));
        mUpdateBtn = (Button) findViewById(ResourceUtils.getId(mContext, "bt_update"));
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloaded) {
                    install();
                } else {
                    download();
                }
            }
        });
    }

    final void download() {
        // Disabled so repeated taps cannot start parallel downloads into the same file; onFinish
        // enables it again.
        mUpdateBtn.setEnabled(false);
        mHint.setText(ResourceUtils.getStringId(mContext, "sj_update_msg"));
        HttpUtils.download(mDownloadUrl, mApkFile, new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                mProgressBar.setProgress(progress);
                // The format resource must take one integer argument, which receives the
                // percentage.
                mProgressText.setText(mContext.getString(
                        ResourceUtils.getStringId(mContext, "sj_update_download_progress"), progress));
            }

            @Override
            public void onSuccess(File file) {
                mDownloaded = true;
                mProgressBar.setProgress(100);
                mHint.setText(ResourceUtils.getStringId(mContext, "sj_update_downloaded"));
                mUpdateBtn.setText(ResourceUtils.getStringId(mContext, "sj_update_alert_btn_install"));
                // Installation starts immediately. The relabelled button lets the user start it
                // again after leaving the installer.
                install();
            }

            @Override
            public void onFailure(File file) {
                // mDownloaded stays false, so the next tap downloads again.
                mHint.setText(ResourceUtils.getStringId(mContext, "sj_update_error_network"));
            }

            @Override
            public void onFinish() {
                mUpdateBtn.setEnabled(true);
            }
        });
    }

    final void install() {
        // 安装包在外部存储上，用 file:// 交给安装程序（Android 7.0 起需放开 VmPolicy 的文件URI检查）
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The Android package MIME type routes this intent to the system package installer.
        intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
