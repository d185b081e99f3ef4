/*
 * Lets the user replace the leader on a project application. initData reads the intent extras
 * (project, application, old leader name and ID card, source page) and creates a 60-second timer.
 * onCreate then builds the views and starts two requests: one shows the contact's masked mobile,
 * the other fills leaders with candidates minus the old leader. Tapping the leader row opens a
 * full-screen list whose selection sets selectedIndex and newLeaderId; confirming needs a
 * selection and a typed code before the change is posted as JSON. Every request rebuilds the
 * shared requestParams map first.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.ProjectLeaderAdapter;
import com.prinelio.biddingmobile.bean.ChangeProjectLeaderParams;
import com.prinelio.biddingmobile.bean.ContactInfo;
import com.prinelio.biddingmobile.bean.ProjectLeader;
import com.prinelio.biddingmobile.bean.ResultBasicInfo;
import com.prinelio.biddingmobile.bean.ResultListInfo;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.parser.BasicInfoParser;
import com.prinelio.biddingmobile.parser.ContactInfoParser;
import com.prinelio.biddingmobile.parser.ProjectLeaderListParser;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UpdateLeaderActivity extends BiddingBaseActivity {
	TextView oldLeaderText; // 原项目负责人
	TextView newLeaderText; // 新项目负责人
	TextView idCardText; // 新项目负责人身份证

	EditText codeEdit; // 验证码
	TextView contactNameText; // 联系人
	VerifyCodeTimer countDownTimer;

	String projectId;
	String oldIdCard;
	String applyId; // 项目申请ID
	String oldLeaderName; // 原项目负责人姓名
	String newLeaderId; // 新项目负责人ID
	String verifyCode; // 验证码
	View popupView;
	ListView leaderListView;
	Button verifyCodeButton;
	Button confirmButton;
	PopupWindow popupWindow;
	List<ProjectLeader> leaders;
	RelativeLayout leaderLayout;
	/**
	 * -1 means no leader has been picked; onClick refuses to submit while it holds -1, and the
	 * adapter receives it to mark the current row. It indexes leaders after the old leader was
	 * removed.
	 */
	int selectedIndex = -1;

	/**
	 * Only 1 and 2 trigger a refresh flag in submitChange; a missing "flag" extra gives
	 * Bundle.getInt's default 0, which sets neither.
	 */
	int source; // 来源页面   1：AgcAppliedActivity  2：AgcAppliedSearchActivity

	private void initTitle() {
		titleView.setText("修改项目负责人");
	}

	private void initViews() {
		confirmButton = (Button) findViewById(R.id.btn_sure);
		confirmButton.setOnClickListener(this);
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeButton.setOnClickListener(this);

		leaderLayout = (RelativeLayout) findViewById(R.id.rl_leader);
		if (ThemeUtil.isSunMode(this)) {
			leaderLayout.setBackgroundResource(R.drawable.btn_apply_select);
		} else {
			leaderLayout.setBackgroundResource(R.drawable.btn_apply_select_night);
		}

		leaderLayout.setOnClickListener(this);

		oldLeaderText = (TextView) findViewById(R.id.txtOldLeader);
		// Needs initData to have run first, which onCreate ensures; a missing extra is
		// concatenated as the text "null".
		oldLeaderText.setText(oldLeaderName + "(" + oldIdCard + ")");

		newLeaderText = (TextView) findViewById(R.id.txtNewLeader);
		idCardText = (TextView) findViewById(R.id.txtPersonIdCard);

		codeEdit = (EditText) findViewById(R.id.edt_code);
	}

	/**
	 * 加载联系人信息
	 */
	private void loadContact() {
		// A fresh map replaces the shared field so that keys from an earlier request on this
		// screen are not sent again.
		requestParams = new HashMap<>();
		addCommonParams();
		Command command = new Command("", requestParams, 1);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ContactInfoParser parser = new ContactInfoParser();
                ResultSingleInfo<ContactInfo> resultInfo = parser.parse(result);
                if (resultInfo == null) {
                    return;
                }
                if (resultInfo.getStatus()) {
                    ContactInfo contactInfo = resultInfo.getProInfo();
                    if (contactInfo == null) {
                        return;
                    }

                    // The contact label is only looked up once a contact has actually arrived.
                    contactNameText = (TextView) findViewById(R.id.txtContactName);
                    String mobile = contactInfo.getMobile();
                    // The length is computed null-safely so the check below cannot throw. Numbers
                    // of seven or more characters are masked to truncate(mobile, 3), five
                    // asterisks and the last three characters; for example an 11-digit number
                    // keeps its final three digits. Shorter numbers are shown as they are.
                    int length = mobile == null ? 0 : mobile.length();
                    if (!TextUtils.isEmpty(mobile) && length > 6) {
                        mobile = StringUtils.truncate(mobile, 3) + "*****" + mobile.substring(length - 3, length);
                    }
                    contactNameText.setText(contactInfo.getName() + "(" + mobile + ")");
                } else {
                    ToastUtil.showShort(UpdateLeaderActivity.this, resultInfo.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
	}

	/**
	 * 加载项目负责人
	 */
	private void loadLeaders() {
		requestParams = new HashMap<>();
		requestParams.put("applyId", applyId);
		addCommonParams();
		Command command = new Command("", requestParams, 1);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // An empty response closes the screen, since there is nothing to choose from.
                if (TextUtils.isEmpty(result)) {
                    finish();
                    return;
                }
                ProjectLeaderListParser parser = new ProjectLeaderListParser();
                ResultListInfo<ProjectLeader> resultInfo = parser.parse(result);
                if (resultInfo == null) {
                    return;
                }
                if (resultInfo.getStatus()) {
                    // leaders stays null until this succeeds, and the rl_leader click returns
                    // early until then.
                    leaders = resultInfo.getProInfo();
                    // 移除原项目负责人
                    Iterator<ProjectLeader> iterator = leaders.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getIdCard().equals(oldIdCard)) {
                            iterator.remove();
                        }
                    }
                } else {
                    ToastUtil.showShort(UpdateLeaderActivity.this, resultInfo.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
	}

	/**
	 * 发送验证码请求
	 */
	private void requestVerifyCode() {
		requestParams = new HashMap<>();
		requestParams.put("projectId", projectId);
		addCommonParams();
		Command command = new Command("", requestParams, 1);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo resultInfo = parser.parse(result);
                // Only a success shows the toast; a refused request shows nothing, and the timer
                // started in onClick keeps running either way.
                if (resultInfo.getStatus()) {
                    ToastUtil.showShort(UpdateLeaderActivity.this, "验证码已发送至您手机，请注意查收");
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
	}

	/**
	 * 提交修改信息
	 */
	private void submitChange() {
		// Disabled so repeated taps cannot post the change twice; both callbacks turn it back on.
		confirmButton.setClickable(false);
		requestParams = new HashMap<>();
		// The whole change is sent as one Gson-serialized JSON string built from the current
		// fields.
		requestParams.put("", new Gson().toJson(buildChangeParams()));
		Command command = new Command("", requestParams, 2);
		requestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                confirmButton.setClickable(true);
                BasicInfoParser parser = new BasicInfoParser();
                ResultBasicInfo resultInfo = parser.parse(result);
                if (resultInfo == null) {
                    return;
                }
                if (resultInfo.getStatus()) {
                    ToastUtil.showShort(UpdateLeaderActivity.this, "项目负责人修改成功");
                    // Sets the static isNeedRefresh flag on whichever screen the source value
                    // names, before this screen closes.
                    if (source == 1) { // agc 已申请列表
                        AgcAppliedActivity.isNeedRefresh = true;
                    } else if (source == 2) { // agc 查询
                        AgcAppliedSearchActivity.isNeedRefresh = true;
                    }
                    finish();
                } else {
                    ToastUtil.showShort(UpdateLeaderActivity.this, resultInfo.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                confirmButton.setClickable(true);
            }
        });
	}

	/**
	 * 构建提交信息的实体对象
	 */
	private ChangeProjectLeaderParams buildChangeParams() {
		ChangeProjectLeaderParams params = new ChangeProjectLeaderParams();
		params.setApplyId(applyId);
		params.setLeaderId(newLeaderId);
		// verifyCode is only assigned in onClick, right before submitChange, so it matches what
		// was typed at confirmation.
		params.setVerifyCode(verifyCode);
		// The credential comes from the application-wide user info and the device ID from
		// DeviceUtil.
		params.setCredential(BiddingMobileApplication.getUserInfo().getUserCredential());
		params.setPhoIdentify(DeviceUtil.getDeviceId(this));
		return params;
	}

	/**
	 * 创建选择项目负责人弹框
	 *
	 */
	private void showLeaderPopup() {
		// Created once and reused on later opens. A tap on the root view dismisses it. -1 is
		// MATCH_PARENT, so the popup fills the screen, and true makes it focusable.
		if (popupWindow == null) {
			LayoutInflater inflater = getLayoutInflater();
			popupView = inflater.inflate(R.layout.apply_select_popwindow, new LinearLayout(this), false);
			popupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			// 填充容器
			popupWindow = new PopupWindow(popupView, -1, -1, true);
		}
	}

	/**
	 * 利用popupwindow渲染弹出框内容
	 */
	private void initPopupList() {
		// Runs on every open, rebuilding the adapter with the current selectedIndex so the
		// previous choice shows as selected.
		leaderListView = (ListView) popupView.findViewById(R.id.listView);
		ProjectLeaderAdapter adapter = new ProjectLeaderAdapter(this, leaders, selectedIndex);
		leaderListView.setAdapter(adapter);
		leaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes leaders directly, and the chosen key becomes the ID sent on
				// submit.
				ProjectLeader leader = leaders.get(position);
				selectedIndex = position;
				newLeaderId = leader.getKey();
				newLeaderText.setText(leader.getValue());
				idCardText.setText(leader.getIdCard());
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_update_leader;
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		projectId = bundle.getString("projectId");
		oldIdCard = bundle.getString("oldIdCard");
		applyId = bundle.getString("applyId");
		source = bundle.getInt("flag");
		oldLeaderName = bundle.getString("oldLeaderName");
		// Counts down 60 seconds in one-second ticks.
		countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sure:
			if (selectedIndex == -1) {
				ToastUtil.showShort(this, "请选择新项目负责人");
				return;
			}
			// Trimmed, so a code of only spaces is rejected as empty.
			verifyCode = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtil.showShort(this, "请输入验证码");
				return;
			}
			submitChange();
			break;
		case R.id.btn_verify_code:
			// The timer starts before the request, so the button is locked even if the request
			// fails.
			countDownTimer.start();
			requestVerifyCode();
			break;
		case R.id.rl_leader:
			if (leaders == null || leaders.size() == 0) {
				return;
			}
			// showLeaderPopup makes popupWindow non-null before it is shown below.
			showLeaderPopup();
			initPopupList();
			popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede initViews, which shows the old leader name and ID card read here.
		initData();
		initTitleBar();
		leftButton.setBackgroundResource(R.mipmap.return_btn);
		initTitle();
		initViews();
		loadContact();
		loadLeaders();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the popup window does not outlive the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Locks the verify-code button for the countdown and shows whole seconds left; for example,
	 * 45300 ms remaining shows "45".
	 */
	private class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计数完成
		@Override
		public void onFinish() {
			// Restores the label and makes the button usable again when the minute ends.
			verifyCodeButton.setText("获取验证码");
			verifyCodeButton.setClickable(true);
		}

		// 计数过程
		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeButton.setClickable(false);
			verifyCodeButton.setText(millisUntilFinished / 1000 + "");
		}
	}
}
