package com.prinelio.biddingmobile.bean;

/**
 * 保证金申请解冻提交图片
 * 上传图片参数实体
 * <p>
 * Extension string Y 后缀名（即.xxx）
 * ChunkHashCode string Y 文件块hash值
 * Value base64 Y  图片
 * ChunkSize int N 文件块大小
 * ChunkIndex int Y 文件块索引
 * FileSign string Y 文件md5校验ID
 * FileSize long Y 文件大小
 */
public class GuaranteeThawApplyPictureUploadParams extends BaseParams {
    /**
     * One file chunk per request. ChunkIndex places the chunk, ChunkHashCode checks it, and
     * FileSign and FileSize describe the whole file.
     */
    private String ChunkHashCode;
    /**
     * Optional (N). An object whose value is never set sends 0.
     */
    private int ChunkSize;
    private int ChunkIndex;
    private String FileSign;
    /**
     * FileSize is a long, so totals above Integer.MAX_VALUE (2147483647 bytes) still fit.
     */
    private long FileSize;
    /**
     * Includes the leading dot, for example ".jpg".
     */
    private String Extension;
    /**
     * The chunk's image bytes as a base64 string.
     */
    private String Value;

    public String getChunkHashCode() {
        return ChunkHashCode;
    }

    public int getChunkIndex() {
        return ChunkIndex;
    }

    public int getChunkSize() {
        return ChunkSize;
    }

    public String getExtension() {
        return Extension;
    }

    public String getFileSign() {
        return FileSign;
    }

    public long getFileSize() {
        return FileSize;
    }

    public String getValue() {
        return Value;
    }

    public void setChunkHashCode(String chunkHashCode) {
        ChunkHashCode = chunkHashCode;
    }

    public void setChunkIndex(int chunkIndex) {
        ChunkIndex = chunkIndex;
    }

    public void setChunkSize(int chunkSize) {
        ChunkSize = chunkSize;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFileSign(String fileSign) {
        FileSign = fileSign;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public void setValue(String value) {
        Value = value;
    }
}
