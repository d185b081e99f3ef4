/*
 * Shows an employee's credit records on two swipeable pages with a tab strip and a sliding
 * indicator, and offers a single-choice filter for the first tab. onCreate reads the employee id
 * and name from the intent extras, then builds the views, tabs, fragments and the ViewPager in
 * that order. Tapping the already-selected first tab opens a popup list where the user sets a
 * pending filterSelected. Confirming copies it into filterState and broadcasts it under a refresh
 * action; the reset/clear label and the tab colour follow the difference between the two values.
 * OnPageChangeListener moves the indicator with the swipe and keeps currentPage and selectedTab in
 * step.
 */
package com.prinelio.biddingmobile.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.FragmentAdapter;
import com.prinelio.biddingmobile.adapter.GroupSingleSelectAdapter;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;

import java.util.ArrayList;

public class CreditActivity extends AppCompatActivity implements View.OnClickListener{
    ImageButton backButton;
    TextView titleView;

    View filterPopupView;
    PopupWindow filterPopup;
    ListView filterListView;
    TextView resetButton;
    LinearLayout resetLayout, sureLayout;
    GroupSingleSelectAdapter filterAdapter;
    ArrayList<String> filterItems;

    ViewPager viewPager;

    ImageView indicatorImage;
    /**
     * Indicator geometry in pixels. tabWidth is one tab's share of the screen, indicatorOffset is
     * the x last drawn, lastOffset is the start x of the next translation, and currentPage is the
     * settled page.
     */
    int screenWidth, tabWidth, indicatorOffset, lastOffset, currentPage;
    /**
     * True while the pager settles after a release; onPageScrolled ignores updates during that
     * time.
     */
    boolean isScrolling;
    LinearLayout tabContainer;
    HorizontalScrollView tabScrollView;
    int tabCount = 0;

    HonorAppointmentFragment honorFragment;
    LawFragment lawFragment;
    ArrayList<Fragment> fragments;
    /**
     * Its length fixes tabCount. Tab 0 is the filterable tab with an arrow; tab 1 hides its arrow.
     */
    String[] tabTitles = {"履约", "违法违规"};
    String employeeId = "";
    String employeeName = "";

    TextView tabOneText;
    ImageView tabOneArrow;
    /**
     * selectedTab is the tab last tapped or paged to. filterSelected is the choice in the open
     * popup that is not yet confirmed, and filterState is the confirmed choice. Both filter values
     * use 0 for none, and 1 or 2 for the first or second entry of filterItems.
     */
    int selectedTab = 0, filterSelected = 0, filterState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as window features require. The theme is applied before
        // super.onCreate so the window uses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        ActivityStack.getInstance().addActivity(this);

