/*
 * Static helpers for external storage: whether it is mounted with read and write access, its root
 * path, and deleting a file by path.
 */
package com.prinelio.common.app;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储的状态、路径和文件删除
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void deleteFile(String path) {
        // A null path is ignored, and the result of delete is discarded, so a missing file is not
        // reported.
        if (path != null) {
            new File(path).delete();
        }
    }
}
