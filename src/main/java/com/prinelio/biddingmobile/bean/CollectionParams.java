/*
 * Request parameters that add a single Id to the base credential fields.
 */
package com.prinelio.biddingmobile.bean;

public class CollectionParams extends BaseParams {

	private String Id;

	public String getId() {
		return Id;
	}

	public void setId(String value) {
		this.Id = value;
	}
}
