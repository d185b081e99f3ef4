/*
 * Pairs an action type code with a phone number; both are plain fields with a getter and setter
 * and no validation.
 */
package com.prinelio.biddingmobile.bean;

/**
 * ActionType int Y
 * Phone string Y 手机号
 */
public class ExceptionRemarkInfo {
    private int ActionType;
    private String Phone;

    public int getActionType() {
        return ActionType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
