/*
 * Plain bean for one pushed message, kept per login account: a nullable database key, a message
 * number, title, content, publish time as text and the owning account name. MessageDao copies each
 * field to and from one column of the MESSAGE table.
 */
package com.prinelio.biddingmobile.db;

/**
 * 推送消息（按登录账号保存）
 */
public class Message {

    /**
     * Null until the row is stored; MessageDao then sets it to the new row id, and a null id
     * counts as not yet saved.
     */
    private Long id;
    private int messageId;
    private String title;
    private String content;
    private String publishTime;
    private String userName;

    public Message(Long id, int messageId, String title, String content, String publishTime, String userName) {
        this.id = id;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.publishTime = publishTime;
        this.userName = userName;
    }

    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishTime() {
        return this.publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
