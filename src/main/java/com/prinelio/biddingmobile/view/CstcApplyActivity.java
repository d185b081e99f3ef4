/*
 * Runs a sign-up form for one project. The project id and a source code come from the launch
 * intent, and a first request checks the session. Only if that request succeeds does the activity
 * build its views and start two more requests: one for the project detail, which supplies the
 * contract list, and one for the contact details. The user picks a contract from a popup, picks a
 * guarantee type and ticks the promise and qualification boxes; ABC contracts also need a floating
 * quote. Submitting copies the choices into the project detail and opens the confirm screen. When
 * the static reload flag is true on resume, the contract just applied for is dropped and the next
 * one is shown, or the screen closes.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.ContractAdapter;
import com.prinelio.biddingmobile.bean.ContactInfo;
import com.prinelio.biddingmobile.bean.CstcContract;
import com.prinelio.biddingmobile.bean.CstcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.ContactInfoParser;
import com.prinelio.biddingmobile.parser.CstcProjectInfoDetailParser;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.AlarmUtil;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.app.StringUtils;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 报名申报activity
 */
public class CstcApplyActivity extends BiddingBaseActivity {
    TextView projectNumberText;
    TextView projectNameText;
    TextView publishTimeText;
    TextView endTimeText;
    TextView quotationsText;
    TextView contractText;
    TextView quoteTypeText;
    TextView limitPriceText;
    EditText priceInput;
    TextView guaranteeAmountText;
    TextView mobileText;
    TextView phoneText;
    TextView faxText;
    ImageView guaranteeACheck;
    ImageView guaranteeBImage;
    TextView guaranteeAText;
    TextView guaranteeBText;
    ImageView promiseCheck;
    TextView promiseText;
    ImageView qualificationCheck;
    TextView qualificationText;
    ScrollView scrollView;
    LinearLayout contractPriceLayout;
    LinearLayout guaranteeALayout;
    LinearLayout guaranteeBLayout;
    RelativeLayout contractLayout;
    Button nextButton;
    /**
     * Read in initViews; the guarantee B checks in initViews and updateGuaranteeAUi depend on it.
     */
    UserInfo userInfo;
    /**
     * The popup view, list and window are created lazily on the first contract tap and then
     * reused.
     */
    View popupView;
    ListView contractListView;
    PopupWindow popupWindow;

    /**
     * Sent with the session check and the detail request, and passed to login when the session has
     * expired.
     */
    String projectId;

    /**
     * Only the value 3 is acted on: in onResume it tells DetailActivity to finish once no
     * contracts are left.
     */
    int source;

    /**
     * -1 means no guarantee chosen yet, which validateApply rejects. Guarantee A sets 2 and
     * guarantee B sets 1; submitApply sends the value as a string.
     */
    int priceType = -1;

    // 是否是ABC级
    boolean isAbc;

    // 浮动报价
    String priceText = "";

    // 联系方式
    ContactInfo contactInfo;

    // 项目详情
    CstcProjectInfoDetail projectDetail;

    // 报名合同
    List<CstcContract> contracts;

    // 索引
    int selectedContractIndex;

    // 是否接受承诺
    boolean promiseChecked = false;

    // 是否确认资质要求
    boolean qualificationChecked = false;

    /**
     * Static, so another screen can set it before this one resumes; onResume clears it at once, so
     * each set gives one reload.
     */
    public static boolean reloadOnResume = false;

