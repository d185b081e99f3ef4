/*
 * Request parameters that add a project id and a project leader id to the Credential and
 * PhoIdentify fields inherited from BaseParams.
 */
package com.prinelio.biddingmobile.bean;

public class AgcApplyParams extends BaseParams {

	private String ProjectId;
	private String ProjectLeaderId;
	

	public String getProjectId() {
		return ProjectId;
	}

	public String getProjectLeaderId() {
		return ProjectLeaderId;
	}

	public void setProjectId(String value) {
		ProjectId = value;
	}

	public void setProjectLeaderId(String value) {
		ProjectLeaderId = value;
	}

}
