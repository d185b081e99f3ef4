/*
 * Holds one company's name with its score as a double and its serial number as an int; both
 * numbers default to 0 when never set.
 */
package com.prinelio.biddingmobile.bean;

public class SerialNumberCompany
{
	private String CompanyName;
	
	private double Score;
	
	private int SerialNumber;

	public String getCompanyName()
	{
		return CompanyName;
	}

	public double getScore()
	{
		return Score;
	}

	public int getSerialNumber()
	{
		return SerialNumber;
	}

	public void setCompanyName(String companyName)
	{
		CompanyName = companyName;
	}

	public void setScore(double score)
	{
		Score = score;
	}

	public void setSerialNumber(int serialNumber)
	{
		SerialNumber = serialNumber;
	}
	
}
