/*
 * Describes a whole uploaded file by its size, hash, sign and Id, the chunk size used, and a list
 * of per-chunk PictureUploadChunkInfo entries.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;
import java.util.List;

/** 
 *
 * PictureUploadInfo 文件上传信息
 */
public class PictureUploadInfo implements Serializable
{
	/** 分块信息
	 */
	private List<PictureUploadChunkInfo> ChunkInfos;
	
	/** 分块大小
	 */
	private int ChunkSize;
	
	/** 文件Hash
	 */
	private String FileHashCode;
	
	/** 该文件唯一标示
	 */
	private String FileSign;
	
	/** 文件大小
	 */
	private long FileSize;
	
	private String Id;

	/**
	 * Returns the stored list itself, so changes made through the returned list show in this
	 * object; it is null until setChunkInfos is called.
	 */
	public List<PictureUploadChunkInfo> getChunkInfos()
	{
		return ChunkInfos;
	}

	public int getChunkSize()
	{
		return ChunkSize;
	}

	public String getFileHashCode()
	{
		return FileHashCode;
	}

	public String getFileSign()
	{
		return FileSign;
	}

	public long getFileSize()
	{
		return FileSize;
	}

	public String getId()
	{
		return Id;
	}

	/**
	 * The field is declared as the List interface, so serializing this object works only if the
	 * list passed here is itself a serializable implementation.
	 */
	public void setChunkInfos(	List<PictureUploadChunkInfo> chunkInfos)
	{
		this.ChunkInfos = chunkInfos;
	}

	public void setChunkSize(int chunkSize)
	{
		this.ChunkSize = chunkSize;
	}

	public void setFileHashCode(String fileHashCode)
	{
		this.FileHashCode = fileHashCode;
	}

	public void setFileSign(String fileSign)
	{
		this.FileSign = fileSign;
	}

	public void setFileSize(long fileSize)
	{
		this.FileSize = fileSize;
	}

	public void setId(String id)
	{
		this.Id = id;
	}
}
