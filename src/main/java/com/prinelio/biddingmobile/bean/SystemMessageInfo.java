/*
 * Holds one system message: its id, title, content, creation time as a String, and a read flag.
 */
package com.prinelio.biddingmobile.bean;

public class SystemMessageInfo
{
	private String Content;
	
	private String CreateTime;
	
	private String Id;

	private boolean IsRead;
	
	private String Title;

	public String getContent()
	{
		return this.Content;
	}
	
	public String getCreateTime()
	{
		return this.CreateTime;
	}

	public String getId()
	{
		return this.Id;
	}
	
	public String getTitle()
	{
		return this.Title;
	}
	
	/**
	 * The read flag's accessors are named isRead and setRead rather than after the field IsRead;
	 * the flag defaults to false, so a message reads as unread until it is set.
	 */
	public boolean isRead()
	{
		return this.IsRead;
	}
	
	public void setContent(String content)
	{
		this.Content = content;
	}
	
	public void setCreateTime(String createTime)
	{
		this.CreateTime = createTime;
	}

	public void setId(String id)
	{
		this.Id = id;
	}

	public void setRead(boolean isRead)
	{
		this.IsRead = isRead;
	}
	
	public void setTitle(String title)
	{
		this.Title = title;
	}
	
	
}
