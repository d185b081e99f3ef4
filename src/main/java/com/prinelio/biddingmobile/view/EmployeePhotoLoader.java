/*
 * Shows an employee's photo in an ImageView. It first tries a cached JPEG in the photo directory.
 * Otherwise it requests the photo as Base64 text, decodes it, saves the bytes to that same path
 * and shows the image. The view's tag carries the employee id from the call to the asynchronous
 * reply, so a reply for a row that was since reused is still cached but not shown.
 */
package com.prinelio.biddingmobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prinelio.biddingmobile.base64.Base64Decoder;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.parser.ApplyCommitResultParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 人员照片加载：先读照片目录中的缓存，没有时请求照片（Base64）并缓存
 */
public class EmployeePhotoLoader {

    Context context;
    RestRequestHandler requestService;

    public EmployeePhotoLoader(Context context) {
        this.context = context;
        requestService = new RestRequestHandler();
    }

    /**
     * The tag is set before any early return or request because the callback compares against it;
     * the id also names the cache file, e.g. id 42 gives photoDir/42.jpg.
     */
    public void loadPhoto(final String employeeId, final ImageView imageView) {
        // 记录当前行的人员，防止列表复用时显示错位
        imageView.setTag(employeeId);

        final String path = FileStorageUtils.getPhotoDir() + File.separator + employeeId + ".jpg";
        if (FileStorageUtils.isFileExists(path)) {
            Bitmap bitmap = FileStorageUtils.loadBitmap(path);
            // A file that exists but does not decode falls through to the request, whose reply
            // then overwrites it.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("", employeeId);
        params.put("isZoom", 0);
        params.put("credential", BiddingMobileApplication.getUserInfo().getUserCredential());
        params.put("phoIdentify", DeviceUtil.getDeviceId(context));
        Command command = new Command("", params, 1);
        requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                ResultSingleInfo<String> result = new ApplyCommitResultParser().parse(json);
                // A missing or false-status result leaves the view as it was and writes nothing.
                if (result == null || !result.getStatus()) {
                    return;
                }
                try {
                    byte[] bytes = new Base64Decoder().decode(result.getProInfo());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Bytes that do not decode to an image are not written, so a bad reply never
                    // becomes a cache file that later loads would read.
                    if (bitmap == null) {
                        return;
                    }
                    // The cache is written before the tag check, so the photo is kept for next
                    // time even when this view now shows someone else.
                    FileStorageUtils.writeBytesToFile(bytes, path);
                    if (employeeId.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
