/*
 * Pairs a project's name and number with a list of SerialNumberCompany entries, each of which
 * holds a company name, score and serial number.
 */
package com.prinelio.biddingmobile.bean;

import java.util.List;

public class ScoreSummary
{
	private List<SerialNumberCompany> CompanyList;
	
	private String ProjectName;
	
	private String ProjectNumber;

	/**
	 * Returns the list as stored, which is null until setCompanyList is called; no sorting by
	 * serial number or score is done here.
	 */
	public List<SerialNumberCompany> getCompanyList()
	{
		return CompanyList;
	}

	public String getProjectName()
	{
		return ProjectName;
	}

	public String getProjectNumber()
	{
		return ProjectNumber;
	}

	public void setCompanyList(List<SerialNumberCompany> companyList)
	{
		CompanyList = companyList;
	}

	public void setProjectName(String projectName)
	{
		ProjectName = projectName;
	}

	public void setProjectNumber(String projectNumber)
	{
		ProjectNumber = projectNumber;
	}

	
	
}
