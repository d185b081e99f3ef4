/*
 * One credit entry with an id, a name, a document number, a rating name and a publish date, all
 * kept as text.
 */
package com.prinelio.biddingmobile.bean;

public class CreditInfo {

	private String DocumentNumber;
	private String Id;
	private String Name;
	/**
	 * Stored as raw text; nothing here parses or checks its format, so callers that compare dates
	 * must parse it first.
	 */
	private String PublishDate;
	private String RatingName;

	public String getDocumentNumber() {
		return DocumentNumber;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public String getRatingName() {
		return RatingName;
	}

	public void setDocumentNumber(String value) {
		this.DocumentNumber = value;
	}

	public void setId(String value) {
		this.Id = value;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public void setPublishDate(String value) {
		this.PublishDate = value;
	}

	public void setRatingName(String value) {
		this.RatingName = value;
	}

}
