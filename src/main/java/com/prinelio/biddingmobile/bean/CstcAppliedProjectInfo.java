/*
 * Serializable record of one applied contract project, holding names, ids, prices and a reason as
 * text plus two integer codes. It declares no serialVersionUID, so the id Java derives changes
 * whenever fields change, and older serialized instances stop deserializing.
 */
package com.prinelio.biddingmobile.bean;

import java.io.Serializable;

public class CstcAppliedProjectInfo implements Serializable {

	private String ApplyID;
	private String BuyTime;
	private String ContractName;
	/**
	 * The two integer codes are stored and returned unchanged; their values are not interpreted
	 * anywhere in this class.
	 */
	private int ContractOfferType;
	/**
	 * Both prices are strings, so comparing a price with the maximum requires parsing first;
	 * comparing them as text orders "900" above "1000".
	 */
	private String MaxPrices;
	private String Prices;
	private String ProjectID;
	private String ProjectName;
	private String Reason;
	private int SelectStatus;
	private String TextNumber;

	public String getApplyID() {
		return ApplyID;
	}

	public String getBuyTime() {
		return BuyTime;
	}

	public String getContractName() {
		return ContractName;
	}

	public int getContractOfferType() {
		return ContractOfferType;
	}

	public String getMaxPrices() {
		return MaxPrices;
	}

	public String getPrices() {
		return Prices;
	}

	public String getProjectID() {
		return ProjectID;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public String getReason() {
		return Reason;
	}

	public int getSelectStatus() {
		return SelectStatus;
	}

	public String getTextNumber() {
		return TextNumber;
	}

	public void setApplyID(String value) {
		this.ApplyID = value;
	}

	public void setBuyTime(String value) {
		this.BuyTime = value;
	}

	public void setContractName(String value) {
		this.ContractName = value;
	}

	public void setContractOfferType(int value) {
		this.ContractOfferType = value;
	}

	public void setMaxPrices(String value) {
		this.MaxPrices = value;
	}

	public void setPrices(String value) {
		this.Prices = value;
	}

	public void setProjectID(String value) {
		this.ProjectID = value;
	}

	public void setProjectName(String value) {
		this.ProjectName = value;
	}

	public void setReason(String value) {
		this.Reason = value;
	}

	public void setSelectStatus(int value) {
		this.SelectStatus = value;
	}

	public void setTextNumber(String value) {
		this.TextNumber = value;
	}

}
