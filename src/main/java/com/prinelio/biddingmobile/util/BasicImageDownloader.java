/*
 * Downloads an image on a new thread for each call, buffers the whole response in memory and
 * decodes it with BitmapFactory. Results reach the single ImageDownloadListener through a Handler
 * on the main Looper, so listener methods run on the main thread in the order they were posted. A
 * download ends with onSuccess or onError, and progress updates can come before either.
 */
package com.prinelio.biddingmobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @For 后台下载图片并解码为Bitmap，结果在主线程回调
 */

public class BasicImageDownloader {

    private ImageDownloadListener listener;

    /**
     * Bound to the main Looper, so each post runs its callback on the UI thread no matter which
     * thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BasicImageDownloader(ImageDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载图片
     *
     * @param imageUrl        图片地址
     * @param displayProgress 是否回调下载进度
     */
    public void download(final String imageUrl, final boolean displayProgress) {

        // There is no thread pool and no cancellation: each call starts its own thread, and
        // concurrent downloads share one listener.
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                InputStream is = null;

                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    connection.connect();

                    // getContentLength returns -1 when the length is unknown; the length > 0 check
                    // then turns progress off.
                    int length = connection.getContentLength();
                    is = connection.getInputStream();

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int count;
                    long read = 0;

                    while ((count = is.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        read += count;

                        if (displayProgress && length > 0) {
                            // read is a long, so read * 100 cannot overflow on large files. For
                            // example, 4096 of 8192 bytes posts 50.
                            postProgress((int) (read * 100 / length));
                        }
                    }

                    // decodeByteArray returns null instead of throwing when the bytes are not an
                    // image, which is why null is checked here.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());

                    if (bitmap == null) {
                        postError(new ImageError("下载的文件无法解码为图片"));
                    } else {
                        postSuccess(bitmap);
                    }

                } catch (Throwable e) {

                    // Catching Throwable also sends an OutOfMemoryError from buffering or decoding
                    // a large image to onError.
                    postError(new ImageError(e));

                } finally {

                    // A failure to close is ignored; the result has already been posted by this
                    // point.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postProgress(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(percent);
            }
        });
    }

    private void postSuccess(final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(bitmap);
            }
        });
    }

    private void postError(final ImageError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * 下载回调（主线程）
     */
    public interface ImageDownloadListener {

        void onProgress(int percent);

        void onSuccess(Bitmap bitmap);

        void onError(ImageError error);
    }

    /**
     * 下载错误
     */
    public static class ImageError extends Throwable {

        public ImageError(String message) {
            super(message);
        }

        /**
         * Keeps the cause's message as this error's message and keeps the cause itself for
         * getCause.
         */
        public ImageError(Throwable error) {
            super(error.getMessage(), error);
        }
    }
}
