/*
 * Holds one search-history entry, stored by KeyWordInfoDao in KEY_WORD_INFO; a null id marks an
 * entry not yet inserted.
 */
package com.prinelio.biddingmobile.db;

import java.util.Date;

/**
 * 搜索历史关键字（type 区分搜索页）
 */
public class KeyWordInfo {

    private Long id;
    private String keyword;
    /**
     * A primitive, so it is 0 unless set and is always written to the NOT NULL TYPE column.
     */
    private int type;
    /**
     * Stored as epoch milliseconds and may be null.
     */
    private Date time;

    public KeyWordInfo(Long id, String keyword, int type, Date time) {
        this.id = id;
        this.keyword = keyword;
        this.type = type;
        this.time = time;
    }

    public KeyWordInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getTime() {
        return this.time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

}
