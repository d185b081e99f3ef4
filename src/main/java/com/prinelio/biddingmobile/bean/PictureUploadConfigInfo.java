/*
 * Carries two upload limits as ints, the maximum chunk size and the maximum file size; nothing
 * here enforces either limit or checks that the chunk limit is below the file limit.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * PictureUploadConfigInfo 文件上传配置信息
 */
public class PictureUploadConfigInfo
{
	
	/** 最大分块大小
	 */
	private int MaxChunkSize;
	
	/** 文件最大大小
	 */
	private int MaxFileSize;

	public int getMaxChunkSize()
	{
		return MaxChunkSize;
	}
	
	public int getMaxFileSize()
	{
		return MaxFileSize;
	}
	
	public void setMaxChunkSize(int maxChunkSize)
	{
		this.MaxChunkSize = maxChunkSize;
	}
	
	public void setMaxFileSize(int maxFileSize)
	{
		this.MaxFileSize = maxFileSize;
	}
}
