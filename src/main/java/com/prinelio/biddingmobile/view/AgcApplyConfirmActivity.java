/*
 * Shows a summary of the chosen project and leader, then submits the application. initData reads
 * the leader index and the serialized project detail, and picks the leader at that index from the
 * detail's leader list. onCreate then binds the views and fills them in that order. submitApply
 * sends the apply parameters as JSON. On success it refreshes the fragment list, records the apply
 * time, raises the flags that make the earlier screens close or reload, and then closes.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.AgcApplyParams;
import com.prinelio.biddingmobile.bean.AgcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.ProjectLeader;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.Date;
import java.util.HashMap;

public class AgcApplyConfirmActivity extends BaseApplyConfirmActivity {
    /**
     * Taken from the project detail's leader list at selectPosition.
     */
    ProjectLeader leader;
    AgcProjectInfoDetail projectInfo;
    int selectPosition;
    TextView numberText;
    TextView projectNameText;
    TextView comAchievementText;
    TextView scoreText;
    TextView personIdCardText;
    TextView mobileText;
    TextView phoneText;
    TextView faxText;
    TextView leaderText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agc_apply_confirm;
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        selectPosition = bundle.getInt("selectPosition");
        projectInfo = (AgcProjectInfoDetail)bundle.getSerializable("projectInfo");

        // selectPosition has to be a valid index into this list. The previous screen sends an
        // index into the same list it showed.
        leader = projectInfo.getProjectLeader().get(selectPosition);
    }

    /**
     * 初始化组件
     */
    private void initViews(){
        // applyButton is declared in the base class.
        applyButton = (Button)findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        numberText = (TextView)findViewById(R.id.txtNumber);
        projectNameText = (TextView)findViewById(R.id.txtProjectName);
        comAchievementText = (TextView)findViewById(R.id.txtComAchievement);
        scoreText = (TextView)findViewById(R.id.txtScore);
        leaderText = (TextView)findViewById(R.id.txtLeader);
        personIdCardText = (TextView)findViewById(R.id.txtPersonIdCard);
        mobileText = (TextView)findViewById(R.id.txtMobile);
        phoneText = (TextView)findViewById(R.id.txtPhone);
        faxText = (TextView)findViewById(R.id.txtFax);
    }

    /**
     * 给界面赋值
     */
    private void showProjectInfo(){
        if(projectInfo == null)
            return;
        numberText.setText(projectInfo.getProjectNumber());
        projectNameText.setText(projectInfo.getProjectName());
        comAchievementText.setText(""+projectInfo.getPerformanceCount()+""+projectInfo.getPerformanceType()+"");
        // Adds a fixed note after the credit score.
        scoreText.setText(projectInfo.getCreditScore()+"（比选公告中要求工程招标代理资格的适用）");
        mobileText.setText(projectInfo.getMobile());
        phoneText.setText(projectInfo.getPhone());
        faxText.setText(projectInfo.getFax());
        leaderText.setText(leader.getValue());
        personIdCardText.setText(leader.getIdCard());
    }

    @Override
    void submitApply(){
        // The button is made unclickable while the request is pending, to block repeat
        // submissions. Both callbacks make it clickable again.
        applyButton.setClickable(false);
        requestParams = new HashMap<>();
        // The whole parameter object goes as one JSON string under a single key.
        requestParams.put("", new Gson().toJson(buildApplyParams()));
        Command cmd = new Command("",requestParams,2);
        requestService.execute(cmd,null,new ResultListener() {
            @Override
            public void onSuccess(String result) {
                applyButton.setClickable(true);
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo response = parser.parse(result);
                if(response.getStatus()){
                    sendFragmentRefresh(2,true);
                    ToastUtil.showShort(AgcApplyConfirmActivity.this,"参加比选成功");
                    // Stores the current time in milliseconds, as a string, under the key from
                    // getLastApplyTimeKey.
                    PreferenceUtil.put(AgcApplyConfirmActivity.this,getLastApplyTimeKey(),String.valueOf(new Date().getTime()));
                    // Other screens read these flags in their own lifecycle. The apply screen
                    // closes itself. The collect and search screens are told to reload only if
                    // their clickedItem flag shows the user came from them.
                    AgcApplyActivity.applied = true;
                    if(AgcCollectFragment.clickedItem){
                        AgcCollectFragment.reloadOnResume = true;
                    }
                    if(AgcSearchActivity.clickedItem){
                        AgcSearchActivity.reloadOnResume = true;
                    }
                    finish();
                }else{
                    ToastUtil.showShort(AgcApplyConfirmActivity.this,response.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                applyButton.setClickable(true);
            }
        });
    }

    // 组装报名请求参数
    private AgcApplyParams buildApplyParams(){
        // The credential comes from the global user info, so a logged-in user must be set. The
        // device id comes from DeviceUtil.
        AgcApplyParams params = new AgcApplyParams();
        params.setProjectId(projectInfo.getProjectId());
        params.setProjectLeaderId(leader.getKey());
        params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
        params.setPhoIdentify(DeviceUtil.getDeviceId(this));
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData resolves the leader, initViews binds the views, and
        // showProjectInfo writes into them.
        initData();
        initViews();
        showProjectInfo();
    }
}
