/*
 * An update prompt. Setters store the title, version, description and download target, and
 * refreshTexts pushes them into the views once onCreate has built them. The main button starts
 * HttpRequest.download with this dialog as its DownloadCallback, and the callbacks move the
 * progress bar. A successful download stores the apk and opens the installer. Later presses only
 * reopen the installer, while a failure re-enables the button for another try. The views are
 * package-visible so a subclass can change them after onCreate.
 */
package com.melvivia.ntpark.util.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.util.FileProviderUtils;

import java.io.File;

/**
 * @describe 版本更新 (可选): "立即更新" 下载并安装, "以后再说" 关闭.
 * The setters may be called before show(); the values are applied once the views exist.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener, DownloadCallback {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Used for strings, toasts and starting the installer. install picks FileProvider uris only
     * when this is an Activity.
     */
    protected Context context;

    /**
     * Null until onCreate, which is why refreshTexts and the callbacks check for null before using
     * them.
     */
    TextView tv_update_title;
    TextView tv_update_version;
    TextView tv_update_desc;
    TextView tv_update_progress;
    ProgressBar pb_update;
    Button btn_update;
    Button btn_update_later;

    /**
     * Kept in fields so values set before show() are not lost.
     */
    private CharSequence title;
    private String downloadUrl;
    private String versionName;
    private String filePath;
    private String fileName;
    private String updateDesc;

    /**
     * Blocks a second download while one runs; both success and failure clear it.
     */
    private boolean downloading = false;
    /** Set once the apk is downloaded, so the button then only starts the installer. */
    private File apkFile;

    public UpdateDialog(Context context) {
        super(context, R.style.UpdateDlgStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_update);
        // Taps outside do not close the dialog, even when it can be cancelled.
        setCanceledOnTouchOutside(false);

        tv_update_title = (TextView) findViewById(R.id.tv_update_title);
        tv_update_version = (TextView) findViewById(R.id.tv_update_version);
        tv_update_desc = (TextView) findViewById(R.id.tv_update_desc);
        // Lets a long description scroll inside its TextView.
        tv_update_desc.setMovementMethod(new ScrollingMovementMethod());
        tv_update_progress = (TextView) findViewById(R.id.tv_update_progress);
        pb_update = (ProgressBar) findViewById(R.id.pb_update);
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update_later = (Button) findViewById(R.id.btn_update_later);
        btn_update.setOnClickListener(this);
        btn_update_later.setOnClickListener(this);
        refreshTexts();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        refreshTexts();
    }

    /**
     * The URL, path and file name are read only when the download starts, so they need no refresh.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
        refreshTexts();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
        refreshTexts();
    }

    private void refreshTexts() {
        // Before onCreate there are no views yet; onCreate calls this again.
        if (tv_update_title == null) return;
        // An empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            tv_update_title.setText(title);
        }
        // The version line is hidden entirely when no version name is set.
        if (TextUtils.isEmpty(versionName)) {
            tv_update_version.setVisibility(View.GONE);
        } else {
            tv_update_version.setVisibility(View.VISIBLE);
            tv_update_version.setText(context.getString(R.string.update_version, versionName));
        }
        tv_update_desc.setText(updateDesc == null ? "" : updateDesc);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update) {
            // After a download, the button becomes an install button that can be pressed again.
            if (apkFile != null) {
                install(apkFile);
            } else if (!downloading) {
                startDownload();
            }
        } else if (id == R.id.btn_update_later) {
            dismiss();
        }
    }

    private void startDownload() {
        // The flag is set before the request is made, so any further press is ignored until a
        // callback clears it.
        downloading = true;
        btn_update.setEnabled(false);
        pb_update.setVisibility(View.VISIBLE);
        pb_update.setProgress(0);
        tv_update_progress.setVisibility(View.VISIBLE);
        tv_update_progress.setText(context.getString(R.string.update_downloading, 0));
        HttpRequest.download(downloadUrl, filePath, fileName, this);
    }

    @Override
    public void onProgress(long current, long total) {
        // The product is computed in long to avoid int overflow on large files. For example,
        // 512000 of 2048000 bytes gives 25; an unknown total shows 0, and overshoot is capped at
        // 100.
        int percent = total > 0 ? (int) (current * 100 / total) : 0;
        percent = Math.max(0, Math.min(100, percent));
        if (pb_update != null) {
            pb_update.setProgress(percent);
            tv_update_progress.setText(context.getString(R.string.update_downloading, percent));
        }
    }

    @Override
    public void onDownloadSuccess(File file) {
        downloading = false;
        // Storing the file switches onClick from download to install for every later press.
        apkFile = file;
        if (btn_update != null) {
            pb_update.setProgress(100);
            tv_update_progress.setText(context.getString(R.string.update_downloading, 100));
            btn_update.setEnabled(true);
            btn_update.setText(R.string.update_install);
        }
        install(file);
    }

    @Override
    public void onDownloadFailure(String reason) {
        downloading = false;
        // Text reads "update_failed: reason", or just the failure string when no reason is given.
        String msg = context.getString(R.string.update_failed);
        if (!TextUtils.isEmpty(reason)) {
            msg = msg + ": " + reason;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (btn_update != null) {
            // apkFile stays null, so the re-enabled button starts a fresh download.
            btn_update.setEnabled(true);
            pb_update.setVisibility(View.GONE);
            tv_update_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the apk to the system installer, through the app's FileProvider on Android 7+.
     */
    protected void install(File file) {
        Uri uri = context instanceof Activity
                ? FileProviderUtils.uriFromFile((Activity) context, file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Devices with no app for the apk type get a toast instead of a crash.
            Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
