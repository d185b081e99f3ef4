/*
 * Opens each screen of the app by building a Bundle of named extras and passing it to one private
 * start method. That method wraps the bundle in an explicit Intent for the target Activity. The
 * singleton keeps no state, so each public method stands alone and can be called with any Context.
 * The string keys and value types put here are what the target pages read back. A key renamed on
 * only one side leaves the target without that value. Some pages are reached by more than one
 * method, and those methods differ only in one flag.
 */
package com.prinelio.biddingmobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinelio.biddingmobile.bean.AgcAppliedProjectInfo;
import com.prinelio.biddingmobile.bean.AgcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.CstcAppliedProjectInfo;
import com.prinelio.biddingmobile.bean.CstcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.GuaranteeFreezeRecordThawStatusInfo;
import com.prinelio.biddingmobile.bean.OrderInfo;
import com.prinelio.biddingmobile.bean.Recommendation;

/**
 * 页面跳转：每个方法打开一个页面，并带上目标页面读取的参数
 */
public class ActivityNavigator {
    /**
     * Created lazily by getInstance and never reset.
     */
    private static ActivityNavigator instance;

    private ActivityNavigator() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ActivityNavigator getInstance() {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    /**
     * Common path for every navigation; a null bundle means the Intent carries no extras.
     */
    private void start(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // 非Activity的Context需要新任务栈
        if (!(context instanceof Activity)) {
            // Android requires this flag when startActivity is called from a Context that is not
            // an Activity, such as the application context; without it the call can throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开页面（不带参数）
     */
    public void openActivity(Context context, Class<?> cls) {
        start(context, cls, null);
    }

    /**
     * 主页面，指定tab
     */
    public void openMain(Context context, int currentTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("currentTab", currentTab);
        start(context, MainActivity.class, bundle);
    }

    /**
     * 网页
     */
    public void openWebPage(Context context, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        // JavaScript is always enabled for pages opened this way.
        bundle.putBoolean("enabledjs", true);
        start(context, HtmlActivity.class, bundle);
    }

    /**
     * 网页，子页面使用指定标题
     */
    public void openHtmlWithChildTitle(Context context, String url, String title, String childTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("enabledjs", true);
        // Same three extras as openWebPage, plus childtitle.
        bundle.putString("childtitle", childTitle);
        start(context, HtmlActivity.class, bundle);
    }

    /**
     * 登录
     *
     * @param source 来源
     */
    public void openLogin(Context context, int source) {
        // Passes an empty projectId and isAgc false, so this login carries no project to apply for
        // afterwards.
        startLogin(context, source, "", false);
    }

    /**
     * 登录，登录后申请关注项目
     */
    public void startLogin(Context context, int source, String projectId, boolean isAgc) {
        Bundle bundle = new Bundle();
        bundle.putInt("source", source);
        bundle.putString("projectId", projectId);
        bundle.putBoolean("isAgc", isAgc);
        start(context, LoginActivity.class, bundle);
    }

    /**
     * 申请关注项目
     *
     * @param source 1工程建设列表，2招标代理列表，3项目详情
     */
    public void startApply(Context context, String projectId, boolean isAgc, int source) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putInt("source", source);
        // isAgc picks the apply screen: true opens AgcApplyActivity and false opens
        // CstcApplyActivity. Both receive the same projectId and source extras.
        start(context, isAgc ? AgcApplyActivity.class : CstcApplyActivity.class, bundle);
    }

    /**
     * 招标代理申请确认
     */
    public void startAgcApplyConfirm(Context context, int selectPosition, AgcProjectInfoDetail projectInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectPosition", selectPosition);
        // putSerializable only accepts Serializable values, so the bean type passed here must stay
        // Serializable.
        bundle.putSerializable("projectInfo", projectInfo);
        start(context, AgcApplyConfirmActivity.class, bundle);
    }

    /**
     * 工程建设申请确认
     */
    public void startCstcApplyConfirm(Context context, String price, int selectPosition, CstcProjectInfoDetail projectInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("price", price);
        bundle.putInt("selectPosition", selectPosition);
        bundle.putSerializable("projectInfo", projectInfo);
        // The price travels as a String, alongside the selected position and the project bean.
        start(context, CstcApplyConfirmActivity.class, bundle);
    }

    /**
     * 招标代理项目详情
     */
    public void openAgcProject(Context context, String projectId, boolean isExpired, boolean applyStatus, boolean collectStatus) {
        // Agc and Cstc details share DetailActivity; only the isAgc extra differs (true here,
        // false in openCstcProject).
        openDetail(context, projectId, isExpired, applyStatus, collectStatus, true);
    }

    /**
     * 工程建设项目详情
     */
    public void openCstcProject(Context context, String projectId, boolean isExpired, boolean applyStatus, boolean collectStatus) {
        openDetail(context, projectId, isExpired, applyStatus, collectStatus, false);
    }

    /**
     * Puts the three status flags and isAgc under fixed keys that DetailActivity reads.
     */
    private void openDetail(Context context, String projectId, boolean isExpired, boolean applyStatus, boolean collectStatus, boolean isAgc) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putBoolean("isExpired", isExpired);
        bundle.putBoolean("applyStatus", applyStatus);
        bundle.putBoolean("collectStatus", collectStatus);
        bundle.putBoolean("isAgc", isAgc);
        start(context, DetailActivity.class, bundle);
    }

    /**
     * 招标代理已报名项目详情
     */
    public void openAgcAppliedDetail(Context context, AgcAppliedProjectInfo projectInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("projectInfo", projectInfo);
        start(context, AgcAppliedDetailActivity.class, bundle);
    }

    /**
     * 工程建设已报名项目详情
     */
    public void openCstcAppliedDetail(Context context, CstcAppliedProjectInfo projectInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("projectInfo", projectInfo);
        // Both applied-detail pages read their bean under the key projectInfo. The apply-confirm
        // pages use that same key for a different bean type.
        start(context, CstcAppliedDetailActivity.class, bundle);
    }

    /**
     * 公招项目详情
     */
    public void showProjectDetail(Context context, Recommendation recommendation, boolean collectStatus) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("recommendation", recommendation);
        bundle.putBoolean("collectStatus", collectStatus);
        start(context, ProjectDetailActivity.class, bundle);
    }

