/*
 * Builds the user tab: it inflates one layout, wires each menu row to a screen, and shows or hides
 * rows from the user info held by BiddingMobileApplication. On each resume, if the application's
 * sessionFlag is set, it runs a local logout and opens login. Otherwise it first hides every
 * logged-in row through resetLoginViews, then shows the rows that fit the login status and user
 * type in onThemeChanged. Logging out goes through a bottom popup whose two entries both send a
 * logout request. A successful reply clears the stored user, broadcasts refresh actions to two
 * receivers and cancels the message service alarm.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.UserInfoParser;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.ResultSingleInfo;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.bean.UserInfoParams;
import com.prinelio.biddingmobile.bean.WapInfo;
import com.prinelio.biddingmobile.customView.ColorView.ColorButton;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.service.RestRequestHandler;
import com.prinelio.biddingmobile.util.AlarmUtil;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * View fields are looked up once in onCreateView and then only shown or hidden by the login-state
 * methods.
 */
public class UserFragment extends LazyFragment {

    /**
     * Cached inflated layout; while it is non-null, onCreateView returns it as is, so views and
     * listeners are created only once per fragment instance.
     */
    private View rootView;
    LinearLayout userLayout;       //用户信息布局
    LinearLayout applyLayout;      //已申请布局
    LinearLayout collectLayout;        //我的收藏布局
    LinearLayout logoutLayout;
    RelativeLayout messageLayout;            //消息列表布局
    RelativeLayout pushLayout;             //推送消息布局
    RelativeLayout transferLayout;            //转让布局
    RelativeLayout thawLayout;            //解冻布局
    RelativeLayout achievementLayout;             //企业业绩布局
    RelativeLayout qualificationLayout;            //证书资质布局
    RelativeLayout employeeLayout;             //员工信息布局
    RelativeLayout receiptLayout;            //发票说明布局
    RelativeLayout bankLayout;             //银行账户说明布局
    RelativeLayout settingLayout;           //设置布局
    RelativeLayout aboutLayout;
    RecyclerView popupRecyclerView;
    View popupView;
    TextView companyNameText;
    Button loginButton;
    ColorButton logoutButton;
    ImageView thawTipImage;
    ImageView transferTipImage;
    PopupWindow popupWindow;
    /**
     * Snapshot taken on each onThemeChanged call; buildUserInfoParams reads the account name and
     * credential from it, not from the application's current user.
     */
    UserInfo userInfo;

    /**
     * Type 2 is the agc kind and type 1 the cstc kind, matching the branches in onThemeChanged.
     */
    private boolean isAgcUser() {
        return BiddingMobileApplication.getUserInfo().getUserType() == 2;
    }

    /**
     * Opens the given screen only when the stored user is logged in; otherwise it opens login with
     * the value 3, which every login jump in this fragment passes.
     */
    private void jumpIfLoggedIn(Class<?> jumpClass) {
        if (BiddingMobileApplication.getUserInfo().getLoginStatus()) {
            ActivityNavigator.getInstance().openActivity(getActivity(), jumpClass);
        } else {
            ActivityNavigator.getInstance().openLogin(getActivity(), 3);
        }
    }

    private void initCompanyNameView() {
        companyNameText = (TextView) rootView.findViewById(R.id.txtCompanyName);
    }

