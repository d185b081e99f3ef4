/*
 * Builds the settings screen: a night-mode switch, a push-message switch, pop-up lists for font
 * size and launch tab, links to the password and guide screens, and a cache size label with a
 * clear action. initViews reads fontConfig, launchTabConfig and both indexes set in initData, so
 * initData must run first. Each pick in a pop-up updates the index field, the label on the screen
 * and the saved preference together. The cache size is summed over five directories when the
 * content is ready, and it is set back to zero after clearing, which blocks further clears.
 */
package com.prinelio.biddingmobile.view;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.constant.ModuleType;
import com.prinelio.biddingmobile.constant.FontSizeType;
import com.prinelio.biddingmobile.customView.SwitchButton;
import com.prinelio.biddingmobile.service.MessageService;
import com.prinelio.biddingmobile.util.AlarmUtil;
import com.prinelio.biddingmobile.util.FileStorageUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 功能描述:用户设置页面
 */
public class SettingActivity extends BiddingBaseActivity {

    SwitchButton themeSwitch;
    SwitchButton pushSwitch;

    // 字号配置
    RecyclerView fontListView;
    View fontPopupView;
    /**
     * Replaced by a new instance on every showFontPopup call; kept in a field so the click
     * handlers and onDestroy can dismiss the latest one.
     */
    PopupWindow fontPopup;
    /**
     * Position of the chosen size in fontNames; it is also the row highlighted in the pop-up and
     * the value saved under font_size.
     */
    int fontIndex;
    FontSizeType fontConfig;
    List<String> fontNames;

    RelativeLayout updatePwdLayout;

    // 启动Tab配置
    RecyclerView launchListView;
    View launchPopupView;
    PopupWindow launchPopup;
    /**
     * Position of the chosen tab in launchTabNames; it is also the highlighted row and the value
     * saved under launch_tab.
     */
    int launchTabIndex;
    ModuleType launchTabConfig;
    List<String> launchTabNames;

    TextView cacheText;
    /**
     * Sum of getPathSize over the cache directories from the last calculateCacheSize; while it is
     * zero, a tap on the cache row does nothing.
     */
    long cacheSize = 0;

    TextView launchTabText;
    TextView fontSizeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onContentReady(View view) {
        super.onContentReady(view);
        initTitleBar();
        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("");

        // Needs fontConfig, launchTabConfig and the indexes from initData to be set already,
        // because the labels are looked up from them.
        initViews();

        // Runs after initViews so that cacheText has been found before the size is written into
        // it.
        calculateCacheSize();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Sends the main screen refresh code 3 before closing, the same code the back key sends in
        // onKeyDown.
        sendMainRefresh(3);
        finish();
    }

