/*
 * Records uncaught exceptions in a timestamped crash log file and then hands them on to the
 * default handler that was installed before. init must be called first. It stores the Context used
 * for version details and registers this singleton as the default handler, remembering the
 * previous one. On a crash, saveCrashLog writes the time, app version, device and stack trace as
 * UTF-8. Any failure while writing is swallowed, so the previous handler still runs.
 */
package com.prinelio.biddingmobile.view;

import android.content.Context;
import android.os.Build;

import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.common.app.AppInfoUtil;
import com.prinelio.common.app.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用初始化：安装崩溃处理，把崩溃信息写入日志目录的crash*.log（启动页上传）
 */
public class AppInitializer implements Thread.UncaughtExceptionHandler {
    private static AppInitializer instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private AppInitializer() {
    }

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Without this check, a second init would store this object as its own previous handler,
        // and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashLog(ex);
        } catch (Exception e) {
            // 写日志失败不影响后续处理
        }
        if (defaultHandler != null) {
            // If no handler existed before init, the exception goes no further than the log.
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存崩溃日志：crash-时间.log
     */
    private void saveCrashLog(Throwable ex) throws Exception {
        String logDir = FileStorageUtils.getLogDir();
        // With no log directory, nothing is written.
        if (logDir == null || logDir.length() == 0) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("时间：").append(time).append("\n");
        sb.append("版本：").append(AppInfoUtil.getVersionName(context))
                .append("(").append(AppInfoUtil.getVersionCode(context)).append(")\n");
        sb.append("设备：").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE).append("\n");
        sb.append(StringUtils.getStackTraceString(ex));

        // The file name carries a timestamp down to milliseconds, so two crashes within the same
        // second get different files.
        String fileName = "crash-" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".log";
        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
        fos.write(sb.toString().getBytes("UTF-8"));
        fos.close();
    }
}
