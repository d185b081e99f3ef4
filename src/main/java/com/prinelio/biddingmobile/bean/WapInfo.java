/*
 * Plain holder for a project id, a boolean switch flag and an integer project type, each read and
 * written through its getter and setter with no checks and only Java's default values.
 */
package com.prinelio.biddingmobile.bean;

public class WapInfo {
    //项目id
    private String projectId;
    private boolean isSwitch;
    private int projectType;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }
}