    /**
     * Layout that the base class inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cstc_apply;
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();

        // 返回
        this.finish();
    }

    @Override
    protected void initData() {
        // Expects the launching intent to carry extras holding projectId and source.
        Bundle bundle = getIntent().getExtras();
        projectId = bundle.getString("projectId");
        source = bundle.getInt("source");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every control this activity registers, plus the popup list, ends up here or in the
        // popup's own listeners.
        switch (v.getId()) {
            // 承诺书协议；
            case R.id.img_promise:
            case R.id.txt_promise_confirm:
                // The check image and its label toggle the same flag, so tapping either one flips
                // the state.
                promiseChecked = !promiseChecked;
                promiseCheck.setBackgroundResource(promiseChecked ? R.mipmap.remember_checked : R.mipmap.remember_unchecked);
                break;
            case R.id.img_qualifation:
            case R.id.txt_qualifation_confirm:
                qualificationChecked = !qualificationChecked;
                qualificationCheck.setBackgroundResource(qualificationChecked ? R.mipmap.remember_checked : R.mipmap.remember_unchecked);
                break;
            case R.id.ll_guarantee_a:
                // Guarantee A can always be chosen; its listener is set without any condition in
                // initViews.
                priceType = 2;
                updateGuaranteeAUi();
                break;
            case R.id.ll_guarantee_b:
                // Reached only when guarantee B is open and enabled for the user, because
                // initViews registers this listener only then.
                priceType = 1;
                updateGuaranteeBUi();
                break;
            case R.id.txt_promise:
                ActivityNavigator.getInstance().openActivity(this, PromiseActivity.class);
                break;
            case R.id.txt_qualifation:
                ActivityNavigator.getInstance().openActivity(this, QualificationActivity.class);
                break;
            case R.id.btn_next:
                submitApply();
                break;
            case R.id.rl_contract:
                // With no contracts loaded yet, or all removed, there is nothing to choose, so the
                // popup is not built.
                if (contracts == null || contracts.size() == 0) {
                    return;
                }
                ensurePopup();
                // The list is rebound on every open so the adapter gets the current list and
                // selected index.
                bindContractList();

                //在页面正中间显示弹窗
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

            default:
                break;
        }
    }

    private void updateGuaranteeAUi(){
        guaranteeACheck.setBackgroundResource(R.mipmap.detail_checked);
        guaranteeAText.setTextColor(ContextCompat.getColor(this, R.color.text_007fe0));

        // B's unselected look is restored only when B is available; otherwise B keeps the greyed
        // style initViews gave it.
        if(userInfo.getIsGuaranteeOpen() && userInfo.getIsGuaranteeEnable()){
            guaranteeBImage.setBackgroundResource(R.mipmap.detail_circle_check);
            guaranteeBText.setTextColor(ThemeUtil.isSunMode(this) ?
                    ContextCompat.getColor(this, R.color.text_1f1f1f) :
                    ContextCompat.getColor(this, R.color.text_909090));
        }
    }

    /**
     * Marks B as selected and A as unselected, using the theme colour for A's text.
     */
    private void updateGuaranteeBUi(){
        guaranteeACheck.setBackgroundResource(R.mipmap.detail_circle_check);
        guaranteeBImage.setBackgroundResource(R.mipmap.detail_checked);
        guaranteeAText.setTextColor(ThemeUtil.isSunMode(this) ?
                ContextCompat.getColor(this, R.color.text_1f1f1f) :
                ContextCompat.getColor(this, R.color.text_909090));
        guaranteeBText.setTextColor(ContextCompat.getColor(this, R.color.text_007fe0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first, because checkLogin sends projectId and finishes the screen when
        // it is empty.
        initData();
        checkLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing, so it does not outlive the activity.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Normal resumes change nothing; only a flagged resume rebuilds the contract display.
        if (!reloadOnResume) {
            return;
        }
        reloadOnResume = false;

        // If the list is missing or the stored index is out of range, the removal below cannot be
        // done, so the screen closes.
        if (contracts == null || contracts.size() <= selectedContractIndex) {
            this.finish();
            return;
        }

        // Drops the contract that was just applied for. Example: with three contracts and index 1
        // selected, index 1 is removed, two remain, and the index resets to 0 to show the first of
        // them.
        contracts.remove(selectedContractIndex);
        if (contracts.size() == 0) {

            // When opened with source 3 and no contracts are left, DetailActivity is also told to
            // finish.
            if (source == 3) {
                DetailActivity.shouldFinish = true;
            }

            this.finish();
            return;
        }

        // Scrolls back to the top and clears the old quote before showing the next contract.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        priceInput.setText("");
        selectedContractIndex = 0;
        showContract();

    }

    /**
     * 查询数据
     */
    private void checkLogin() {

        // Closes the screen when no project id was passed.
        if (TextUtils.isEmpty(projectId)) {
            this.finish();
        }

        // requestParams is shared, and each request replaces it with a new map before adding the
        // common params.
        requestParams = new HashMap<>();
        requestParams.put("projectId", projectId);
        addCommonParams();
        Command cmd = new Command("", requestParams, 1);
        // Creates the request handler once; the two later load methods reuse it without a null
        // check.
        if (requestService == null) {
            requestService = new RestRequestHandler();
        }
        requestService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ResultBasicInfo basicInfo = new BasicInfoParser().parse(result);
                if (basicInfo == null) {
                    return;
                }
                // The views are found and bound only here, so the view fields stay null until this
                // request has succeeded.
                if (basicInfo.getStatus()) {
                    initTitleBar();
                    leftButton.setBackgroundResource(R.mipmap.return_btn);

                    // 清空标题
                    clearTitle();

                    // 初始化view
                    initViews();

                    // 加载项目详情
                    loadProjectDetail();

                    // 加载联系方式
                    loadContactInfo();
                } else {
                    String msg = basicInfo.getMessage();
                    Toast.makeText(CstcApplyActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // An expired-session message also sends the user to login; any other failure
                    // status just closes the screen after the toast.
                    if (!TextUtils.isEmpty(msg) && msg.contains("登录信息已过期")) {
                        relogin();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String result) {
                // A failed request closes the screen, because the form is never built.
                finish();
            }
        });
    }

    //登录信息过期处理
    private void relogin(){
        // Stops the scheduled message service and clears the stored user before opening login,
        // passing projectId so the flow can come back to this project.
        AlarmUtil.cancelService(
                CstcApplyActivity.this,MessageService.class,
                "com.prinelio.biddingmobile.messageservice");
        BiddingMobileApplication.setUserInfo(null);

        ActivityNavigator.getInstance()
                .startLogin(this, 1, projectId, false);
    }

    /**
     * 清空标题文字
     */
    private void clearTitle() {
        titleView.setText("");
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Each tappable control gets this activity as its listener, and onClick tells them apart
        // by view id.
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        contractLayout = (RelativeLayout) findViewById(R.id.rl_contract);
        // The contract selector's background follows the day or night theme.
        contractLayout.setBackgroundResource(ThemeUtil.isSunMode(this) ?
                R.drawable.btn_apply_select : R.drawable.btn_apply_select_night);
        contractLayout.setOnClickListener(this);

        guaranteeACheck = (ImageView) findViewById(R.id.img_guarantee_a);
        guaranteeBImage = (ImageView) findViewById(R.id.img_guarantee_b);

        promiseCheck = (ImageView) findViewById(R.id.img_promise);
        promiseCheck.setOnClickListener(this);
        // The confirm labels share the check image's click handling, so either one toggles the
        // box.
        findViewById(R.id.txt_promise_confirm).setOnClickListener(this);
        promiseText = (TextView) findViewById(R.id.txt_promise);
        promiseText.setOnClickListener(this);

        qualificationCheck = (ImageView) findViewById(R.id.img_qualifation);
        qualificationCheck.setOnClickListener(this);
        findViewById(R.id.txt_qualifation_confirm).setOnClickListener(this);
        qualificationText = (TextView) findViewById(R.id.txt_qualifation);
        qualificationText.setOnClickListener(this);

        projectNumberText = (TextView) findViewById(R.id.txtNumber);
        projectNameText = (TextView) findViewById(R.id.txtProjectName);
        publishTimeText = (TextView) findViewById(R.id.txtPublishTime);
        endTimeText = (TextView) findViewById(R.id.txtEndTime);
        quotationsText = (TextView) findViewById(R.id.txt_ProjectQuotations);
        contractText = (TextView) findViewById(R.id.txtContract);
        quoteTypeText = (TextView) findViewById(R.id.txtQuoteType);
        limitPriceText = (TextView) findViewById(R.id.txtLimitPrice);
        guaranteeAText = (TextView) findViewById(R.id.txt_guarantee_a);
        guaranteeBText = (TextView) findViewById(R.id.txt_guarantee_b);
        guaranteeAmountText = (TextView) findViewById(R.id.txtGuaranteeAmount);

        contractPriceLayout = (LinearLayout) findViewById(R.id.ll_contract_price);

        guaranteeBLayout = (LinearLayout) findViewById(R.id.ll_guarantee_b);
        guaranteeALayout = (LinearLayout) findViewById(R.id.ll_guarantee_a);
        guaranteeALayout.setOnClickListener(this);


        priceInput = (EditText) findViewById(R.id.edt_price);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mobileText = (TextView) findViewById(R.id.txtMobile);
        phoneText = (TextView) findViewById(R.id.txtPhone);
        faxText = (TextView) findViewById(R.id.txtFax);

        // Guarantee B is clickable only when it is both open and enabled for the user; otherwise
        // its icon and text are greyed to match the theme.
        userInfo = BiddingMobileApplication.getUserInfo();
        if(userInfo.getIsGuaranteeOpen() && userInfo.getIsGuaranteeEnable()){
            guaranteeBLayout.setOnClickListener(this);
            guaranteeBImage.setImageResource(R.mipmap.detail_circle_check);
        }else{
            guaranteeBImage.setImageResource(
                            ThemeUtil.isSunMode(this) ?
                                    R.mipmap.detail_circle_uncheck :
                                    R.mipmap.detail_circle_uncheck_night);
            guaranteeBText.setTextColor(ContextCompat.getColor(this, R.color.text_999999));
        }
    }

    /**
     * 加载项目详情
     */
    private void loadProjectDetail() {
        requestParams = new HashMap<>();
        requestParams.put("projectId", projectId);
        addCommonParams();
        Command cmd = new Command("", requestParams, 1);
        // Uses the handler that checkLogin created.
        requestService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {

                ResultSingleInfo<CstcProjectInfoDetail> detailResultSingleInfo = new CstcProjectInfoDetailParser().parse(result);
                if (detailResultSingleInfo == null) {
                    return;
                }
                // On success the detail is stored and shown, and that in turn loads the contracts.
                if (detailResultSingleInfo.getStatus()) {
                    projectDetail = detailResultSingleInfo.getProInfo();
                    fillProjectInfo();
                } else {
                    // A failure status hides the next button, so no application can be sent
                    // without the detail.
                    nextButton.setVisibility(View.GONE);
                    String msg = detailResultSingleInfo.getMessage();
                    Toast.makeText(CstcApplyActivity.this, msg, Toast.LENGTH_SHORT).show();

                    if (!TextUtils.isEmpty(msg) && msg.contains("登录信息已过期")) {
                        relogin();
                        finish();
                    }
                }
            }

            // Network failures are ignored; the form stays without detail data.
            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * 加载联系方式
     */
    private void loadContactInfo() {
        // Unlike the other two requests, only the common params are sent.
        requestParams = new HashMap<>();
        addCommonParams();
        Command cmd = new Command("", requestParams, 1);
        requestService.execute(cmd, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {

                ResultSingleInfo<ContactInfo> contactInfoResultSingleInfo = new ContactInfoParser().parse(result);
                if (contactInfoResultSingleInfo == null) {
                    return;
                }
                if (contactInfoResultSingleInfo.getStatus()) {
                    contactInfo = contactInfoResultSingleInfo.getProInfo();

                    // A success status with no payload leaves the contact fields as they are.
                    if (contactInfo == null) {
                        return;
                    }
                    mobileText.setText(contactInfo.getMobile());
                    phoneText.setText(contactInfo.getPhone());
                    faxText.setText(contactInfo.getFax());

                } else {
                    // As with the detail, a failure status hides the next button.
                    nextButton.setVisibility(View.GONE);
                    String msg = contactInfoResultSingleInfo.getMessage();
                    Toast.makeText(CstcApplyActivity.this, msg, Toast.LENGTH_SHORT).show();

                    if (!TextUtils.isEmpty(msg) && msg.contains("登录信息已过期")) {
                        relogin();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String result) {
            }
        });
    }

    /**
     * 填充项目详情
     */
    private void fillProjectInfo() {
        // Nothing is filled when the success response held no detail.
        if (projectDetail == null) {
            return;
        }

        projectNumberText.setText(projectDetail.getProjectNumber());
        projectNameText.setText(projectDetail.getProjectName());
        // Each time is parsed and then written back in the same pattern before it is shown.
        publishTimeText.setText(DateUtils.formatDate(
                DateUtils.parseDate(projectDetail.getPublishTime(), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd HH:mm:ss"));
        endTimeText.setText(DateUtils.formatDate(
                DateUtils.parseDate(projectDetail.getEndTime(), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd HH:mm:ss"));
        // Sets the list that the popup, showContract and onResume all index with
        // selectedContractIndex.
        contracts = projectDetail.getContracts();
        showContract();
    }

    /**
     * 提交报名
     */
    private void submitApply() {
        // Validation toasts its own message, so a failed check simply returns.
        if (!validateApply()) {
            return;
        }

        // Without a detail there is nothing to submit, so the screen closes.
        if (projectDetail == null) {
            this.finish();
            return;
        }

        projectDetail.setPriceType("" + priceType);
        // The contact fields are read back from the text views, which hold what loadContactInfo
        // last set.
        projectDetail.setFax(faxText.getText().toString().trim());
        projectDetail.setMobile(mobileText.getText().toString().trim());
        projectDetail.setPhone(phoneText.getText().toString().trim());

        // priceText is refreshed only by validatePrice, which runs only for ABC contracts.
        ActivityNavigator.getInstance().startCstcApplyConfirm(this, priceText, selectedContractIndex, projectDetail);
    }

    /**
     * 验证报名信息
     *
     * @return bool
     */
    private boolean validateApply() {

        String msg = "";
        // Checks run in a fixed order, and only the first failing check's message is shown:
        // guarantee, promise, qualification, then the quote for ABC contracts.
        if (priceType == -1) {
            // 担保方式
            msg = "请选择担保方式!";
        } else if (!promiseChecked) {
            // 承诺书
            msg = "请确认承诺函!";
        } else if (!qualificationChecked) {
            msg = "请确认资质要求!";
        } else if (!isAbc) {
            // 无需浮动报价
            return true;
        } else {
            return validatePrice();
        }

        ToastUtil.showShort(this, msg);
        return false;
    }

    private boolean validatePrice() {
        // Stores the trimmed input in priceText, which submitApply later passes to the confirm
        // screen.
        priceText = priceInput.getText().toString().trim();
        String msg = "";
        if (StringUtils.isEmpty(priceText)) {
            msg = "请输入浮动报价!";
        } else {
            // Accepts 100 with up to two zero decimals, or one or two digits with up to two
            // decimals. "5.25", "05" and "100.00" pass, while "100.5", "101" and "0.123" fail. The
            // anchors make find match the whole string.
            Pattern pattern = Pattern.compile("^(100(\\.0{1,2})?|\\d{1,2}(\\.\\d{1,2})?)$");
            Matcher matcher = pattern.matcher(priceText);
            if (matcher.find()) {
                return true;
            } else {
                msg = "浮动报价须在0-100之间只能保留两位小数!";
            }
        }
        ToastUtil.showShort(this, msg);
        return false;
    }

    /**
     * 确保弹窗
     */
    private void ensurePopup() {
        if (popupWindow == null) {
            // Inflated once; a tap on the root view dismisses the popup.
            popupView = getLayoutInflater().inflate(R.layout.apply_select_popwindow, new LinearLayout(this), false);
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
            });
            //设置pop的宽高属性
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        }
    }

    /**
     * 绑定合同列表
     */
    private void bindContractList() {
        contractListView = (ListView) popupView.findViewById(R.id.listView);
        // The adapter gets the current index, presumably to mark the selected row.
        ContractAdapter adapter = new ContractAdapter(this, contracts, selectedContractIndex);
        contractListView.setAdapter(adapter);
        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row becomes the selected contract, its data is shown, and the popup
                // closes.
                selectedContractIndex = position;
                showContract();

                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 显示合同
     */
    private void showContract() {
        // Does nothing until contracts exist; callers keep selectedContractIndex inside the list's
        // range.
        if (contracts == null || contracts.size() == 0) {
            return;
        }
        CstcContract contract = contracts.get(selectedContractIndex);
        guaranteeAmountText.setText(NumberFormatUtil.formatWanTwoDecimals(contract.getGuaranteeAmount()) + "");
        // A max price of zero or less shows as blank instead of a formatted amount.
        limitPriceText.setText(contract.getMaxPrice() <= 0 ? "" :
                NumberFormatUtil.formatWanTwoDecimals(contract.getMaxPrice()) + "");
        // Sets the flag that decides whether validateApply asks for a floating quote.
        isAbc = contract.getIsABC();

        String q = contract.getProjectQuotations();
        quotationsText.setText(TextUtils.isEmpty(q) || (!q.startsWith("") && !q.startsWith("")) ? "" : "");

        // The quote input is shown only for ABC contracts, matching that check.
        contractPriceLayout.setVisibility(isAbc ? View.VISIBLE : View.GONE);

        contractText.setText(contract.toString());
        quoteTypeText.setText(contract.getProjectQuotations());
        // Clears any quote typed for the previously shown contract.
        priceInput.setText("");
    }
}
