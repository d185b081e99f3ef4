/*
 * Holds one company qualification: a certificate number, the start and end times of its validity,
 * and two name and identifier pairs, Id with Name and QualificationID with QualificationName.
 */
package com.prinelio.biddingmobile.bean;

/** 
 *
 * QualificationInfo 公司资质信息
 */
public class QualificationInfo
{
	private String CertificateNumber;
	
	/**
	 * Both start and end times are Strings; nothing here parses them or checks that the start
	 * comes before the end.
	 */
	private String EndTime;
	
	private String Id;

	private String Name;
	
	private String QualificationID;
	
	private String QualificationName;

	private String StartTime;

	public String getCertificateNumber()
	{
		return this.CertificateNumber;
	}
	
	public String getEndTime()
	{
		return this.EndTime;
	}
	
	public String getId()
	{
		return this.Id;
	}

	public String getName()
	{
		return this.Name;
	}
	
	public String getQualificationID()
	{
		return this.QualificationID;
	}
	
	public String getQualificationName()
	{
		return this.QualificationName;
	}

	public String getStartTime()
	{
		return this.StartTime;
	}
	
	public void setCertificateNumber(String certificateNumber)
	{
		this.CertificateNumber = certificateNumber;
	}
	
	public void setEndTime(String endTime)
	{
		this.EndTime = endTime;
	}
	
	public void setId(String id)
	{
		this.Id = id;
	}

	public void setName(String name)
	{
		this.Name = name;
	}
	
	/**
	 * The parameter is spelled qualificationId, while the field and the getter use
	 * QualificationID; all of them refer to the same value.
	 */
	public void setQualificationID(String qualificationId)
	{
		this.QualificationID = qualificationId;
	}
	
	public void setQualificationName(String qualificationName)
	{
		this.QualificationName = qualificationName;
	}
	
	public void setStartTime(String startTime)
	{
		this.StartTime = startTime;
	}
	
}
