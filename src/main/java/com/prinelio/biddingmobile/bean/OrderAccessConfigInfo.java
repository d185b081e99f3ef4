/*
 * Configuration that controls the payment module. It says whether to show the module and whether
 * paying is enabled, and holds the notice shown when paying is not enabled. It also holds a
 * sandbox flag, a list of recharge notices and a maximum order amount. The setters drop the Is
 * prefix, so setEnablePay writes IsEnablePay, and the booleans are false until set.
 */
package com.prinelio.biddingmobile.bean;

import java.util.List;

/**
 * IsShowPayModule bool 是否显示支付模块
 * IsEnablePay bool 是否允许支付
 * DisableOnlinePayNotice string 不可支付提示(当IsEnablePay为False对应的提示内容)
 * IsEnableSandboxModel bool 是否启用沙盒环境
 * OnlinePayNotices arr 充值提示
 */
public class OrderAccessConfigInfo {
    private boolean IsShowPayModule;
    private boolean IsEnablePay;
    private String DisableOnlinePayNotice;
    private boolean IsEnableSandboxModel;
    /**
     * Stays null until set, and its getter returns the stored list itself, so changes made through
     * that list show up in this object.
     */
    private List<String> OnlinePayNotices;
    /**
     * MaxOrderAmount has no Javadoc entry. As an int, it holds whole amounts only, and 0 is also
     * its unset value.
     */
    private int MaxOrderAmount;

    public String getDisableOnlinePayNotice() {
        return DisableOnlinePayNotice;
    }

    public int getMaxOrderAmount() {
        return MaxOrderAmount;
    }

    public List<String> getOnlinePayNotices() {
        return OnlinePayNotices;
    }

    public boolean isEnablePay() {
        return IsEnablePay;
    }

    public boolean isEnableSandboxModel() {
        return IsEnableSandboxModel;
    }

    public boolean isShowPayModule() {
        return IsShowPayModule;
    }

    public void setDisableOnlinePayNotice(String disableOnlinePayNotice) {
        DisableOnlinePayNotice = disableOnlinePayNotice;
    }

    public void setEnablePay(boolean enablePay) {
        IsEnablePay = enablePay;
    }

    public void setEnableSandboxModel(boolean enableSandboxModel) {
        IsEnableSandboxModel = enableSandboxModel;
    }

    public void setMaxOrderAmount(int maxOrderAmount) {
        MaxOrderAmount = maxOrderAmount;
    }

    public void setOnlinePayNotices(List<String> onlinePayNotices) {
        OnlinePayNotices = onlinePayNotices;
    }

    public void setShowPayModule(boolean showPayModule) {
        IsShowPayModule = showPayModule;
    }
}
