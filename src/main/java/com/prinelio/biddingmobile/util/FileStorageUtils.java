/*
 * File and directory helpers layered on StorageUtils. When isExternalStorageMounted() is true at
 * class load, the static block creates the photo, advertisement and image directories, and the
 * directory getters build and cache their paths in the public static fields. Other methods cover
 * JPEG saving with a size-based quality, bitmap loading, whole-file and ranged byte reads, text
 * reading and appending, recursive clearing, a multi-threaded size total and MD5 digests. Most
 * failures are logged and reported as null, 0, "" or false rather than thrown.
 */
package com.prinelio.biddingmobile.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.prinelio.common.app.StorageUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * @For 文件读写工具类
 */

public class FileStorageUtils extends StorageUtils {

    /**
     * These cached paths stay null until a getter runs while storage is mounted. Because each
     * getter rechecks emptiness, a later call can still fill them; assigning a field directly
     * makes its getter return that value.
     */
    public static String photoDir;
    public static String logDir;
    public static String imageDir;
    public static String systemMessageDir;
    public static String advertisementDir;

    /**
     * 递归清空文件夹中的文件和子文件夹内容
     *
     * @param path 文件夹路径
     * @return 是否含有子文件夹
     */
    public static boolean clearDirectory(String path) {

        if (path == null) return false;

        File file = new File(path);

        if (!file.exists()) return false;

        if (!file.isDirectory()) return false;

        // list() returns names only, so each child path is rebuilt from path below.
        String[] fileNames = file.list();

        boolean isDeleted = false;

        for (int i = 0; i < fileNames.length; i++) {

            File f;

            if (path.endsWith(File.separator)) {
                f = new File(path + fileNames[i]);
            } else {
                f = new File(path + File.separator + fileNames[i]);
            }
            // Only regular files are deleted; each subdirectory is emptied by recursion but is
            // itself kept.
            if (f.isFile()) f.delete();

            if (f.isDirectory()) {
                clearDirectory(path + "/" + fileNames[i]);//删除文件夹里面的文件
                // deleteDirSafely runs clearDirectory on the same subdirectory a second time, with
                // exceptions caught and logged.
                deleteDirSafely(path + "/" + fileNames[i]);//再次清空文件夹里面的文件
                isDeleted = true;
            }
        }

        // The result is true if any subdirectory was found at this level, not whether deletion
        // succeeded.
        return isDeleted;
    }

    static {
        // 外部存储未挂载时目录为空，不建目录
        if (isExternalStorageMounted()) {
            // These getters also fill the cached fields. The log and system message directories
            // are not created here; mkdirs also creates missing parents such as the shared "bxt"
            // folder.
            File photoFile = new File(getPhotoDir());

            if (!photoFile.exists()) photoFile.mkdirs();

            // 广告图片
            File advtFile = new File(getAdvertisementDir());

            if (!advtFile.exists()) advtFile.mkdirs();

            File imageFile = new File(getImageDir());

            if (!imageFile.exists()) imageFile.mkdirs();
        }
    }

