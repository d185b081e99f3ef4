/*
 * Describes one chunk of an uploaded picture by its size, hash string and index; the class is
 * Serializable, and all three fields are serialized with it.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

public class PictureUploadChunkInfo implements Serializable
{
	/** 分块大小
	 */
	private int ChunkSize;
	
	/** 分块Hash字符串
	 */
	private String HashCode;

	/** 分块索引
	 */
	private int Index;

	public int getChunkSize()
	{
		return ChunkSize;
	}

	public String getHashCode()
	{
		return HashCode;
	}

	public int getIndex()
	{
		return Index;
	}
	
	public void setChunkSize(int chunkSize)
	{
		this.ChunkSize = chunkSize;
	}

	public void setHashCode(String hashCode)
	{
		this.HashCode = hashCode;
	}

	public void setIndex(int index)
	{
		this.Index = index;
	}
}