        // Order matters: readIntentExtras sets tabCount and the employee fields that initViews,
        // initTabs and initFragments read.
        readIntentExtras();
        initViews();
        initTabs();
        initFragments();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session reporting for the statistics library, paired with the call in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so a showing popup is not left attached to the destroyed window.
        if (filterPopup != null && filterPopup.isShowing())
            filterPopup.dismiss();
    }

    /**
     * Rebuilt from scratch each time the filter opens, so the adapter and the reset label are
     * derived from filterState at that moment.
     */
    private void initFilterPopup() {
        filterPopupView = getLayoutInflater().inflate(R.layout.credit_popwindow, new LinearLayout(this), false);
        filterPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
            }
        });

        filterPopup = new PopupWindow(filterPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            public void showAsDropDown(View anchor, int xoff, int yoff) {
                // On API 24 exactly, the drop-down position is computed by hand: the anchor's top
                // in the window, plus its height, plus yoff, plus another 20 px. For example, an
                // anchor at y=200 that is 55 px high, with yoff 25, gives y=300.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    anchor.getLocationInWindow(location);
                    showAtLocation(anchor, Gravity.NO_GRAVITY, xoff,
                            location[1] + anchor.getHeight() + yoff + 20);
                } else {
                    super.showAsDropDown(anchor, xoff, yoff);
                }
            }
        };

        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Every dismissal, whether by confirm, outside touch or Back, restores the tab arrow and
        // recolours the tab text.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTabColor();
            }
        });

        resetButton = (TextView) filterPopupView.findViewById(R.id.txtReset);

        resetLayout = (LinearLayout) filterPopupView.findViewById(R.id.reset_lly);
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilter();
            }
        });

        sureLayout = (LinearLayout) filterPopupView.findViewById(R.id.sure_lly);
        sureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm commits the pending choice and then broadcasts it; 0 means no filter.
                filterState = filterSelected;
                sendFilterBroadcast(filterSelected);
                if (filterPopup != null && filterPopup.isShowing())
                    filterPopup.dismiss();
            }
        });

        // The label starts from the committed state before the list is built.
        updateResetText();
        initFilterList();
    }

    private void addTab(final int index) {
        final View menuView = getLayoutInflater().inflate(R.layout.credit_down_menu, new LinearLayout(this), false);
        if (index == 0) {
            tabOneText = (TextView) menuView.findViewById(R.id.text_one);
            tabOneText.setText(tabTitles[index]);

            tabOneArrow = (ImageView) menuView.findViewById(R.id.img_one);
        } else if (index == 1) {
            TextView textView = (TextView) menuView.findViewById(R.id.text_one);
            textView.setText(tabTitles[index]);
            menuView.findViewById(R.id.img_one).setVisibility(View.GONE);
        }

        // Each tab takes an equal, rounded share of the screen width; for example, 1080/2 + 0.5
        // truncates to 540. The height is 55 px.
        tabContainer.addView(menuView, (int) (screenWidth * 1.0f / tabCount + 0.5f), 55);
        menuView.setTag(index);
        menuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A second tap on tab 0 while it is already selected opens the filter; any other
                // tap only switches page. The pending choice is first reset to the committed one,
                // so an unconfirmed pick from an earlier popup is dropped.
                if (selectedTab == index && index == 0) {
                    filterSelected = filterState;
                    initFilterPopup();
                    filterPopup.showAsDropDown(menuView, 0, 25);
                    tabOneArrow.setImageResource(R.mipmap.filter_packup_btn);
                    tabOneText.setTextColor(ContextCompat.getColor(CreditActivity.this, R.color.text_007fe0));
                } else {
                    viewPager.setCurrentItem(index);
                }
                // Recorded after the check, so the first tap on tab 0 from the other page only
                // switches to it.
                selectedTab = index;
            }
        });
    }

    private void resetFilter() {
        // The button's own label picks the action. Clear empties both rows and turns the label
        // into reset. Reset restores the rows matching filterState. The prompt label matches
        // neither branch and does nothing.
        String text = resetButton.getText().toString();
        if ("清除".equals(text)) {
            // Map keys are list positions, so key 0 is filter value 1 and key 1 is filter value 2.
            filterAdapter.getSelectionMap().put(0, false);
            filterAdapter.getSelectionMap().put(1, false);
            filterAdapter.notifyDataSetChanged();
            resetButton.setText("重置");
            filterSelected = 0;
        } else if ("重置".equals(text)) {
            if (filterState == 1) {
                filterAdapter.getSelectionMap().put(0, true);
                filterAdapter.getSelectionMap().put(1, false);
            } else if (filterState == 2) {
                filterAdapter.getSelectionMap().put(0, false);
                filterAdapter.getSelectionMap().put(1, true);
            } else {
                filterAdapter.getSelectionMap().put(0, false);
                filterAdapter.getSelectionMap().put(1, false);
            }
            filterAdapter.notifyDataSetChanged();
            filterSelected = filterState;
            updateResetText();
        }
    }

    private void updateResetText() {
        if (filterState == 0) {
            resetButton.setText("请选择筛选项");
        } else {
            resetButton.setText("清除");
        }
    }

    private void updateResetTextState() {
        // A pending value that differs from the committed one offers reset. Otherwise the label
        // shows the prompt when nothing is chosen, or clear when something is. For example,
        // filterState 1 with filterSelected 0 shows reset.
        if (filterState != filterSelected) {
            resetButton.setText("重置");
        } else if (filterSelected == 0) {
            resetButton.setText("请选择筛选项");
        } else {
            resetButton.setText("清除");
        }
    }

    private void initFilterList() {
        createFilterAdapter();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupSingleSelectAdapter.GroupSingleViewHolder viewHolder = (GroupSingleSelectAdapter.GroupSingleViewHolder) view.getTag();
                // The tapped row is toggled, then every row is cleared, and only the tapped row
                // gets its toggled state back, so at most one row is checked.
                viewHolder.checkBox.toggle();

                for (int i = 0; i < filterItems.size(); i++)
                    filterAdapter.getSelectionMap().put(i, false);

                boolean checked = viewHolder.checkBox.isChecked();
                filterAdapter.getSelectionMap().put(position, checked);
                filterAdapter.notifyDataSetChanged();

                // Positions shift by one because 0 stands for no filter. Tapping position 1 gives
                // 2, and tapping it again while 2 is pending gives 0.
                int index = position + 1;
                filterSelected = filterSelected == index ? 0 : index;
                updateResetTextState();
            }
        };

        filterListView = (ListView) filterPopupView.findViewById(R.id.listView);
        filterListView.setAdapter(filterAdapter);
        filterListView.setOnItemClickListener(listener);
    }

    private void createFilterAdapter() {
        String selectedString = "";
        // A filterState of 2 passes the second item's text; 0 keeps the initial value.
        if (filterState != 0) {
            selectedString = filterItems.get(filterState - 1);
        }
        filterAdapter = new GroupSingleSelectAdapter(this, filterItems, selectedString);
    }

    private void resetTabColor() {
        tabOneArrow.setImageResource(R.mipmap.filter_dropdown_btn);
        // The tab text stays highlighted after closing when the pending choice is still non-zero.
        tabOneText.setTextColor(ContextCompat.getColor(this, filterSelected != 0 ?
                R.color.text_007fe0 : R.color.text_5c5c5c));
    }

    private void readIntentExtras() {
        // Set here because initTabs and addTab divide the screen width by it.
        tabCount = tabTitles.length;

        Bundle bundle = getIntent().getExtras();
        // Needs extras with these keys; the id goes to both fragments and the name into the title.
        employeeId = bundle.getString("empId");
        employeeName = bundle.getString("empName");

        filterItems = new ArrayList<>();
        filterItems.add("良好信用");
        filterItems.add("不良信用");
    }

    private void initTabs() {
        screenWidth = DeviceUtil.getScreenWidth(this);

        tabScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        tabContainer = (LinearLayout) findViewById(R.id.hsv_content);
        indicatorImage = (ImageView) findViewById(R.id.img);
        // Uses the same rounding as addTab, so the indicator is exactly one tab wide.
        tabWidth = (int) (screenWidth * 1.0f / tabCount + 0.5f);
        indicatorImage.getLayoutParams().width = tabWidth;
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        // Fragment order must follow tabTitles, because tab index, page index and indicator slot
        // are the same number.
        honorFragment = HonorAppointmentFragment.newInstance(employeeId);
        fragments.add(honorFragment);

        lawFragment = LawFragment.newInstance(employeeId);
        fragments.add(lawFragment);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new OnPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnLeft);
        backButton.setBackgroundResource(R.mipmap.return_btn);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(employeeName + "的信用");
    }

    protected void sendFilterBroadcast(int satisfiedType) {
        Intent intent = new Intent();
        intent.putExtra("satisfiedType", satisfiedType);
        intent.setAction("action.creditFragmentRefresh");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        }
    }

    /**
     * ViewPager页面切换监听
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * DRAGGING hands indicator control to onPageScrolled. SETTLING stops it and, when the
         * pager will land back on the same page, snaps the indicator to that page's slot.
         */
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrolling = false;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                isScrolling = true;
                lastOffset = currentPage * tabWidth;

                if (viewPager.getCurrentItem() == currentPage) {
                    indicatorImage.clearAnimation();
                    // A 1 ms animation with fillAfter moves the indicator almost at once and keeps
                    // the translated position after the animation ends.
                    TranslateAnimation animation = new TranslateAnimation(indicatorOffset, currentPage * tabWidth, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(1);
                    indicatorImage.startAnimation(animation);
                    tabScrollView.invalidate();
                    indicatorOffset = currentPage * tabWidth;
                }
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!isScrolling) {
                // When dragging toward the next page, the indicator moves forward by the offset
                // fraction; for example, tabWidth 540, currentPage 0, position 0 and offset 0.25
                // give 135. When dragging back, position is one less than currentPage, so
                // currentPage 1, position 0 and offset 0.75 give 540 - 135 = 405.
                if (currentPage == position) {
                    indicatorOffset = tabWidth * currentPage + (int) (tabWidth * positionOffset);
                }
                if (currentPage == position + 1) {
                    indicatorOffset = tabWidth * currentPage - (int) (tabWidth * (1 - positionOffset));
                }

                TranslateAnimation animation = new TranslateAnimation(lastOffset, indicatorOffset, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(0);
                indicatorImage.startAnimation(animation);
                tabScrollView.invalidate();
                // Kept so that each frame's translation starts where the last one ended.
                lastOffset = indicatorOffset;
            }
        }

        public void onPageSelected(int position) {
            TranslateAnimation animation = new TranslateAnimation(indicatorOffset, tabWidth * position, 0, 0);
            // Selection jumps the indicator to the page's slot and syncs currentPage and
            // selectedTab, so tab taps and swipes share one current tab.
            lastOffset = tabWidth * position;
            currentPage = position;
            selectedTab = position;
            animation.setFillAfter(true);
            animation.setDuration(0);
            indicatorImage.startAnimation(animation);
            // Scrolls the tab strip so the tab before the selected one sits at the left edge.
            tabScrollView.smoothScrollTo((currentPage - 1) * tabWidth, 0);
        }
    }
}
