/*
 * Hosts four fragments in a ViewPager with a row of tab buttons, cross-fading and scaling the tab
 * buttons and fragment views as the user swipes, and hiding the tab bar and divider line on the
 * first page. The starting page comes from the launch intent's "currentTab" extra, and a broadcast
 * with action "action.mainRefresh" can switch pages later. On the first page, back must be pressed
 * twice to quit; the press counter is reset by onStop and by every pager callback. On each resume,
 * if the stored agreement flag is false, a full-screen policy popup is posted after 500 ms, and
 * its buttons route through onClick to agree, open the terms pages or exit.
 */
package com.prinelio.biddingmobile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.FragmentAdapter;
import com.prinelio.biddingmobile.customView.ColorView.ColorLinearLayout;
import com.prinelio.biddingmobile.customView.ColorView.ColorView;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.util.AlarmUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    View rootView;

    ViewPager viewPager;
    FragmentAdapter fragmentAdapter;
    Fragment homeFragment;
    Fragment cstcFragment;
    Fragment agcFragment;
    Fragment userFragment;
    Button homeTabButton;
    Button cstcTabButton;
    Button agcTabButton;
    Button userTabButton;

    ColorLinearLayout tabLayout;
    ColorView lineView;

    View policyView;
    PopupWindow policyPopup;
    boolean policyAgreed;

    Handler handler;

    /**
     * fragments and tabButtons are index-aligned, so entry i of each belongs to the same page;
     * selectTab and scrollTabs rely on this pairing, and initFragments and initTabs each add four
     * entries in the same order.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<Button> tabButtons = new ArrayList<>();

    /**
     * Holds the page index read from the launch intent before the pager exists; onKeyDown later
     * overwrites it with the pager's current item.
     */
    int currentTab = 0;
    /**
     * On page 0 the first back press shows a hint toast and any later one cancels the message
     * service alarm and exits; a swipe or onStop in between sets it back to 0, so the count starts
     * over.
     */
    int backPressCount = 0;

    /**
     * Lets registerRefreshReceiver register only once, and lets onDestroy unregister only what was
     * actually registered.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.mainRefresh")) {
                // Falls back to page 1 when the broadcast carries no "currentTab" extra, and
                // switches without animation.
                int tab = intent.getIntExtra("currentTab", 1);
                viewPager.setCurrentItem(tab, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, and the theme is applied before
        // super.onCreate so the first inflation already uses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_main,null);
        setContentView(rootView);
        // Registered with ActivityStack so that exitApp can finish this activity together with the
        // others.
        ActivityStack.getInstance().addActivity(this);

        // The order matters: initFragments finds the ViewPager, initTabs finds the tab bar and
        // line views that updateLineVisibility uses, and initViewPager needs the filled fragment
        // list. selectTab then skips any fragment view that is still null.
        readCurrentTabExtra();
        initFragments();
        initTabs();
        initViewPager();

        //首页
        selectTab(0);
        //跳转tab
        viewPager.setCurrentItem(currentTab);
        registerRefreshReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the policy popup is showing, back is swallowed so the user has to agree or
            // exit.
            if(policyPopup!=null&&policyPopup.isShowing()){return true;}
            currentTab = viewPager.getCurrentItem();
            // Example: on page 2, back jumps to page 0, and the resulting page change resets the
            // count. On page 0, the first press shows the toast and the second cancels the
            // MessageService alarm and exits.
            if (currentTab == 0) {
                backPressCount++;
                if(backPressCount==1){
                    ToastUtil.showShort(this,"再按一次返回，将退出应用");
                }else{
                    AlarmUtil.cancelService(this, MessageService.class, "com.prinelio.biddingmobile.messageservice");
                    ActivityStack.getInstance().exitApp();
                }
            } else {
                viewPager.setCurrentItem(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab buttons jump to their page without animation; the other ids belong to views inside
        // the policy popup, which registers this activity as their listener.
        switch (view.getId()) {
            case R.id.home_btn_true:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.cstc_btn_true:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.agc_btn_true:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.user_btn_true:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.txt_agreement:
                if(policyPopup!=null&&policyPopup.isShowing()){policyPopup.dismiss();}
                ActivityNavigator.getInstance().openWebPage(this,"https://wap.tenderhub.example/MobileHelp/Argeement","用户服务协议");
                break;
            case R.id.txt_policy:
                if(policyPopup!=null&&policyPopup.isShowing()){policyPopup.dismiss();}
                ActivityNavigator.getInstance().openWebPage(this, "https://wap.tenderhub.example/MobileHelp/Privacy", "");
                break;
            case R.id.btn_yes:
                if(policyPopup!=null&&policyPopup.isShowing()){policyPopup.dismiss();}
                // Persisting the flag keeps onResume from posting the popup again, while declining
                // exits without storing anything.
                policyAgreed = true;
                PreferenceUtil.put(this,"policy_agreement_status",true);
                break;
            case R.id.btn_no:
                ActivityStack.getInstance().exitApp();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // The flag is read on every resume, so coming back from the terms pages, where the popup
        // was dismissed, shows the popup again until the user agrees.
        policyAgreed = (boolean) PreferenceUtil.get(this,"policy_agreement_status",false);
        if(!policyAgreed){
            if(handler==null){
               handler = new Handler();
            }
            // Posted through the kept handler so onDestroy can remove a pending post; the Runnable
            // checks again before showing, so repeated resumes do not stack popups.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 协议弹窗已显示（如息屏后再次回到页面）：不再重复弹出
                    if(policyPopup!=null&&policyPopup.isShowing()){return;}
                    showPolicyPopup();
                }
            },500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the application context, so it is unregistered there;
        // otherwise it would stay registered beyond this activity.
        if (refreshReceiver != null && receiverRegistered) {
            getApplicationContext().unregisterReceiver(refreshReceiver);
        }
        // Removes a pending popup post so it cannot run after destruction, then dismisses any open
        // popup along with its window.
        if(handler!=null){handler.removeCallbacksAndMessages(null);}
        if(policyPopup!=null&&policyPopup.isShowing()){policyPopup.dismiss();}
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the count, so after coming back two presses are needed again.
        backPressCount = 0;
    }

    private void readCurrentTabExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is absent, so a bundle without this extra starts on
            // page 0.
            currentTab = extras.getInt("currentTab");
        }
    }

    /**
     * The order added here fixes page indices 0 to 3, which onClick and onKeyDown hard-code.
     */
    private void initFragments() {
        homeFragment = new HomeFragment();
        cstcFragment = new CstcFragment();
        agcFragment = new AgcFragment();
        userFragment = new UserFragment();
        fragments.add(homeFragment);
        fragments.add(cstcFragment);
        fragments.add(agcFragment);
        fragments.add(userFragment);
        viewPager = (ViewPager) findViewById(R.id.m_main_viewpager);
    }

    /**
     * The buttons must be added in the same order as the fragments in initFragments.
     */
    private void initTabs() {
        homeTabButton = (Button) findViewById(R.id.home_btn_true);
        homeTabButton.setOnClickListener(this);
        cstcTabButton = (Button) findViewById(R.id.cstc_btn_true);
        cstcTabButton.setOnClickListener(this);
        agcTabButton = (Button) findViewById(R.id.agc_btn_true);
        agcTabButton.setOnClickListener(this);
        userTabButton = (Button) findViewById(R.id.user_btn_true);
        userTabButton.setOnClickListener(this);
        tabButtons.add(homeTabButton);
        tabButtons.add(cstcTabButton);
        tabButtons.add(agcTabButton);
        tabButtons.add(userTabButton);
        tabLayout = (ColorLinearLayout) findViewById(R.id.tab_lly);
        lineView = (ColorView) findViewById(R.id.line);
    }

    private void initViewPager() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Each callback resets backPressCount, so only presses made while the pager stays still on
        // page 0 count toward exit.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                backPressCount = 0;
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                scrollTabs(position, positionOffset);
                backPressCount = 0;
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                backPressCount = 0;
            }
        });

    }

    /**
     * The chosen page's tab button and fragment view get alpha 1 and scale 1, and every other page
     * gets alpha 0 and scale 0, so only one page is visible; fragment views not yet created are
     * skipped.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabButtons.size(); i++) {
            if (i == position) {
                tabButtons.get(i).setAlpha(1f);
                if (fragments.get(i).getView() != null) {
                    fragments.get(i).getView().setAlpha(1f);
                    fragments.get(i).getView().setScaleX(1f);
                    fragments.get(i).getView().setScaleY(1f);
                }
            } else {
                tabButtons.get(i).setAlpha(0f);
                if (fragments.get(i).getView() != null) {
                    fragments.get(i).getView().setAlpha(0f);
                    fragments.get(i).getView().setScaleX(0f);
                    fragments.get(i).getView().setScaleY(0f);
                }
            }
        }
        updateLineVisibility(position);
    }

    /**
     * Blends the page at position into the next one while dragging. Example: position 1 and offset
     * 0.4 give the next tab and view alpha 0.4 and the current ones 0.6; the next view scales to
     * 0.5 + 0.2 = 0.7 and the current to 1 - 0.2 = 0.8. At offset 1 the next view reaches scale 1
     * and the current view 0.5.
     */
    private void scrollTabs(int position, float positionOffset) {
        int next = position + 1;
        // An offset of 0 means the pager is resting exactly on a page, and next < 4 keeps the last
        // page from indexing past the four entries.
        if (positionOffset > 0 && next < 4) {
            Button nextTab = tabButtons.get(next);
            Button currentTabButton = tabButtons.get(position);
            if (nextTab == null || currentTabButton == null) {
                return;
            }
            View nextView = fragments.get(next).getView();
            View currentView = fragments.get(position).getView();
            if (nextView == null || currentView == null) {
                return;
            }
            nextTab.setAlpha(positionOffset);
            currentTabButton.setAlpha(1 - positionOffset);
            nextView.setAlpha(positionOffset);
            currentView.setAlpha(1 - positionOffset);
            nextView.setScaleX(0.5f + positionOffset / 2);
            nextView.setScaleY(0.5f + positionOffset / 2);
            currentView.setScaleX(1f - positionOffset / 2);
            currentView.setScaleY(1f - positionOffset / 2);
        }
        // Uses the left page of the drag, so while dragging from page 0 toward page 1 the tab bar
        // stays hidden until page 1 is selected.
        updateLineVisibility(position);
    }

    private void updateLineVisibility(int position) {
        // The tab bar and divider line are hidden on page 0 and shown on every other page.
        int visibility = position == 0 ? View.GONE : View.VISIBLE;
        lineView.setVisibility(visibility);
        tabLayout.setVisibility(visibility);
    }

    private void registerRefreshReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.mainRefresh");
        getApplicationContext().registerReceiver(refreshReceiver, filter);
    }

    /**
     * Builds a new full-screen popup each time it is called. Outside touches do not close it, the
     * content view's key listener swallows back so a choice is required, and all four buttons
     * route through onClick.
     */
    private void showPolicyPopup() {
        policyView = getLayoutInflater().inflate(R.layout.policy_popwindow, new LinearLayout(this), false);
        policyView.setFocusable(true);
        policyView.setFocusableInTouchMode(true);
        policyPopup = new PopupWindow(policyView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        policyPopup.setFocusable(false);
        policyPopup.setOutsideTouchable(false);
        policyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });


        policyView.findViewById(R.id.txt_agreement).setOnClickListener(this);
        policyView.findViewById(R.id.txt_policy).setOnClickListener(this);
        policyView.findViewById(R.id.btn_yes).setOnClickListener(this);
        policyView.findViewById(R.id.btn_no).setOnClickListener(this);
        policyPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        policyView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }
}
