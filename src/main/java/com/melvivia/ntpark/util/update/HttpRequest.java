/*
 * Checks a server for a newer app version, shows a forced or optional update dialog, and downloads
 * an APK on a background thread while reporting progress through a Handler. checkUpdate sends a
 * GET through OKHttpHelper and parses the JSON into a version result. It compares a flag saved in
 * SharedPreferences (today's date plus the serialized version data), so an optional prompt is
 * skipped for the rest of the day once shown for the same data. download saves the caller's
 * callback in a static field that the static handler reads, so the most recent call's callback
 * receives every later message.
 */
package com.melvivia.ntpark.util.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.melvivia.ntpark.bean.ResultMd;
import com.melvivia.ntpark.bean.ResultTDataMd;
import com.melvivia.ntpark.core.BaseActivity;
import com.melvivia.ntpark.net.ICallback;
import com.melvivia.ntpark.net.OKHttpHelper;
import com.melvivia.ntpark.net.entity.HttpException;
import com.melvivia.ntpark.net.entity.RequestInfo;
import com.melvivia.ntpark.net.entity.ResponseInfo;
import com.melvivia.ntpark.net.helper.JsonHelper;
import com.melvivia.ntpark.net.helper.MediaTypeHelper;
import com.melvivia.ntpark.net.helper.RequestHB;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HttpRequest {

    private static final int CONNECTION_TIME_OUT = 10 * 1000;

    private static final int READ_TIME_OUT = 10 * 1000;

    /**
     * Values for Message.what that the handler switches on to choose progress, success or failure.
     */
    private static final int downloadSuccess = 2;
    private static final int downloading = 3;
    private static final int downloadFailure = 4;

    /**
     * Time of the last progress message, in milliseconds and shared across downloads; it starts at
     * 0, so the first chunk of the first download always reports.
     */
    private static long timestamp;

    /**
     * Overwritten by each download call and read by the handler when messages arrive.
     */
    private static DownloadCallback downloadCallback;

    private HttpRequest() {
    }

    /**
     * Stores today's yyyyMMdd string, an underscore and the given text, so the saved flag matches
     * only on the same day with identical text.
     */
    private static void setUpdate(Context context, String code) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zhige_update", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("update_flag", getUpdateFlagStr() + "_" + code);
        editor.commit();
    }

    /**
     * Uses the device's default time zone and locale, so the day boundary follows the device
     * clock.
     */
    private static String getUpdateFlagStr() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date());
    }

    /**
     * Returns an empty string when nothing was saved; that never equals a built flag, which always
     * holds a date and an underscore.
     */
    private static String getUpdate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("zhige_update", Context.MODE_PRIVATE);
        return sharedPreferences.getString("update_flag", "");
    }

    public static void checkUpdate(final BaseActivity context, String url) {
        final RequestHB<Object> requestHelperBean = new RequestHB<>();

        final RequestInfo requestInfo =
                requestHelperBean.getRequestInfo(url, RequestHB.Companion.getGET(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
        OKHttpHelper.INSTANCE.sendRequest(requestInfo, new ICallback() {
            @Override
            public void onSuccess(@NotNull final RequestInfo request, @NotNull ResponseInfo response) {
                try {
                    // The anonymous TypeToken subclass captures the full generic type so the
                    // parser builds data as a Version object.
                    Type type = new TypeToken<ResultTDataMd<com.melvivia.ntpark.bean.Version>>() {
                    }.getType();
                    ResultTDataMd<com.melvivia.ntpark.bean.Version> result =
                            JsonHelper.INSTANCE.parseObject(response.getResponse(), type);
                    if (result != null) {
                        // Any code other than the OK code ends the check silently with no dialog
                        // and no saved flag.
                        if (!HttpRequest.isSuccess(result.code)) {
                            return;
                        }

                        // Any change in the version fields, or a new day, produces a different
                        // flag and so shows the prompt again.
                        StringBuilder updateFlag = new StringBuilder(getUpdateFlagStr()).append("_").append(JsonHelper.INSTANCE.toJSONString(result.data));
                        String update = getUpdate(context);
                        com.melvivia.ntpark.bean.Version version = result.data;
                        // A forced update ignores the saved flag and shows its dialog on every
                        // check.
                        if ((!updateFlag.toString().equals(update)) || version.getForceUpdate()) {
                            if (version.getForceUpdate()) {
                                ForceUpdateDialog forceUpdateDialog = new ForceUpdateDialog(context);
                                forceUpdateDialog.setTitle("发现新版本 V " + version.getVersionName());
                                forceUpdateDialog.setDownloadUrl(version.getPath());
                                forceUpdateDialog.setVersionName(version.getVersionName());
                                // The APK is saved in the external storage root under the current
                                // time in milliseconds, so each dialog gets a new file name.
                                forceUpdateDialog.setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath());
                                forceUpdateDialog.setFileName(System.currentTimeMillis() + ".apk");
                                forceUpdateDialog.setUpdateDesc(version.getRemark());
                                forceUpdateDialog.show();
                            } else {
                                UpdateDialog updateDialog = new UpdateDialog(context);
                                updateDialog.setTitle("发现新版本 V " + version.getVersionName());
                                updateDialog.setDownloadUrl(version.getPath());
                                updateDialog.setVersionName(version.getVersionName());
                                updateDialog.setFilePath(Environment.getExternalStorageDirectory().getAbsolutePath());
                                updateDialog.setFileName(System.currentTimeMillis() + ".apk");
                                updateDialog.setUpdateDesc(version.getRemark());
                                updateDialog.show();
                            }
                            // The flag is saved once the dialog is shown, whatever the user then
                            // does, so an optional dialog stays hidden for the rest of that day
                            // for the same data.
                            setUpdate(context, JsonHelper.INSTANCE.toJSONString(result.data));
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and a null data field (which makes version.getForceUpdate()
                    // throw) are printed and otherwise ignored.
                    e.printStackTrace();
                }

            }

            // Cached, cancelled and failed responses do nothing, so no dialog appears and no flag
            // is saved.
            @Override
            public void onCache(@NotNull RequestInfo requestInfo, @NotNull ResponseInfo responseInfo) {
            }

            @Override
            public void onCancel(@NotNull RequestInfo requestInfo) {
            }

            @Override
            public void onError(@NotNull RequestInfo requestInfo, @NotNull HttpException exception) {
            }
        });
    }

    /**
     * 进度
     */
    private static Handler handler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that first initializes this
        // class, and callbacks run on that thread.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case downloading:
                    downloadCallback.onProgress(bundle.getLong("currentLength"), bundle.getLong("fileLength"));
                    break;
                case downloadSuccess:
                    // The success message carries the downloaded File as a Serializable in the
                    // Bundle.
                    downloadCallback.onDownloadSuccess((File) (bundle.getSerializable("file")));
                    break;
                case downloadFailure:
                    // Failure messages carry their reason in msg.obj rather than in the Bundle.
                    String reason = (String) msg.obj;
                    downloadCallback.onDownloadFailure(reason);
                    break;
            }
        }
    };

    public static void download(final String downUrl, final String filePath, final String fileName, DownloadCallback callback) {
        downloadCallback = callback;

        // The network and file work runs on a new thread, and results come back only as Handler
        // messages.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                int code = 0;
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL url = new URL(downUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Only HTTP 200 counts as success; any other status is reported as a failure
                    // with that code.
                    if (conn != null && HttpURLConnection.HTTP_OK == (code = conn.getResponseCode())) {
                        // getContentLength gives -1 when the server sends no length, and then no
                        // progress messages are sent, only the final result.
                        long fileLength = conn.getContentLength();

                        is = conn.getInputStream();
                        File dir = new File(filePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // An existing file with the same name is removed first, so the download
                        // starts a fresh file.
                        File file = new File(filePath, fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        os = new FileOutputStream(file);
                        int length = 0;
                        byte[] buff = new byte[4096];
                        // A single Bundle is reused for all progress messages and for the success
                        // message, so the success message also carries the last lengths.
                        Bundle b = new Bundle();
                        long current = 0;
                        while ((length = is.read(buff)) != -1) {
                            current += length;
                            os.write(buff, 0, length);
                            if (fileLength > 0) {
                                // Progress is throttled to roughly one message per second, plus
                                // one when the byte count reaches the declared length; a 10 MB
                                // file at 2 MB/s yields about five updates.
                                if ((current >= fileLength) || (System.currentTimeMillis() - timestamp >= 1000)) {
                                    timestamp = System.currentTimeMillis();
                                    Message msg = Message.obtain();
                                    msg.what = downloading;
                                    b.putLong("currentLength", current);
                                    b.putLong("fileLength", fileLength);
                                    msg.setData(b);
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                        // Success is sent once the stream ends, even if fewer bytes arrived than
                        // the declared length.
                        Message m = new Message();
                        m.what = downloadSuccess;
                        b.putSerializable("file", file);
                        m.setData(b);
                        handler.sendMessage(m);
                    } else {
                        Message msg = new Message();
                        msg.what = downloadFailure;
                        msg.obj = "错误码: " + code;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = downloadFailure;
                    // Bad URLs and I/O errors are reported as the exception's toString text
                    // through the same failure path.
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                } finally {
                    // Streams and the connection are released whether the download succeeded or
                    // failed.
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Compares a response code with ResultMd.CODE_OK; checkUpdate uses it to decide whether to
     * read the version data.
     */
    public static boolean isSuccess(int code) {
        return ResultMd.CODE_OK == code;
    }

}