    /**
     * The login button goes straight to login; the logout button builds the popup if needed and
     * then shows it.
     */
    private void initLoginViews() {
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openLogin(getActivity(), 3);
            }
        });
        logoutButton = (ColorButton) rootView.findViewById(R.id.btn_login_out);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLogoutPopup creates popupWindow on its first call only, so it has to run
                // before showAtLocation or popupWindow would still be null.
                showLogoutPopup();
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void initUserViews() {
        userLayout = (LinearLayout) rootView.findViewById(R.id.ll_user);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged out, the header opens login; logged in, it opens the user center with
                // both flags false.
                if (!BiddingMobileApplication.getUserInfo().getLoginStatus())
                    ActivityNavigator.getInstance().openLogin(getActivity(), 3);
                else
                    ActivityNavigator.getInstance().openUserCenter(getActivity(), false, false);
            }
        });
        applyLayout = (LinearLayout) rootView.findViewById(R.id.ll_apply);
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 users open the agc applied list; any other type opens the cstc one.
                jumpIfLoggedIn(isAgcUser() ? AgcAppliedActivity.class : CstcAppliedActivity.class);
            }
        });
        collectLayout = (LinearLayout) rootView.findViewById(R.id.ll_collect);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpIfLoggedIn(CollectActivity.class);
            }
        });
        // No listener is set here; this row is only shown or hidden by resetLoginViews and
        // onThemeChanged.
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_out);
    }

    private void initMenuViews() {
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_message);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpIfLoggedIn(SystemMessageActivity.class);
            }
        });
        pushLayout = (RelativeLayout) rootView.findViewById(R.id.rl_push);
        pushLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpIfLoggedIn(PushMessageActivity.class);
            }
        });

        // The tip images mark the transfer and thaw rows until each row has been tapped once.
        transferTipImage = (ImageView) rootView.findViewById(R.id.img_tip_transfer);
        transferLayout = (RelativeLayout) rootView.findViewById(R.id.rl_transfer);
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing true under "transfer" makes refreshTipVisibility hide this tip on the
                // next resume; the user center opens with only its second flag set.
                PreferenceUtil.put(getActivity(), "transfer", true);
                ActivityNavigator.getInstance().openUserCenter(getActivity(), false, true);
            }
        });
        thawTipImage = (ImageView) rootView.findViewById(R.id.img_tip);
        thawLayout = (RelativeLayout) rootView.findViewById(R.id.rl_thaw);
        thawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as transfer, but with the "thaw" key and only the first user-center
                // flag set.
                PreferenceUtil.put(getActivity(), "thaw", true);
                ActivityNavigator.getInstance().openUserCenter(getActivity(), true, false);
            }
        });
        achievementLayout = (RelativeLayout) rootView.findViewById(R.id.rl_achievement);
        achievementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpIfLoggedIn(CompanyAchievementActivity.class);
            }
        });
        qualificationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qualification);
        qualificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpIfLoggedIn(QualificationActivity.class);
            }
        });
        employeeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_employee);
        employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpIfLoggedIn(EmployeeActivity.class);
            }
        });
        receiptLayout = (RelativeLayout) rootView.findViewById(R.id.rl_receipt);
        receiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help pages open in the in-app web view with no login check; this one passes an
                // empty title, while the bank page passes its own.
                ActivityNavigator.getInstance().openWebPage(getActivity(), "https://wap.tender-portal.example/MobileHelp/Invoice", "");
            }
        });
        bankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bank);
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openWebPage(getActivity(), "https://wap.tender-portal.example/MobileHelp/BankExplain", "银行账户说明");
            }
        });
        // Settings and about open with no login check, unlike most rows above.
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openActivity(getActivity(), SettingActivity.class);
            }
        });
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openActivity(getActivity(), AboutActivity.class);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps the first inflated view when the fragment's view is requested
        // again, so listeners are not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user, container, false);
            // The request handler created here is the one requestLogout later sends through.
            dataService = new RestRequestHandler();
            initCompanyNameView();
            initLoginViews();
            initUserViews();
            initMenuViews();

            ThemeUtil.applyActivityTheme(getActivity());
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the logout popup from staying open after the fragment leaves
        // the foreground.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * This method only makes rows visible and never hides them, so callers run resetLoginViews
     * first to start from the logged-out layout. When logged in, the common rows show. Type 2 also
     * shows achievement and employee, and type 1 also shows thaw. Any other type shows neither
     * set.
     */
    @Override
    void onThemeChanged() {
        userInfo = BiddingMobileApplication.getUserInfo();
        if (userInfo != null && userInfo.getLoginStatus()) {
            companyNameText.setText(userInfo.getCompanyName());
            companyNameText.setVisibility(View.VISIBLE);

            loginButton.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.VISIBLE);
            qualificationLayout.setVisibility(View.VISIBLE);
            transferLayout.setVisibility(View.VISIBLE);

            if (userInfo.getUserType() == 2) {    //agc
                achievementLayout.setVisibility(View.VISIBLE);
                employeeLayout.setVisibility(View.VISIBLE);
            } else if (userInfo.getUserType() == 1) { //cstc
                thawLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the wap info's switch is on, login opens whatever the session check below decides.
        WapInfo wapInfo = BiddingMobileApplication.getWapInfo();
        if (wapInfo != null && wapInfo.isSwitch()) {
            ActivityNavigator.getInstance().openLogin(getActivity(), 3);
        }
        // With sessionFlag set, the local logout runs and login opens, and the view refresh is
        // skipped.
        if (BiddingMobileApplication.sessionFlag) {
            logout();
            ActivityNavigator.getInstance().openLogin(getActivity(), 3);
        } else {
            // Resetting comes before onThemeChanged because that method only shows rows; without
            // it, rows left over from another user type would stay visible.
            resetLoginViews();
            onThemeChanged();
            refreshTipVisibility();
        }
    }

    /**
     * A tip shows while its preference flag is still false, which is also the default when the key
     * was never stored, and hides once the matching row has been tapped.
     */
    private void refreshTipVisibility() {
        if (!(Boolean) PreferenceUtil.get(getActivity(), "thaw", false)) {
            thawTipImage.setVisibility(View.VISIBLE);
        } else {
            thawTipImage.setVisibility(View.GONE);
        }
        if (!(Boolean) PreferenceUtil.get(getActivity(), "transfer", false)) {
            transferTipImage.setVisibility(View.VISIBLE);
        } else {
            transferTipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Clears login state on the device only, with no request to the server. Two broadcasts ask
     * other screens to refresh, the stored user becomes null, the rows return to the logged-out
     * layout, and the message alarm is cancelled.
     */
    private void logout() {
        sendRefreshBroadcast("action.cstcFragmentRefresh");
        sendRefreshBroadcast("action.agcFragmentRefresh");
        BiddingMobileApplication.setUserInfo(null);
        resetLoginViews();
        stopMessageService();
    }

    /**
     * Logged-out layout: company name and every logged-in row hidden, login button shown.
     */
    private void resetLoginViews() {
        companyNameText.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        logoutLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);
        achievementLayout.setVisibility(View.GONE);
        qualificationLayout.setVisibility(View.GONE);
        employeeLayout.setVisibility(View.GONE);
        thawLayout.setVisibility(View.GONE);
        transferLayout.setVisibility(View.GONE);
    }

    /**
     * popupView is the guard, so the window and its list are built on the first call and reused
     * after that.
     */
    private void showLogoutPopup() {
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(R.layout.bottom_popwindow,
                    new LinearLayout(getActivity()), false);
            // The popup fills the screen, so a tap anywhere outside the list dismisses it.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Full-screen and focusable, so touches go to the popup while it is open.
            popupWindow = new PopupWindow(popupView,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));

            initPopupList();
        }
    }

    /**
     * Fills the popup list from buildPopupItems; the click handler below depends on the order of
     * those items.
     */
    private void initPopupList() {
        BaseRecyclerAdapter popAdapter = new BiddingBaseAdapter(getActivity(), buildPopupItems()) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.bottom_item_row;
            }

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                String rows = (String) item;
                TextView txtContent = holder.getTextView(R.id.txtContent);
                txtContent.setText(rows);
                // Only the first entry gets the first colour resource; every other row gets the
                // second.
                if (position == 0) {
                    txtContent.setTextColor(ContextCompat.getColor(context, R.color.text_de412c));
                } else {
                    txtContent.setTextColor(ContextCompat.getColor(context, R.color.text_5c5c5c));
                }
            }
        };

        popAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The popup is dismissed before acting. Position 0 only sends the logout request.
                // Position 1 also opens login at once, without waiting for the reply.
                popupWindow.dismiss();
                if (position == 0) {
                    requestLogout();
                }
                if (position == 1) {
                    requestLogout();
                    ActivityNavigator.getInstance().openLogin(getActivity(), 3);
                }
            }
        });

        // A vertical linear list inside the popup layout.
        popupRecyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
        popupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        popupRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        popupRecyclerView.setAdapter(popAdapter);
    }

    /**
     * 加载BottomList数据
     */
    private List buildPopupItems() {
        // Order matters: index 0 is the log-out entry and index 1 the switch-account entry, as the
        // click handler expects.
        List listItems = new ArrayList<Object>();
        listItems.add("退出登录");
        listItems.add("切换账号");

        return listItems;
    }

    /**
     * Sends the account name, credential and device id as one JSON string in a fresh params map,
     * with command type 2. A parsed success runs the local logout; a failed status shows the
     * server message. A failed request changes nothing, so the user stays logged in.
     */
    private void requestLogout() {
        params = new HashMap();
        params.put("", new Gson().toJson(buildUserInfoParams()));
        Command request = new Command("", params,
                2);
        dataService.execute(request, null, new ResultListener() {
            @Override
            public void onSuccess(String responseString) {
                UserInfoParser parser=new UserInfoParser();
                ResultSingleInfo<UserInfo> result = parser.parse(responseString);
                if (result.getStatus()) {
                    logout();
                } else {
                    ToastUtil.showShort(getActivity(), result.getMessage());
                }
            }
            @Override
            public void onFailure(String responseString) {
            }
        });
    }

    /**
     * Cancels the alarm that schedules MessageService, identified by the service class and the
     * given name, so messages stop after logout.
     */
    private void stopMessageService() {
        AlarmUtil.cancelService(getActivity(),
                MessageService.class,
                "com.prinelio.biddingmobile.messageservice");
    }

    /**
     * Built from the snapshot taken in onThemeChanged plus this device's id.
     */
    private UserInfoParams buildUserInfoParams() {
        UserInfoParams params = new UserInfoParams();
        params.setUserName(userInfo.getAccountName());
        params.setCredential(userInfo.getUserCredential());
        params.setPhoIdentify(DeviceUtil.getDeviceId(getActivity()));

        return params;
    }

    /**
     * Each broadcast carries isNeedRefresh set to true; receivers registered for the action decide
     * what to refresh.
     */
    protected void sendRefreshBroadcast(String action) {
        Intent i = new Intent();
        i.putExtra("isNeedRefresh", true);
        i.setAction(action);
        getActivity().sendBroadcast(i);
    }
}
