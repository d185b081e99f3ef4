package com.prinelio.biddingmobile.service.upload;

import com.prinelio.biddingmobile.bean.PictureUploadInfo;

/**
 * 图片分块上传的结果回调，在主线程执行
 */
public abstract class PictureUploadCallback {

    /**
     * 文件上传完成，info.getId() 为附件ID
     */
    public void onSuccess(int chunkIndex, PictureUploadInfo info) {
    }

    /**
     * 分块上传失败，之后的分块不再上传
     */
    public void onFailure(int chunkIndex, String message) {
    }

    /**
     * 上传结束（成功、失败、取消之后都会调用）
     */
    public void onComplete() {
    }

    /**
     * 上传已取消
     */
    public void onCancel() {
    }
}
