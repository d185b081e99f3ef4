/*
 * Holds one performance record as plain mutable state: each private field is set by its own setter
 * and returned unchanged by its matching getter, with no validation, conversion or logic linking
 * fields. The project appears twice, as ProjectId and ProjectName, and its type appears both as
 * the int ProjectType and as the text ProjectTypeName. A caller that changes one of a pair has to
 * keep the other consistent itself.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * PerformanceInfo 业绩信息
 */
public class PerformanceInfo
{
	/**
	 * A primitive double, so an amount that was never set reads as 0.0 rather than null.
	 */
	private double Amount;
	
	private String PerformanceId;
	
	private String ProjectId;
	
	private String ProjectLeaderId;
	
	private String ProjectLeaderName;
	
	private String ProjectName;
	
	private int ProjectType;
	
	private String ProjectTypeName;
	
	private String PublishStatus;
	
	/**
	 * Kept as a String; nothing here parses it or checks its format.
	 */
	private String SubmitTime;
	
	private boolean IsSimilarProject;
	
	public double getAmount()
	{
		return this.Amount;
	}

	public String getPerformanceId()
	{
		return this.PerformanceId;
	}

	public String getProjectId()
	{
		return this.ProjectId;
	}
	
	public String getProjectLeaderId()
	{
		return this.ProjectLeaderId;
	}

	public String getProjectLeaderName()
	{
		return this.ProjectLeaderName;
	}

	public String getProjectName()
	{
		return this.ProjectName;
	}
	
	public int getProjectType()
	{
		return this.ProjectType;
	}

	public String getProjectTypeName()
	{
		return this.ProjectTypeName;
	}

	public String getPublishStatus()
	{
		return this.PublishStatus;
	}
	
	public String getSubmitTime()
	{
		return this.SubmitTime;
	}
	
	/**
	 * The getter name puts "is" in front of the field name IsSimilarProject, while the matching
	 * setter is setIsSimilarProject; both reach the same field.
	 */
	public boolean isIsSimilarProject()
	{
		return this.IsSimilarProject;
	}
	
	public void setAmount(double amount)
	{
		Amount = amount;
	}

	public void setIsSimilarProject(boolean isSimilarProject)
	{
		this.IsSimilarProject = isSimilarProject;
	}

	public void setPerformanceId(String performanceId)
	{
		PerformanceId = performanceId;
	}

	public void setProjectId(String projectId)
	{
		this.ProjectId = projectId;
	}
	
	public void setProjectLeaderId(String projectLeaderId)
	{
		this.ProjectLeaderId = projectLeaderId;
	}

	public void setProjectLeaderName(String projectLeaderName)
	{
		ProjectLeaderName = projectLeaderName;
	}

	public void setProjectName(String projectName)
	{
		ProjectName = projectName;
	}

	public void setProjectType(int projectType)
	{
		this.ProjectType = projectType;
	}

	public void setProjectTypeName(String projectTypeName)
	{
		ProjectTypeName = projectTypeName;
	}
	
	public void setPublishStatus(String publishStatus)
	{
		PublishStatus = publishStatus;
	}
	
	public void setSubmitTime(String submitTime)
	{
		SubmitTime = submitTime;
	}
	
	
}