    /**
     * 保存bitmap到文件
     *
     * @param path     保存到路径
     * @param bitmap   图片
     */
    public static void saveBitmap(String path, Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        File targetFile = new File(path);

        if (targetFile.exists()) {
            // The old file is removed before writing, so a failed write leaves no file at the
            // path.
            targetFile.delete();
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(path);

            // Quality is chosen from getByteCount(), the uncompressed in-memory size, not from any
            // file size; the boolean result of compress is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, getCompressQuality(bitmap.getByteCount()), fos);

        } catch (FileNotFoundException ex) {

            Log.e("tag", ex.getMessage());

        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {

                    Log.e("tag", ex.getMessage());
                }
            }
        }
    }

    /**
     * 获取压缩比
     *
     * @param byteCount 图片字节数
     */
    private static int getCompressQuality(int byteCount) {

        // Thresholds are in MiB of raw pixel data: more than 2 MiB gives 30, more than 1 up to 2
        // MiB gives 50, under 1 MiB gives 60. A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes,
        // above 3 MiB, so it gets 30. Exactly 1 MiB matches no branch and keeps the initial 30.
        int compressRate = 30;

        if (byteCount > 3 * 1024 * 1024) {
            compressRate = 30;
        } else {
            if (byteCount > 2 * 1024 * 1024 && byteCount <= 3 * 1024 * 1024) {
                compressRate = 30;
            } else {
                if (byteCount > 1 * 1024 * 1024 && byteCount <= 2 * 1024 * 1024) {
                    compressRate = 50;
                } else {
                    if (byteCount < 1 * 1024 * 1024) {
                        compressRate = 60;
                    }
                }
            }
        }

        return compressRate;
    }

    /**
     * 加载图片内容
     *
     * @param path 从该路径加载
     * @return 返回图片内容
     */
    public static Bitmap loadBitmap(String path) {

        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(path);
            // decodeStream returns null for data it cannot decode, so null covers both a missing
            // file and an undecodable one.
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {

            Log.e("tag", e.getMessage());

        } catch (OutOfMemoryError e) {

            // Catching OutOfMemoryError turns a too-large image into a null result instead of a
            // crash.
            Log.e("tag", e.getMessage());

        } finally {

            if (fis != null) {

                try {
                    fis.close();
                } catch (IOException e) {

                    Log.e("tag", e.getMessage());
                    // 关闭失败时不返回图片
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    /**
     * 格式化文件大小
     *
     * @param fileS 单位B
     */
    public static String formatFileSize(long fileS) {

        String fileSizeString = "";

        // Units are binary (1 KB = 1024 B). Values above 100 units drop the decimal: 1,572,864
        // gives "1.5 MB", 157,286,400 gives "150 MB". GB always keeps one decimal, and
        // String.format uses the default locale's decimal separator.
        if (fileS >= 1 << 30) {

            fileSizeString = String.format("%.1f GB", ((float)fileS / (1 << 30)));

        } else if (fileS >= 1 << 20) {

            float unit = (float)fileS / (1 << 20);

            String temp = unit > 100 ? "%.0f MB" : "%.1f MB";

            fileSizeString =  String.format(temp, unit);

        } else if (fileS >= 1 << 10) {

            float unit = (float)fileS / (1 << 10);
            String temp = unit > 100 ? "%.0f KB" : "%.1f KB";

            fileSizeString =  String.format(temp, unit);

        } else {

            fileSizeString = String.format("%d B", fileS);
        }

        return fileSizeString;
    }

    /**
     * 读取文件内容为字节数组
     * @param file 具体的文件对象
     */
    private static byte[] readFileToBytes(File file) {

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;

        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();

            // The whole file is buffered in memory, read in 2 KB chunks.
            byte[] b = new byte[2048];
            int n;

            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }

            // The finally block still runs after this return to close both streams; any exception
            // instead leads to null below.
            return bos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)fis.close();
                if (bos != null)bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 将字节写入到文件
     *
     * @param fullPath 写入路径
     * @param content  内容
     */
    public static void writeBytesToFile(byte[] content, String fullPath) {

        FileOutputStream fos;

        try {

            // An existing file is overwritten, not appended to; failures are only logged.
            fos = new FileOutputStream(fullPath);
            fos.write(content);
            fos.close();

        } catch (Exception e) {

            Log.e("wocao", "Error on write File:" + e);
        }
    }

    /**
     * 读取文件内容到文本
     *
     * @param filePath 文件路径
     */
    public static String readFileToString(String filePath) {

        BufferedReader reader;
        StringBuilder sb;
        InputStreamReader isr = null;

        try {

            File targetFile = new File(filePath);

            if (targetFile.isFile() && targetFile.exists()) {

                // Closing isr in the finally block also closes this FileInputStream.
                isr = new InputStreamReader(new FileInputStream(targetFile), "utf-8");

                reader = new BufferedReader(isr);
                sb = new StringBuilder();

                String line;

                while ((line = reader.readLine()) != null) {

                    // readLine strips line terminators and none are added back, so "a\nb" reads as
                    // "ab".
                    sb.append(line);
                }

                return sb.toString();
            }

        } catch (UnsupportedEncodingException e) {

            Log.e("tag", e.getMessage());

        } catch (FileNotFoundException e) {

            Log.e("tag", e.getMessage());

        } catch (IOException e) {

            Log.e("tag", e.getMessage());

        } finally {

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {

                    Log.e("tag", e.getMessage());
                }

            }
        }

        // Null means the path is not an existing regular file or reading failed.
        return null;
    }

    /**
     * 将tex写在在文件末尾
     *
     * @param fullPath 文件全路径
     * @param line     要写入的内容
     */
    public static boolean appendLine(String fullPath, String line) {

        BufferedWriter writer = null;

        try {

            // Opened in append mode; FileWriter encodes with the platform default charset, unlike
            // readFileToString's explicit UTF-8.
            FileWriter fw = new FileWriter(fullPath, true);
            writer = new BufferedWriter(fw);
            writer.write(line);
            writer.newLine();
            writer.flush();

        } catch (IOException e) {

            // The finally block still closes the writer before this false is returned. A failure
            // while closing is only logged and still gives true.
            return false;

        } finally {

            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {

                    Log.e("tag", e.getMessage());
                }
            }
        }

        return true;
    }

    /**
     * 读取文件中某处的字节
     *
     * @param offset 字节偏移量
     * @param file   文件
     * @param size   要读的数量
     */
    public static byte[] readBytesAt(long offset, File file, int size) {

        RandomAccessFile raFile = null;

        byte[] buffer = new byte[size];

        try {

            raFile = new RandomAccessFile(file, "r");
            raFile.seek(offset);

            // A single read may return fewer than size bytes. For a 10-byte file, offset 8 and
            // size 5 give a 2-byte copy; at or past the end read returns -1 and the method returns
            // null.
            int len = raFile.read(buffer);

            if (len == -1) {
                return null;
            } else if (len == buffer.length) {
                return buffer;
            } else {

                byte[] buff = new byte[len];
                System.arraycopy(buffer, 0, buff, 0, len);

                return buff;
            }

        } catch (IOException e) {
            return null;
        } finally {

            try {
                if (raFile != null) {
                    raFile.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 利用多线程计算文件大小
     */
    public static long getPathSize(final String path) {

        // A cached pool is needed because each directory task blocks waiting on its children; with
        // a fixed-size pool, deep trees could leave all threads waiting and none free to run the
        // children.
        final ExecutorService executor = Executors.newCachedThreadPool();

        if (path == null) return 0;

        File file = new File(path);

        // Any failure below is logged and reported as 0, so 0 cannot distinguish an empty path
        // from an error.
        if (!file.exists()) return 0;

        try {
            return calculateSize(executor, file);
        } catch (InterruptedException e) {

            Log.e("tag", e.getMessage());

            // 从新产生中断标识
            Thread.currentThread().interrupt();

        } catch (ExecutionException e) {

            Log.e("tag", e.getMessage());

        } catch (TimeoutException e) {

            Log.e("tag", e.getMessage());

        } finally {
            // Reached on every path through the try, so the pool's threads can end once tasks
            // finish.
            executor.shutdown();
        }

        return 0;
    }

    private static long calculateSize(final ExecutorService executor,
                                      final File file)
            throws InterruptedException, ExecutionException,
            TimeoutException {

        if (file.isFile()) {
            // Files count their length; a directory whose listFiles() returns null contributes 0.
            return file.length();
        }

        long total = 0;

        final File[] children = file.listFiles();

        if (children != null) {
            // 利用Callable即可计算出结果，又可捕获异常
            List<Future<Long>> futures = new ArrayList<>();

            for (final File child : children) {

                // Each child, file or directory, becomes its own task on the shared pool, so
                // subtrees are sized in parallel.
                Future<Long> future = executor.submit(new Callable<Long>() {
                    @Override
                    public Long call() throws InterruptedException,
                            ExecutionException, TimeoutException {

                        return calculateSize(executor, child);
                    }
                });

                futures.add(future);
            }

            for (Future<Long> future : futures) {

                // Each child is waited on for at most 100 seconds. A timeout or failure anywhere
                // below propagates up (wrapped in ExecutionException at each parent level), so
                // getPathSize reports 0 for the whole path.
                total += future.get(100, TimeUnit.SECONDS).longValue();
            }
        }

        return total;
    }

    /**
     * 清空指定路径文件夹，忽略异常
     *
     * @param dir 需要清空的文件夹
     */
    public static void deleteDirSafely(String dir) {

        try {
            // Despite the name, this only empties the directory through clearDirectory; the
            // directory itself stays.
            clearDirectory(dir);
        } catch (Exception e) {

            Log.e("tag", e.getMessage());
        }
    }

    /**
     * 读取指定目录下的所有文件名
     *
     * @param dir 目录
     */
    public static List<String> listFileNames(String dir) {

        File file = new File(dir);

        List<String> fileNames = new ArrayList<>();

        if (file.exists()) {

            File[] fs = file.listFiles();

            for (File s : fs) {

                // Only bare names are collected, not full paths; a missing directory gives an
                // empty list.
                fileNames.add(s.getName());
            }

        }

        return fileNames;
    }

    /**
     * 获取文件扩展名
     *
     * @param path 路径
     */
    public static String getFileExtension(String path) {

        if ((path != null) && (path.length() > 0)) {

            int i = path.lastIndexOf('.');

            // The dot is searched over the whole path, so "a.b/c" gives "b/c". With no dot, or a
            // trailing dot, the path is returned unchanged, including null or empty.
            if ((i > -1) && (i < (path.length() - 1))) {
                return path.substring(i + 1);
            }
        }

        return path;
    }

    /**
     * 获取相册目录
     *
     * @return 返回相册目录
     */
    public static String getCameraDir() {

        // The path ends with a separator and the directory is not created here.
        return Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    }

    /**
     * 创建目录
     *
     * @param dirPath 目录
     */
    public static void createDir(String dirPath) {

        File file = new File(dirPath);

        if (!file.exists()) {
            if (!file.isDirectory()) {
                // mkdir creates only the last path component, so the parent must already exist.
                file.mkdir();
            }
        }
    }

    /**
     * 根据Uri查询文件路径
     */
    public static String getPathFromUri(Context context, Uri uri, String selection) {

        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                // Reads the MediaStore image DATA column from the first row only; the result is
                // null when the query returns no cursor or no rows.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }

            cursor.close();
        }

        return path;
    }

    /**
     * 获取文件的md5值
     *
     * @param file 需要获取md5值的文件
     */
    public static String getFileMd5(File file){

        // The whole file is read into memory; an unreadable file gives "".
        byte[] content = readFileToBytes(file);
        String re_md5 = "";

        if (content == null) {
            return re_md5;
        }

        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(content);
            BigInteger bigInt = new BigInteger(1, bytes);
            // "%032x" zero-pads, since BigInteger drops leading zero bytes and the hex would
            // otherwise be shorter than 32 digits.
            re_md5 = String.format("%032x", bigInt);

        } catch (NoSuchAlgorithmException e) {
        }

        return re_md5;
    }

    /**
     * 获取照片目录
     *
     * @return 返回照片目录
     */
    public static String getPhotoDir() {

        // Paths are built under getExternalStoragePath() plus "bxt" and cached. The four getters
        // below follow the same pattern, each with its own subfolder and field; if storage is not
        // mounted, they return the field's current value, which is null unless set elsewhere.
        if (!TextUtils.isEmpty(photoDir)) {
            return photoDir;
        }

        if (isExternalStorageMounted()) {
            photoDir = getExternalStoragePath()
                    + File.separator + "bxt" + File.separator + "photo";
        }

        return photoDir;
    }

    /**
     * 获取日志目录
     *
     * @return 返回日志目录
     */
    public static String getLogDir() {

        if (!TextUtils.isEmpty(logDir)) {
            return logDir;
        }

        if (isExternalStorageMounted()) {
            logDir = getExternalStoragePath()
                    + File.separator + "bxt" + File.separator + "log";
        }

        return logDir;
    }

    /**
     * 获取图片目录
     *
     * @return 返回图片目录
     */
    public static String getImageDir() {

        if (!TextUtils.isEmpty(imageDir)) {
            return imageDir;
        }

        if (isExternalStorageMounted()) {
            imageDir = getExternalStoragePath()
                    + File.separator + "bxt" + File.separator + "image";
        }

        return imageDir;
    }

    /**
     * 获取系统消息目录
     *
     * @return 返回系统消息目录
     */
    public static String getSystemMessageDir() {

        if (!TextUtils.isEmpty(systemMessageDir)) {
            return systemMessageDir;
        }

        if (isExternalStorageMounted()) {
            systemMessageDir = getExternalStoragePath()
                    + File.separator + "bxt" + File.separator + "systemmessage";
        }

        return systemMessageDir;
    }

    /**
     * 获取广告目录
     *
     * @return 返回广告目录
     */
    public static String getAdvertisementDir() {

        if (!TextUtils.isEmpty(advertisementDir)) {
            return advertisementDir;
        }

        if (isExternalStorageMounted()) {
            advertisementDir = getExternalStoragePath() +
                    File.separator + "bxt" + File.separator + "adavertisement";
        }

        return advertisementDir;
    }

    /**
     * 指定的文件是否存在
     *
     * @param path 路径
     * @return 判断路径是否存在
     */
    public static boolean isFileExists(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Directories count as existing too.
        return new File(path).exists();
    }
}