    @Override
    protected void initData() {
        fontConfig = new FontSizeType();
        fontNames = fontConfig.getValues();
        // Falls back to index 1 when nothing is saved; the cast unboxes the stored object, so it
        // must be an Integer.
        fontIndex = (int) PreferenceUtil.get(this, "font_size", 1);

        launchTabConfig = new ModuleType();
        launchTabNames = launchTabConfig.getValues();
        // Falls back to index 0, the first launch tab, when nothing is saved.
        launchTabIndex = (int) PreferenceUtil.get(this, "launch_tab", 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_update_pwd: {
                ActivityNavigator.getInstance().openActivity(this, UpdatePwdActivity.class);
                break;
            }
            case R.id.rl_launch: {
                showLaunchPopup();
                break;
            }
            case R.id.rl_course: {
                ActivityNavigator.getInstance().openActivity(this, GuideActivity.class);
                break;
            }
            case R.id.rl_font: {
                showFontPopup();
                break;
            }
            case R.id.rl_cache: {
                // After clearCache sets cacheSize to zero, later taps do nothing, because the size
                // is only recalculated in onContentReady.
                if (cacheSize > 0) {
                    clearCache();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a pop-up that is still showing so its window does not stay attached after the
        // activity is gone.
        if (fontPopup != null && fontPopup.isShowing()) {
            fontPopup.dismiss();
        }
        if (launchPopup != null && launchPopup.isShowing()) {
            launchPopup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the refresh to the first event of a held back key; the event
        // still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            sendMainRefresh(3);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen whenever the application-wide sessionFlag is set when the activity
        // comes back to the foreground.
        if (BiddingMobileApplication.sessionFlag) {
            finish();
        }
    }

    @Override
    protected void animateScreenshot() {
        // Called from the theme switch after recreate: it sends the main screen code 0 and tells
        // fragments 1 and 2 to refresh with false.
        super.animateScreenshot();
        sendMainRefresh(0);
        sendFragmentRefresh(1, false);
        sendFragmentRefresh(2, false);
    }

    private void initViews() {
        cacheText = (TextView) findViewById(R.id.txtCache);

        fontSizeText = (TextView) findViewById(R.id.txtFont);
        // fontIndex must be a valid position in the FontSizeType values for this label lookup to
        // work.
        fontSizeText.setText(fontConfig.getValue(fontIndex));

        launchTabText = (TextView) findViewById(R.id.txtLaunch);
        launchTabText.setText(launchTabConfig.getValue(launchTabIndex));
        setupThemeSwitch();
        setupPushSwitch();

        updatePwdLayout = (RelativeLayout) findViewById(R.id.rl_update_pwd);
        updatePwdLayout.setOnClickListener(this);
        // The password row still gets its listener, but it is hidden when the user is not logged
        // in.
        if (!BiddingMobileApplication.getUserInfo().getLoginStatus()) {
            updatePwdLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_font).setOnClickListener(this);
        findViewById(R.id.rl_launch).setOnClickListener(this);
        findViewById(R.id.rl_course).setOnClickListener(this);
        findViewById(R.id.rl_cache).setOnClickListener(this);
    }

    private void setupThemeSwitch() {
        themeSwitch = (SwitchButton) findViewById(R.id.switchBtn_theme);
        themeSwitch.setImageResource(R.mipmap.switch_evening_btn, R.mipmap.switch_evening_btn, R.mipmap.cover_switch_btn);
        // The switch shows off when night mode reports 1 and on for any other value.
        themeSwitch.setSwitchState(ThemeUtil.getNightMode(this) == 1 ? false : true);
        themeSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // Each flip toggles the stored mode whatever isSwitchOn is, then recreate rebuilds
                // the activity so that the new theme applies.
                ThemeUtil.toggleNightMode(SettingActivity.this);
                recreate();
                animateScreenshot();
            }
        });
    }

    private void setupPushSwitch() {
        pushSwitch = (SwitchButton) findViewById(R.id.switchBtn_push);
        pushSwitch.setImageResource(R.mipmap.switch_message_btn, R.mipmap.switch_message_btn, R.mipmap.cover_switch_btn);
        // The switch shows on when the saved push setting is false, and the listener stores the
        // opposite of the new switch state, so the two stay inverted: switch on means push_message
        // is false.
        pushSwitch.setSwitchState(getPushSetting() != true);
        pushSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                PreferenceUtil.put(SettingActivity.this, "push_message", !isSwitchOn);
                if (BiddingMobileApplication.getUserInfo().getLoginStatus()) {
                    // Only for a logged-in user: switching off (push_message true) schedules
                    // MessageService to repeat from the current elapsed time, and switching on
                    // cancels it. For a logged-out user only the preference changes.
                    if (!isSwitchOn) {
                        AlarmUtil.startRepeatingService(SettingActivity.this, SystemClock.elapsedRealtime(),
                                300, MessageService.class, "com.prinelio.biddingmobile.messageservice");
                    } else {
                        AlarmUtil.cancelService(SettingActivity.this, MessageService.class, "com.prinelio.biddingmobile.messageservice");
                    }
                }
            }
        });
    }

    private void showFontPopup() {
        // A new pop-up and adapter are built on every show, so the highlighted row always matches
        // the current fontIndex.
        createFontPopup();
        fontPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    private void createFontPopup() {
        // The throwaway LinearLayout only supplies layout params for inflation; the view is not
        // attached to it.
        fontPopupView = getLayoutInflater().inflate(R.layout.user_popwindow, new LinearLayout(this), false);
        // A tap on the pop-up's root view closes it; list rows handle their own clicks through the
        // adapter.
        fontPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontPopup != null && fontPopup.isShowing()) {
                    fontPopup.dismiss();
                }
            }
        });
        fontPopup = new PopupWindow(fontPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        fontPopup.setFocusable(true);
        fontPopup.setOutsideTouchable(true);
        // On older platform levels, dismissing on an outside touch needs a background drawable; a
        // fully transparent one leaves the look unchanged.
        fontPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setupFontList();
    }

    private void setupFontList() {
        BaseRecyclerAdapter adapter = new BiddingBaseAdapter(this, fontNames) {
            @Override
            protected int getLayoutId(int type) {
                return R.layout.user_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                TextView textView = holder.getTextView(R.id.txtUserName);
                textView.setText((String) item);
                // Row colour is chosen by comparing the row position with fontIndex at bind time,
                // so only the current choice is shown in the highlight colour.
                textView.setTextColor(ContextCompat.getColor(context, position == fontIndex ? R.color.text_007fe0 : R.color.text_5c5c5c));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Example: picking row 2 sets fontIndex to 2, shows the FontSizeType value at 2,
                // saves font_size=2 and then closes the pop-up, so the next pop-up highlights row
                // 2.
                fontIndex = position;
                fontSizeText.setText(fontConfig.getValue(fontIndex));
                PreferenceUtil.put(SettingActivity.this, "font_size", position);
                if (fontPopup != null && fontPopup.isShowing()) {
                    fontPopup.dismiss();
                }
            }
        });
        fontListView = (RecyclerView) fontPopupView.findViewById(R.id.userListView);
        fontListView.setItemAnimator(new DefaultItemAnimator());
        fontListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fontListView.setAdapter(adapter);
    }

    private void showLaunchPopup() {
        // Same pattern as the font pop-up, built fresh on each show over launchTabNames.
        createLaunchPopup();
        launchPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    private void createLaunchPopup() {
        launchPopupView = getLayoutInflater().inflate(R.layout.user_popwindow, new LinearLayout(this), false);
        launchPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launchPopup != null && launchPopup.isShowing()) {
                    launchPopup.dismiss();
                }
            }
        });
        launchPopup = new PopupWindow(launchPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        launchPopup.setFocusable(true);
        launchPopup.setOutsideTouchable(true);
        launchPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setupLaunchList();
    }

    private void setupLaunchList() {
        BaseRecyclerAdapter adapter = new BiddingBaseAdapter(this, launchTabNames) {
            @Override
            protected int getLayoutId(int type) {
                return R.layout.user_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                TextView textView = holder.getTextView(R.id.txtUserName);
                textView.setText((String) item);
                // The highlight follows launchTabIndex at bind time, in the same way as the font
                // list.
                textView.setTextColor(ContextCompat.getColor(context, position == launchTabIndex ? R.color.text_007fe0 : R.color.text_5c5c5c));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The index, the label and the launch_tab preference are updated together before
                // the pop-up closes.
                launchTabIndex = position;
                launchTabText.setText(launchTabConfig.getValue(launchTabIndex));
                PreferenceUtil.put(SettingActivity.this, "launch_tab", position);
                if (launchPopup != null && launchPopup.isShowing()) {
                    launchPopup.dismiss();
                }
            }
        });
        launchListView = (RecyclerView) launchPopupView.findViewById(R.id.userListView);
        launchListView.setItemAnimator(new DefaultItemAnimator());
        launchListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        launchListView.setAdapter(adapter);
    }

    private void calculateCacheSize() {
        long photoCacheSize = FileStorageUtils.getPathSize(FileStorageUtils.getPhotoDir());
        long messageCacheSize = FileStorageUtils.getPathSize(FileStorageUtils.getSystemMessageDir());
        long advertisementCacheSize = FileStorageUtils.getPathSize(FileStorageUtils.getAdvertisementDir());
        long imageCacheSize = FileStorageUtils.getPathSize(FileStorageUtils.getImageDir());
        long imageLoaderCacheSize = FileStorageUtils.getPathSize(com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache").getAbsolutePath());
        // Example: sizes 1200, 300, 4000, 0 and 500 from the five directories give 6000, which
        // formatFileSize turns into the label text.
        cacheSize = photoCacheSize + messageCacheSize + imageLoaderCacheSize + advertisementCacheSize + imageCacheSize;
        String formatSize = FileStorageUtils.formatFileSize(cacheSize);
        cacheText.setText(formatSize);
    }

    private void clearCache() {
        // Deletes the same five directories that calculateCacheSize measures, so the two lists
        // must be kept in step.
        FileStorageUtils.deleteDirSafely(FileStorageUtils.getPhotoDir());
        FileStorageUtils.deleteDirSafely(FileStorageUtils.getSystemMessageDir());
        FileStorageUtils.deleteDirSafely(FileStorageUtils.getAdvertisementDir());
        FileStorageUtils.deleteDirSafely(FileStorageUtils.getImageDir());
        FileStorageUtils.deleteDirSafely(com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache").getAbsolutePath());
        // Also overwrites the saved advertiseTxt preference along with the directories.
        PreferenceUtil.put(this, "advertiseTxt", "");
        ToastUtil.showShort(this, "清除缓存成功");
        // A zero here blocks further clear taps until the screen is built again.
        cacheSize = 0;
        cacheText.setText("");
    }
}
