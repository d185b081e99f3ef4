package com.prinelio.biddingmobile.service.upload;

import com.prinelio.biddingmobile.bean.PictureUploadInfo;

/**
 * 图片分块上传的结果回调，在主线程执行
 * 每一对方法含义相同、都会被调用，调用方只重写自己用到的那一套
 */
public abstract class PictureUploadCallback {

    /**
     * 文件上传完成，info.getId() 为附件ID
     */
    public void onSuccess(int chunkIndex, PictureUploadInfo info) {
    }

    public void onUploaded(int chunkCount, PictureUploadInfo info) {
    }

    /**
     * 分块上传失败，之后的分块不再上传
     */
    public void onFailure(int chunkIndex, String message) {
    }

    public void onError(int index, String errorMsg) {
    }

    /**
     * 上传结束（成功、失败、取消之后都会调用）
     */
    public void onComplete() {
    }

    public void onFinished() {
    }

    /**
     * 上传已取消
     */
    public void onCancel() {
    }

    public void onCancelled() {
    }
}
