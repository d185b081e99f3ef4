/*
 * Downloads an APK from a URL on a background thread into a download folder under external
 * storage, shows progress on a ProgressBar, and then starts the system installer. startDownload
 * runs the onBeforeDownload hook and then starts the thread. The thread's loop posts message 1
 * after each read and message 2 at end of stream. The handler then updates the bar, or hides it
 * and calls installApk, on the thread that built this object. The thread and installApk share
 * downloadDir, fileName and progress.
 */
package com.prinelio.biddingmobile.service;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * 根据应用下载地址，在后台下载apk。
 * 储存在SD/{rootDir}/download文件夹
 */
public class ApkDownloader {

    /**
     * Dismissed at the end of the download thread, except when no connection is opened, so it must
     * be assigned before startDownload, for example in onBeforeDownload.
     */
    protected Dialog dialog;

    /**
     * Set by the handler from progress and hidden once the stream ends; like dialog it must be
     * assigned before the thread posts its first message.
     */
    protected ProgressBar progressBar;

    private Context context;
    private String downloadUrl;
    private String fileName;

    /**
     * Percentage of bytes read so far, written by the download thread and read by the handler when
     * message 1 arrives.
     */
    private int progress = 0;

    /**
     * Assigned by the download thread only when external storage is mounted; installApk resolves
     * the APK file against it.
     */
    private String downloadDir;

    private boolean cancelled = false;

    /**
     * Host list that needs a comma before and after each name, e.g. ",a.example,b.example,",
     * because verification searches for ",host,". Only the four-argument constructor sets it.
     */
    private String trustedHosts;

    public ApkDownloader(Context context, String downloadUrl, String fileName) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    public ApkDownloader(Context context, String downloadUrl, String fileName, String trustedServers) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.trustedHosts = trustedServers;
    }

    /**
     * 使用系统默认的证书校验，只接受受信任主机列表中的主机名
     *
     * @param connection https连接实例
     */
    private void configureHttps(HttpsURLConnection connection) {
        try {
            // No key or trust managers are passed, so certificate checks fall back to the
            // platform's default trust store.
            SSLContext sc = SSLContext.getInstance("SSL", "TLS");
            sc.init(null, null, new SecureRandom());
            connection.setSSLSocketFactory(sc.getSocketFactory());
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // A hostname passes only when it is non-empty and appears between commas; e.g.
                    // "b.example" matches ",a.example,b.example," but "example" does not.
                    return !TextUtils.isEmpty(hostname) && trustedHosts.contains("," + hostname + ",");
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void startDownloadThread() {
        // Each call starts a new thread running the same Runnable, whose stream fields are shared.
        new Thread(downloadTask).start();
    }

    private Runnable downloadTask = new Runnable() {
        FileOutputStream fileOutputStream;
        InputStream is;

        @Override
        public void run() {
            try {
                URL url;
                URLConnection conn;
                // When storage is not mounted nothing is downloaded, but the finally block and
                // dialog.dismiss still run.
                if (StorageUtils.isExternalStorageMounted()) {
                    downloadDir = StorageUtils.getExternalStoragePath() + "/download";

                    url = new URL(downloadUrl);
                    conn = url.openConnection();

                    if (downloadUrl.indexOf("https://") != -1) {
                        configureHttps((HttpsURLConnection) conn);
                    }

                    if (conn != null) {
                        conn.connect();
                        File file = new File(downloadDir);
                        if (!file.exists()) {
                            // mkdir creates only the last folder, so the storage root must already
                            // exist.
                            file.mkdir();
                        }
                        String apkFile = downloadDir + File.separator + fileName;
                        File ApkFile = new File(apkFile);
                        // Opening the stream truncates any earlier file with the same name.
                        fileOutputStream = new FileOutputStream(ApkFile);

                        // getContentLength returns -1 when the server sends no length.
                        int totalSize = conn.getContentLength();
                        int downloadSize = 0;
                        byte[] buffer = new byte[1024];
                        int temp;
                        is = conn.getInputStream();
                        do {
                            temp = is.read(buffer);
                            downloadSize += temp;
                            // E.g. with totalSize 2048, after the first 1024-byte read
                            // downloadSize is 1024 and progress is 50.
                            progress = (int) (((float) downloadSize / totalSize) * 100);
                            handler.sendEmptyMessage(1);
                            // read returns -1 at end of stream, and message 2 then triggers the
                            // install on the handler's thread.
                            if (temp <= 0) {
                                handler.sendEmptyMessage(2);
                                break;
                            }
                            fileOutputStream.write(buffer, 0, temp);
                        } while (!cancelled);
                    } else {
                        // 没有连接时直接结束，不关闭对话框
                        return;
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed on every path out of the try block, including after an
                // exception.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        }
    };

    private void installApk() {
        // Uses the downloadDir set by the download thread; if the file is absent the method
        // returns without reporting a failure.
        File apkFile = new File(downloadDir, fileName);
        if (!apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7.0 a file URI can't be handed to another app, so a FileProvider
                // content URI is used; its authority is the process name plus ".fileprovider" and
                // has to match the app's declared provider.
                uri = FileProvider.getUriForFile(context, DeviceUtil.getProcessName(context) + ".fileprovider", new File(apkFile.getAbsolutePath()));
                i.setAction("android.intent.action.INSTALL_PACKAGE");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(apkFile.getAbsolutePath()));
                i.setAction(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            // When no activity can handle the intent, the failure toast is shown instead of
            // starting the activity.
            if (i.resolveActivity(context.getPackageManager()) == null) {
                showInstallFailure();
                return;
            }
            context.startActivity(i);
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when one of the exceptions above was caught.
        showInstallFailure();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the
     * ApkDownloader; that thread needs a Looper, usually the main thread, and the bar is updated
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    progressBar.setVisibility(View.INVISIBLE);
                    installApk();
                    break;
            }
        }
    };

    /**
     * Use-style:
     * ApkDownloader.this.onBeforeDownload();
     * ApkDownloader.this.startDownloadThread();
     */
    public void startDownload() {
        onBeforeDownload();
        startDownloadThread();
    }

    /**
     * Hook run before the thread starts; empty here, for subclasses to prepare dialog and
     * progressBar.
     */
    protected void onBeforeDownload() {
    }

    protected void showInstallFailure() {
        ToastUtil.showShort(context, "应用安装失败，请稍后再试");
    }
}
