/*
 * Loads the details of one project and lets the user pick a project leader before moving on to a
 * confirmation screen. onCreate reads the project id and source from the intent extras, and
 * checkLogin then sends a first request. Only when that reply's status is true are the title bar
 * and views set up, and only then does loadProjectInfo fetch the detail that fillProjectInfo
 * writes into the views. Tapping the leader row fills and shows a full-screen popup list, and
 * picking a row stores its index in selectedLeader. The next button hands that index and the whole
 * detail to the confirmation screen, which sets the static applied flag; onResume reads that flag
 * to close this screen.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.ProjectLeaderAdapter;
import com.prinelio.biddingmobile.bean.AgcProjectInfoDetail;
import com.prinelio.biddingmobile.bean.ProjectLeader;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.AgcProjectInfoDetailParser;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.util.AlarmUtil;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.List;

public class AgcApplyActivity extends BiddingBaseActivity {
    /**
     * Shared by all instances. The confirm screen sets it to true after a successful apply, and
     * onResume resets it to false before closing, so a later instance does not close at once.
     */
    public static boolean applied = false;
    TextView numberText;
    TextView projectNameText;
    TextView publishTimeText;
    TextView endTimeText;
    TextView requireQualificationText;
    TextView comAchievementText;
    TextView perAchievementText;
    TextView myQualificationText;
    TextView scoreText;
    TextView personIdCardText;
    TextView mobileText;
    TextView phoneText;
    TextView faxText;
    TextView leaderText;
    RelativeLayout leaderLayout;
    Button nextButton;



    String projectId;
    /**
     * Read from the extras with a default of 0. The value 3 makes onResume also set
     * DetailActivity.shouldFinish.
     */
    int source;

    AgcProjectInfoDetail projectInfo;

    ListView leaderListView;
    View popupView;
    PopupWindow popupWindow;
    List<ProjectLeader> leaders;
    /**
     * -1 means no leader is chosen yet, and submitApply will not go on. Any other value is an
     * index into leaders, and the confirm screen looks up the same index in the detail's leader
     * list.
     */
    int selectedLeader = -1; //当前选择的项目负责人

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agc_apply; 
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void initData() {
        // Both values must be read before checkLogin runs, because its request carries projectId.
        Bundle bundle = getIntent().getExtras();
        this.projectId = bundle.getString("projectId");
        this.source = bundle.getInt("source", 0);
    }

    /**
     * Sends projectId plus the common params. The views are bound and the detail is loaded only
     * when the reply's status is true, so the view fields stay null until then. An empty reply or
     * a failed request closes the screen.
     */
    private void checkLogin(){
        requestParams = new HashMap<>();
        requestParams.put("projectId",this.projectId);

        addCommonParams();
        Command cmd = new Command("",requestParams, 1);
        requestService.execute(cmd,null,new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)){
                    finish();
                    return;
                }
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo resultBasicInfo = parser.parse(result);
                if(resultBasicInfo!=null){
                    if(resultBasicInfo.getStatus()){
                        initTitleBar();
                        leftButton.setBackgroundResource(R.mipmap.return_btn);
                        clearTitle();
                        initViews();
                        loadProjectInfo();
                    }else{
                        String msg = resultBasicInfo.getMessage();
                        Toast.makeText(AgcApplyActivity.this, msg,Toast.LENGTH_SHORT).show();
                        if(!TextUtils.isEmpty(msg)) {
                            // A false status whose message contains the expired-login text sends
                            // the user to log in again before this screen closes. Any other
                            // message is only shown as a toast.
                            if (msg.contains("登录信息已过期")) {
                                relogin();
                            }
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                finish();
            }
        });
    }

    //重新获取凭证
    private void relogin(){
        // Cancels the MessageService alarm and clears the stored user info. It then opens login
        // carrying the project id.
        AlarmUtil.cancelService(this, MessageService.class, "com.prinelio.biddingmobile.messageservice");
        BiddingMobileApplication.setUserInfo(null);
        ActivityNavigator.getInstance().startLogin(this,2, this.projectId,true);
    }

    private void clearTitle(){
        // Empties the title text that initTitleBar set up.
        titleView.setText("");
    }

    /**
     * 初始化组件
     */
    private void initViews(){
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        leaderLayout = (RelativeLayout)findViewById(R.id.rl_leader);
        // Picks the day or night background for the leader row from the current theme.
        if(ThemeUtil.isSunMode(this)){
            leaderLayout.setBackgroundResource(R.drawable.btn_apply_select);
        }else{
            leaderLayout.setBackgroundResource(R.drawable.btn_apply_select_night);
        }
        leaderLayout.setOnClickListener(this);
        numberText = (TextView)findViewById(R.id.txtNumber);
        projectNameText = (TextView)findViewById(R.id.txtProjectName);
        publishTimeText = (TextView)findViewById(R.id.txtPublishTime);
        endTimeText = (TextView)findViewById(R.id.txtEndTime);
        requireQualificationText = (TextView)findViewById(R.id.txtRequireQualification);
        comAchievementText = (TextView)findViewById(R.id.txtComAchievement);
        perAchievementText = (TextView)findViewById(R.id.txtPerAchievement);
        myQualificationText = (TextView)findViewById(R.id.txtMyQualification);
        scoreText = (TextView)findViewById(R.id.txtScore);
        personIdCardText = (TextView)findViewById(R.id.txtPersonIdCard);
        mobileText = (TextView)findViewById(R.id.txtMobile);
        phoneText = (TextView)findViewById(R.id.txtPhone);
        faxText = (TextView)findViewById(R.id.txtFax);
        leaderText = (TextView)findViewById(R.id.txtLeader);
    }

    /**
     * 获取项目信息
     */
    private void loadProjectInfo(){
        // Sends the same parameters as checkLogin. If the request fails or the status is false,
        // the next button is hidden so the user cannot go on without the detail.
        requestParams = new HashMap<>();
        requestParams.put("projectId",this.projectId);

        addCommonParams();
        Command cmd = new Command("", requestParams, 1);
        requestService.execute(cmd,null,new ResultListener() {
            @Override
            public void onSuccess(String result) {
                AgcProjectInfoDetailParser projectInfoParser = new AgcProjectInfoDetailParser();
                ResultSingleInfo<AgcProjectInfoDetail> resultSingleInfo = projectInfoParser.parse(result);
                if(resultSingleInfo!=null){
                    if(resultSingleInfo.getStatus()){
                        projectInfo = resultSingleInfo.getProInfo();
                        fillProjectInfo();
                    }else{
                        nextButton.setVisibility(View.GONE);
                        String msg = resultSingleInfo.getMessage();
                        Toast.makeText(AgcApplyActivity.this, msg,Toast.LENGTH_SHORT).show();
                        if(!TextUtils.isEmpty(msg)) {
                            // Unlike checkLogin, finish is called only in the expired-login
                            // branch. For other errors the screen stays open with the next button
                            // hidden.
                            if (msg.contains("登录信息已过期")) {
                                relogin();
                                finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                nextButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 给界面赋值
     */
    private void fillProjectInfo(){
        if(projectInfo == null)
            return;
        numberText.setText(projectInfo.getProjectNumber());
        projectNameText.setText(projectInfo.getProjectName());
        // The time is parsed and then formatted with the same pattern, so it is shown only in that
        // exact pattern. What an unparsable value turns into depends on DateUtils.
        publishTimeText.setText(DateUtils.formatDate(DateUtils.parseDate(projectInfo.getPublishTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss"));
        endTimeText.setText(DateUtils.formatDate(DateUtils.parseDate(projectInfo.getEndTime(),"yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd HH:mm:ss"));
        requireQualificationText.setText(projectInfo.getLevel());
        // The count and the type are joined with no separator. For example, a count of 3 followed
        // by a type string shows as "3" with that type string right after it.
        comAchievementText.setText(""+projectInfo.getPerformanceCount()+""+projectInfo.getPerformanceType()+"");
        perAchievementText.setText(projectInfo.getLeaderPerformanceCount());
        myQualificationText.setText(projectInfo.getQuali());
        scoreText.setText(projectInfo.getCreditScore());
        mobileText.setText(projectInfo.getMobile());
        phoneText.setText(projectInfo.getPhone());
        faxText.setText(projectInfo.getFax());

        leaders = projectInfo.getProjectLeader();
        // The popup is built only when at least one leader exists. With none, the next button is
        // hidden and a toast says the company has no qualifying leader, so applying is blocked.
        if(leaders!=null && leaders.size()>0){
            createPopupWindow();
        }else{
            nextButton.setVisibility(View.GONE);
            ToastUtil.showShort(this,"公司满足此项目要求的项目负责人不存在，不允许报名。");
        }
    }

    private void submitApply(){
        // Needs a chosen leader. It passes the index, not the leader object, together with the
        // full project detail.
        if(selectedLeader == -1){
            ToastUtil.showShort(this,"请选择项目负责人");
            return;
        }
        ActivityNavigator.getInstance().startAgcApplyConfirm(this,selectedLeader,projectInfo);
    }

    private void createPopupWindow(){
        // Built once and reused after that. Tapping the popup's root view dismisses it. The window
        // fills the parent and is focusable.
        if(popupWindow == null){
            popupView = getLayoutInflater().inflate(R.layout.apply_select_popwindow, new LinearLayout(this),false);
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupWindow!=null && popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
    }

    /**
     * 初始化项目负责人列表
     */
    private void initLeaderList(){
        // Runs on every tap of the leader row, so a new adapter is created each time and is given
        // the current selectedLeader.
        leaderListView = (ListView)popupView.findViewById(R.id.listView);
        ProjectLeaderAdapter leaderAdapter = new ProjectLeaderAdapter(this,leaders,selectedLeader);
        leaderListView.setAdapter(leaderAdapter);
        leaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes leaders directly. For example, tapping the third row stores
                // 2, shows that leader's value and ID card, and closes the popup.
                ProjectLeader leader = leaders.get(position);
                selectedLeader = position;
                leaderText.setText(leader.getValue());
                personIdCardText.setText(leader.getIdCard());
                if(popupWindow!=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_next:
                submitApply();
                break;
            case R.id.rl_leader:
                // The non-empty check also guarantees that popupWindow exists, because
                // createPopupWindow runs only when leaders is non-empty.
                if(leaders!=null && leaders.size()!=0) {
                    initLeaderList();
                    // Centers the popup over contentView, which comes from the base activity.
                    popupWindow.showAtLocation(contentView, Gravity.CENTER,0,0);
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData has to come first, because checkLogin's request needs projectId.
        initData();
        checkLogin();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Dismisses a popup that is still showing, so its window is not left attached after the
        // activity is destroyed.
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This branch is true when the user returns here after a successful apply on the confirm
        // screen.
        if(applied){
            applied = false;
            if(source == 3){
                DetailActivity.shouldFinish = true;
            }
            finish();
        }
    }
}
