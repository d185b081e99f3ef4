/*
 * Uploads a picture as an ordered list of chunk parameters, one POST per chunk, and reports the
 * outcome to a PictureUploadCallback. uploadChunks creates an UploadTask and starts at index 0.
 * Each successful reply either ends the upload, when it carries an attachment id, or starts the
 * next chunk, so a task has at most one request in flight. The task field works as a shared token:
 * cancel and finish set it to null, and a reply whose listener belongs to another task is dropped.
 * setCallback must be called first, because every ending path calls the callback.
 */
package com.prinelio.biddingmobile.service.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinelio.biddingmobile.bean.GuaranteeThawApplyPictureUploadParams;
import com.prinelio.biddingmobile.bean.PictureUploadInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.parser.SingleResultParser;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.List;

/**
 * 图片分块上传
 * 按顺序逐块 POST（Base64 分块参数转成 json），上一块成功后再传下一块；
 * 某块失败则停止，返回结果带附件ID时文件上传完成
 */
public class PictureUploadService {

    private final RestRequestHandler requestService = new RestRequestHandler();

    private final SingleResultParser<PictureUploadInfo> parser = new SingleResultParser<PictureUploadInfo>(
            new TypeToken<ResultSingleInfo<PictureUploadInfo>>() {
            }.getType());

    private PictureUploadCallback callback;

    /**
     * 当前的上传任务，取消或结束后为 null
     */
    private UploadTask task;

    public void setCallback(PictureUploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 依次上传文件分块
     *
     * @param chunks 文件分块参数
     * @param type   调用方传入的类型（1 保证金解冻申请，2 转账凭证），请求地址相同，这里不区分
     */
    public void uploadChunks(List<GuaranteeThawApplyPictureUploadParams> chunks, int type) {
        // Replacing task makes any reply still pending from an earlier upload stale, because that
        // reply's listener compares against this new instance.
        task = new UploadTask(chunks);
        task.uploadChunk(0);
    }

    /**
     * 取消上传：已发出的分块不再处理，后面的分块不再上传
     */
    public void cancel() {
        if (task == null) {
            return;
        }
        // Clearing task before the callbacks run makes the in-flight chunk's listener ignore its
        // reply, so onComplete is not fired a second time.
        task = null;
        callback.onCancel();
        callback.onComplete();
    }

    private class UploadTask {

        private final List<GuaranteeThawApplyPictureUploadParams> chunks;

        UploadTask(List<GuaranteeThawApplyPictureUploadParams> chunks) {
            this.chunks = chunks;
        }

        /**
         * 上传第 position 个分块，全部传完则结束
         */
        void uploadChunk(final int position) {
            // An empty list finishes at once. Running out of chunks without an id also finishes,
            // with onComplete but no onSuccess or onFailure; for example, with 3 chunks positions
            // 0 to 2 upload and position 3 lands here.
            if (position >= chunks.size()) {
                finish();
                return;
            }
            final GuaranteeThawApplyPictureUploadParams chunk = chunks.get(position);
            HashMap<String, Object> params = new HashMap<>();
            params.put("", new Gson().toJson(chunk));
            Command command = new Command("", params, 2);
            requestService.execute(command, null, new ResultListener() {
                @Override
                public void onSuccess(String body) {
                    if (task != UploadTask.this) {
                        return;
                    }
                    ResultSingleInfo<PictureUploadInfo> result = parser.parse(body);
                    // A false status stops the upload. This includes the result onParseFailed
                    // builds for an unreadable body, so a parse failure reaches fail with its
                    // fixed message.
                    if (!result.getStatus()) {
                        fail(chunk.getChunkIndex(), result.getMessage());
                        return;
                    }
                    PictureUploadInfo info = result.getProInfo();
                    // An id means the file is complete. position + 1 is the number of chunks sent,
                    // for example 2 when the id arrives at position 1, and the remaining chunks
                    // are not sent.
                    if (info != null && !TextUtils.isEmpty(info.getId())) {
                        // 返回附件ID，文件已完整
                        callback.onSuccess(position + 1, info);
                        finish();
                        return;
                    }
                    uploadChunk(position + 1);
                }

                @Override
                public void onFailure(String message) {
                    if (task != UploadTask.this) {
                        return;
                    }
                    fail(chunk.getChunkIndex(), message);
                }
            });
        }

        private void fail(int chunkIndex, String message) {
            callback.onFailure(chunkIndex, message);
            finish();
        }

        private void finish() {
            task = null;
            callback.onComplete();
        }
    }
}
