/*
 * Bean for a project the user has already read: a nullable database key, the project id text and a
 * type number, which the class comment gives as 1 or 2. ReadItemDao stores it in the READ_ITEM
 * table.
 */
package com.prinelio.biddingmobile.db;

/**
 * 已读过的项目（type: 1 施工, 2 代理）
 */
public class ReadItem {

    private Long id;
    private String projectId;
    private int type;

    public ReadItem(Long id, String projectId, int type) {
        this.id = id;
        this.projectId = projectId;
        this.type = type;
    }

    public ReadItem() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
