/*
 * Bean for an account that has logged in: a nullable database key, user name, the saved password,
 * a remember flag, whether the last login succeeded, an error count with the error time as text,
 * and a login count. UserDao stores each field in one column of the USER table.
 */
package com.prinelio.biddingmobile.db;

/**
 * 登录过的账号（登录名、记住的密码、登录次数和失败次数）
 */
public class User {

    /**
     * Null until inserted; UserDao then sets it to the new row id.
     */
    private Long id;
    private String userName;
    private String password;
    /**
     * Stored by UserDao as 1 or 0 in a NOT NULL column; when read back, any non-zero value means
     * true.
     */
    private boolean remberStatus;
    private boolean loginSuccess;
    private int loginErrorCount;
    /**
     * Kept as text; nothing here fixes its format.
     */
    private String loginErrorTime;
    private int loginCount;

    public User(Long id, String userName, String password, boolean remberStatus, boolean loginSuccess, int loginErrorCount, String loginErrorTime, int loginCount) {
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.remberStatus = remberStatus;
        this.loginSuccess = loginSuccess;
        this.loginErrorCount = loginErrorCount;
        this.loginErrorTime = loginErrorTime;
        this.loginCount = loginCount;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getRemberStatus() {
        return this.remberStatus;
    }

    public void setRemberStatus(boolean remberStatus) {
        this.remberStatus = remberStatus;
    }

    public boolean getLoginSuccess() {
        return this.loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public int getLoginErrorCount() {
        return this.loginErrorCount;
    }

    public void setLoginErrorCount(int loginErrorCount) {
        this.loginErrorCount = loginErrorCount;
    }

    public String getLoginErrorTime() {
        return this.loginErrorTime;
    }

    public void setLoginErrorTime(String loginErrorTime) {
        this.loginErrorTime = loginErrorTime;
    }

    public int getLoginCount() {
        return this.loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

}