    /**
     * 保证金解冻申请
     */
    public void openThawApply(Context context, GuaranteeFreezeRecordThawStatusInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        start(context, ApplyActivity.class, bundle);
    }

    /**
     * 解冻申请详情
     */
    public void openApplyDetail(Context context, String thawApplyId) {
        Bundle bundle = new Bundle();
        bundle.putString("thawApplyId", thawApplyId);
        start(context, ApplyThawDetailActivity.class, bundle);
    }

    /**
     * 转账凭证详情
     */
    public void openTransferDetail(Context context, String applyId) {
        Bundle bundle = new Bundle();
        bundle.putString("applyId", applyId);
        start(context, TransferVoucherDetailActivity.class, bundle);
    }

    /**
     * 图片预览
     */
    public void openImagePreview(Context context, String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        start(context, PhotoActivity.class, bundle);
    }

    /**
     * 订单详情
     */
    public void showOrderDetail(Context context, String orderUid) {
        Bundle bundle = new Bundle();
        bundle.putString("orderUid", orderUid);
        start(context, OrderInfoActivity.class, bundle);
    }

    /**
     * 订单异常
     */
    public void openOrderException(Context context, OrderInfo orderInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", orderInfo);
        start(context, OrderExceptionActivity.class, bundle);
    }

    /**
     * 系统消息详情
     */
    public void openSystemMessageDetail(Context context, String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        start(context, SystemMessageDetailActivity.class, bundle);
    }

    /**
     * 账户中心
     */
    public void openUserCenter(Context context, boolean isThaw, boolean isTransfer) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isThaw", isThaw);
        bundle.putBoolean("isTransfer", isTransfer);
        start(context, AccountActivity.class, bundle);
    }

    /**
     * 人员项目
     */
    public void startEmployeeProjects(Context context, String empId, String empName) {
        // The project, achievement and credit pages all get their extras from employeeBundle, so
        // they all receive empId and empName.
        start(context, EmpProjectActivity.class, employeeBundle(empId, empName));
    }

    /**
     * 人员业绩
     */
    public void openPersonAchievement(Context context, String empId, String empName) {
        start(context, PersonAchievementActivity.class, employeeBundle(empId, empName));
    }

    /**
     * 人员信用
     */
    public void startEmployeeCredit(Context context, String empId, String empName) {
        start(context, CreditActivity.class, employeeBundle(empId, empName));
    }

    /**
     * Stores both values exactly as given; null values are put into the bundle as well.
     */
    private Bundle employeeBundle(String empId, String empName) {
        Bundle bundle = new Bundle();
        bundle.putString("empId", empId);
        bundle.putString("empName", empName);
        return bundle;
    }

    /**
     * 人员业绩搜索
     */
    public void openPersonAchievementSearch(Context context, String empId) {
        Bundle bundle = new Bundle();
        // Unlike the employee pages, the search pages receive only empId and no empName.
        bundle.putString("empId", empId);
        start(context, PersonAchievementSearchActivity.class, bundle);
    }

    /**
     * 人员项目搜索
     */
    public void toEmpProjectSearch(Context context, String empId) {
        Bundle bundle = new Bundle();
        bundle.putString("empId", empId);
        start(context, EmpProjectSearchActivity.class, bundle);
    }

    /**
     * 评分排名
     */
    public void startScoreRank(Context context, String projectId, String applyId) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("applyId", applyId);
        start(context, ScoreActivity.class, bundle);
    }

    /**
     * 变更项目负责人
     */
    public void startUpdateLeader(Context context, String projectId, String oldIdCard, String applyId, String oldLeaderName, int flag) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("oldIdCard", oldIdCard);
        bundle.putString("applyId", applyId);
        bundle.putString("oldLeaderName", oldLeaderName);
        // The flag is passed through as an int for UpdateLeaderActivity to interpret.
        bundle.putInt("flag", flag);
        start(context, UpdateLeaderActivity.class, bundle);
    }
}
