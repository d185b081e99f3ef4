/*
 * Builds a three-tab filter bar (region, type and a grid of four further filters) whose panels
 * open inside one shared content area. Each filter keeps a saved value loaded from preferences and
 * a working copy that the panel's item callbacks edit as comma-terminated lists or single choices.
 * Opening a tab reloads the other tabs' working values from preferences, rebuilds that tab's
 * holder from its own working value and marks the tab as open. The reset button's label doubles as
 * state that decides whether a tap clears or restores, and the confirm button closes the panel and
 * passes all six working values to the listener.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.DropDownGridAdapter;
import com.prinelio.biddingmobile.constant.FilterOptions;
import com.prinelio.biddingmobile.customView.DropDownMenu.CstcGridHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropMulHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import java.util.ArrayList;

public class CstsDropMenu extends LinearLayout {

    ImageView cityArrowImage;
    TextView cityText;
    ImageView typeArrowImage;
    TextView txtReset;
    TextView typeText;
    ImageView otherArrowImage;
    TextView otherText;
    LinearLayout reset_lly;
    LinearLayout sure_lly;

    private View cityView;
    private View typeView;
    private View otherView;
    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;
    private RelativeLayout mContentLayout;
    private View mPopupWindowView;
    /**
     * cityHolder and typeHolder are rebuilt on every panel opening, so a reference held elsewhere
     * goes stale after the next tab click.
     */
    private DropMulHolder cityHolder;
    private RelativeLayout mMainContentLayout;
    private CstcGridHolder otherHolder;
    private DropMulHolder typeHolder;
    private Context mContext;

    /**
     * Each plain field holds the value last loaded from preferences, and its current-prefixed
     * partner is the working copy edited while a panel is open; reset labels are worked out by
     * comparing the two.
     */
    String projectAddress;
    String currentProjectAddress;

    String contractType;
    String currentContractType;

    String amount;
    String currentAmount;

    String date;
    String currentDate;

    String insuredType;
    String currentInsuredType;

    String sort;
    String currentSort;

    /**
     * Tab ids stored in mTabRecorder; its initial -1 matches no tab, so resetClick does nothing
     * before the first panel is opened.
     */
    int TAB_CITY = 1;
    int TAB_TYPE = 2;
    int TAB_OTHER = 3;

    /**
     * True between popUpWindow and dismissPopupWindow; tab clicks use it with mTabRecorder to tell
     * closing the open tab from switching tabs.
     */
    boolean isShowing = false;

    private int mTabRecorder = -1;

    /**
     * init runs before onFinishInflate, so the preference values are loaded before
     * setHighlightColor first colors the tabs, but the callbacks registered there write to
     * txtReset, which is only assigned during inflation.
     */
    public CstsDropMenu(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CstsDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Tab styling is reset before setHighlightColor so that tabs with a non-default value keep
     * their highlight instead of being overwritten by the reset.
     */
    private void dismissPopupWindow() {
        mContentLayout.removeAllViews();
        resetTabExtend();
        setHighlightColor();
        isShowing = false;
    }

    /**
     * mPopupWindowView is a single detached view shared by all tabs; removing the existing
     * children first keeps it from being added to the layout a second time when the user switches
     * tabs.
     */
    private void extendsContent() {
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, lp);
    }

    /**
     * The label is set from the working value before the holder is rebuilt, and the holder is
     * rebuilt from currentProjectAddress, so selections made since the last confirm are shown
     * again.
     */
    private void handleClickCityView() {
        initDefaultResetText(currentProjectAddress);
        mMainContentLayout.removeAllViews();
        initCity();
        mMainContentLayout.addView(cityHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_CITY);
    }

    private void handleClickTypeView() {
        initDefaultResetText(currentContractType);
        mMainContentLayout.removeAllViews();
        initType();
        mMainContentLayout.addView(typeHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_TYPE);
    }

    /**
     * The four working values go to the default-label check; this panel uses a grid holder that
     * takes all four at once.
     */
    private void handleOtherTypeView() {
        initDefaultOtherResetText(currentAmount, currentDate, currentInsuredType, currentSort);
        mMainContentLayout.removeAllViews();
        initOthers();
        mMainContentLayout.addView(otherHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_OTHER);
    }

    /**
     * These holders are only placeholders: each handleClick method replaces its holder before its
     * view is shown.
     */
    private void init() {
        initProjectAddressStr();
        initContractTypeStr();
        initOtherStr();
        initCity();
        initType();
        initOthers();
    }


    private void initCity() {
        cityHolder = new DropMulHolder(mContext, FilterOptions.getRegions(), currentProjectAddress);
        cityHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String target, boolean isChose) {
                // The "全部" entry selects or clears every option at once; selecting it rebuilds the
                // list from scratch, so any earlier partial selection is dropped rather than
                // duplicated.
                if ("全部".equals(target)) {
                    if (isChose) {
                        ArrayList<String> regions = FilterOptions.getRegions();
                        int size = regions.size();
                        currentProjectAddress = "";
                        // The loop starts at index 1, so the first region is left out; for regions
                        // ["全部", "A", "B"] the result is "A,B,".
                        for (int i = 1; i < size; i++) {
                            currentProjectAddress += regions.get(i) + ",";
                        }
                    } else {
                        currentProjectAddress = "";
                    }
                } else {
                    if (isChose) {
                        currentProjectAddress += target + ",";
                    } else {
                        // Every entry carries a trailing comma, so removing "B," from "A,B,"
                        // leaves "A,"; the same format is used when appending.
                        currentProjectAddress = currentProjectAddress.replace(target + ",", "");
                    }
                }
                // The label is then computed against the saved projectAddress, so undoing every
                // change brings back the default label.
                initSelectResetText(currentProjectAddress, projectAddress);
            }
        });
    }

    private void initContractTypeStr() {
        currentContractType = (String) PreferenceUtil.get(mContext, "cstc_contractTypeKey", "");
        contractType = currentContractType;
    }

    /**
     * Each of the four values counts as unset when empty or at its default: "全部" for amount and
     * date, "发布时间" for sort, and only the empty string for insuredType.
     */
    private void initDefaultOtherResetText(String amount, String date, String insuredType, String sort) {
        if ((TextUtils.isEmpty(amount) || amount.equals("全部")) && (TextUtils.isEmpty(date) || date.equals("全部")) && (TextUtils.isEmpty(insuredType)) && (TextUtils.isEmpty(sort) || sort.equals("发布时间"))) {
            txtReset.setText("请选择筛选项");
        } else {
            txtReset.setText("清除");
        }
    }

    /**
     * "清除" is shown whenever a value exists, and "请选择筛选项" when it is empty.
     */
    private void initDefaultResetText(String target) {
        if (TextUtils.isEmpty(target)) {
            txtReset.setText("请选择筛选项");
        } else {
            txtReset.setText("清除");
        }
    }

    private void initOtherStr() {
        currentAmount = (String) PreferenceUtil.get(mContext, "cstc_mountKey", "");
        amount = currentAmount;
        currentDate = (String) PreferenceUtil.get(mContext, "cstc_dateKey", "");
        date = currentDate;
        currentInsuredType = (String) PreferenceUtil.get(mContext, "cstc_insuredTypeKey", "");
        insuredType = currentInsuredType;
        currentSort = (String) PreferenceUtil.get(mContext, "cstc_sortKey", "");
        sort = currentSort;
    }

    private void initOthers() {
        otherHolder = new CstcGridHolder(mContext, FilterOptions.getAmountRanges(), currentAmount,
                FilterOptions.getBidStatuses(), currentDate, FilterOptions.getGrades(), currentInsuredType, FilterOptions.getDateFields(), currentSort,
                new DropDownGridAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClickListener(String target, int flag, boolean isChose) {
                // Flags 1, 3 and 5 replace a single choice and flag 2 toggles an entry in a
                // comma-terminated list; any other flag changes no value but still refreshes the
                // label.
                if (flag == 1) {
                    currentAmount = target;
                } else if (flag == 3) {
                    currentDate = target;
                } else if (flag == 2) {
                    if (isChose) {
                        currentInsuredType += target + ",";
                    } else {
                        currentInsuredType = currentInsuredType.replace(target + ",", "");
                    }
                } else if (flag == 5) {
                    currentSort = target;
                }

                initSelectResetText(currentAmount, currentDate, currentInsuredType, currentSort);
            }
        });
    }

    private void initProjectAddressStr() {
        currentProjectAddress = (String) PreferenceUtil.get(mContext, "cstc_projectAddress", "");
        projectAddress = currentProjectAddress;
    }

    /**
     * Any difference from the saved value gives "重置"; otherwise the label depends on the saved
     * value, so for a saved "A," the label goes from "重置" after ticking "B" back to "清除" once "B"
     * is unticked.
     */
    private void initSelectResetText(String currentValue, String originValue) {
        if (!currentValue.equals(originValue)) {
            txtReset.setText("重置");
        } else {
            initDefaultResetText(originValue);
        }
    }

    /**
     * The check compares the working values against the defaults, not against the saved values;
     * only when all four are at their defaults does it fall back to the saved values, showing "清除"
     * if any saved value is set.
     */
    private void initSelectResetText(String currentAmount, String currentDate, String currentInsuredType, String currentSort) {
        if ((!TextUtils.isEmpty(currentAmount) && !currentAmount.equals("全部")) || (!TextUtils.isEmpty(currentDate) && !currentDate.equals("全部")) || (!TextUtils.isEmpty(currentInsuredType)) || (!TextUtils.isEmpty(currentSort) && !currentSort.equals("发布时间"))) {
            txtReset.setText("重置");
        } else {
            initDefaultOtherResetText(amount, date, insuredType, sort);
        }
    }

    /**
     * Mirrors initCity over the service type list, including skipping its first entry when "全部" is
     * chosen.
     */
    private void initType() {
        typeHolder = new DropMulHolder(mContext, FilterOptions.getServiceTypes(), currentContractType);
        typeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String target, boolean isChose) {
                if ("全部".equals(target)) {
                    if (isChose) {
                        ArrayList<String> serviceTypes = FilterOptions.getServiceTypes();
                        int size = serviceTypes.size();
                        currentContractType = "";
                        for (int i = 1; i < size; i++) {
                            currentContractType += serviceTypes.get(i) + ",";
                        }
                    } else {
                        currentContractType = "";
                    }
                } else {
                    if (isChose) {
                        currentContractType += target + ",";
                    } else {
                        currentContractType = currentContractType.replace(target + ",", "");
                    }
                }
                initSelectResetText(currentContractType, contractType);
            }
        });
    }

    /**
     * The order matters: every tab is first restyled as closed, then the shared panel is attached
     * and only the chosen tab is highlighted and recorded.
     */
    private void popUpWindow(int currentTab) {
        resetTabExtend();
        extendsContent();
        setTabExtend(currentTab);
        isShowing = true;
        mTabRecorder = currentTab;
    }

    /**
     * The label text selects the action: "清除" empties the open tab's working values, "重置" reloads
     * them from preferences, and any other label such as "请选择筛选项" does nothing.
     */
    private void resetClick() {
        String btnText = txtReset.getText().toString();
        if (btnText.equals("清除")) {
            if (mTabRecorder == TAB_CITY) {
                currentProjectAddress = "";
                handleClickCityView();
            } else if (mTabRecorder == TAB_TYPE) {
                currentContractType = "";
                handleClickTypeView();
            } else if (mTabRecorder == TAB_OTHER) {
                // Emptying all four values also sets sort to the empty string rather than "发布时间";
                // both count as default in the label and highlight checks.
                currentSort="";
                currentInsuredType="";
                currentDate="";
                currentAmount="";
                handleOtherTypeView();
            }
            // Rebuilding the panel just set the label from the emptied value, so it is overwritten
            // here so that the next tap restores the saved values instead.
            txtReset.setText("重置");
        } else if (btnText.equals("重置")) {// 重置事件
            // After the reload, the rebuild sets the label from the restored value through
            // initDefaultResetText or initDefaultOtherResetText.
            if (mTabRecorder == TAB_CITY) {
                initProjectAddressStr();
                handleClickCityView();
            } else if (mTabRecorder == TAB_TYPE) {
                initContractTypeStr();
                handleClickTypeView();
            } else if (mTabRecorder == TAB_OTHER) {
                initOtherStr();
                handleOtherTypeView();
            }
        }
    }

    private void resetTabExtend() {
        cityArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        typeArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        otherArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);

        cityText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        otherText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
    }

    private void setHighlightColor() {
        DeviceUtil.setTextColorUnlessAll(mContext, cityText, currentProjectAddress);
        DeviceUtil.setTextColorUnlessAll(mContext, typeText, currentContractType);
        // The third tab only gets DeviceUtil.setDefaultTextColor when at least one of its four
        // values is not at its default; otherwise it keeps the color set by resetTabExtend.
        if (!(TextUtils.isEmpty(currentAmount) || currentAmount.equals("全部")) || !(TextUtils.isEmpty(currentDate) || currentDate.equals("全部")) || !(TextUtils.isEmpty(currentInsuredType)) || !(TextUtils.isEmpty(currentSort) || currentSort.equals("发布时间"))) {
            DeviceUtil.setDefaultTextColor(mContext, otherText);
        }
    }

    private void setTabExtend(int currentTab) {
        if (currentTab == TAB_CITY) {
            cityText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            cityArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        } else if (currentTab == TAB_TYPE) {
            typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            typeArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        } else if (currentTab == TAB_OTHER) {
            otherText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            otherArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The bar layout is inflated into this view, while drop_down_content is inflated with no
        // parent and is only attached by extendsContent.
        inflate(mContext, R.layout.drop_down_menu, this);

        cityArrowImage = (ImageView) findViewById(R.id.img_one);
        typeArrowImage = (ImageView) findViewById(R.id.img_two);
        otherArrowImage = (ImageView) findViewById(R.id.img_three);

        cityText = (TextView) findViewById(R.id.text_one);
        cityText.setText("地区");
        typeText = (TextView) findViewById(R.id.text_two);
        typeText.setText("类型");
        otherText = (TextView) findViewById(R.id.text_three);
        otherText.setText("筛选");
        // This runs after the tab texts are found and uses the values loaded in the constructor,
        // so tabs with saved filters start out colored.
        setHighlightColor();

        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        mPopupWindowView = inflate(mContext, R.layout.drop_down_content, null);

        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        cityView = findViewById(R.id.ll_one);
        typeView = findViewById(R.id.ll_two);
        otherView = findViewById(R.id.ll_three);
        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open tab reloads its value from preferences before closing, so
                // unconfirmed changes to it are dropped. Switching instead reloads the other two
                // tabs but keeps this tab's working value.
                if (isShowing && mTabRecorder == TAB_CITY) {
                    initProjectAddressStr();
                    dismissPopupWindow();
                } else {
                    initContractTypeStr();
                    initOtherStr();
                    handleClickCityView();
                }
            }
        });
        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing && mTabRecorder == TAB_TYPE) {
                    initContractTypeStr();
                    dismissPopupWindow();
                } else {
                    initProjectAddressStr();
                    initOtherStr();
                    handleClickTypeView();
                }
            }
        });
        otherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing && mTabRecorder == TAB_OTHER) {
                    initOtherStr();
                    dismissPopupWindow();
                } else {
                    initProjectAddressStr();
                    initContractTypeStr();
                    handleOtherTypeView();
                }
            }
        });

        txtReset = (TextView) mPopupWindowView.findViewById(R.id.txtReset);

        reset_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.reset_lly);
        reset_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetClick();
            }
        });

        sure_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.sure_lly);
        // Only this path closes the panel and keeps the working values; no code here writes them
        // to preferences, so later tab clicks reload the other tabs from the stored keys.
        sure_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // The listener is called without a null check, so
                // setOnMenuSelectDataChangedListener must be called before confirm can be tapped.
                mOnMenuSelectDataChangedListener.onRefreshView(currentProjectAddress, currentContractType, currentAmount, currentDate, currentInsuredType, currentSort);
            }
        });
    }

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }

    /**
     * The six arguments are the working values in the order region, type, amount, date, insured
     * type, sort, with the multi-select ones as comma-terminated lists.
     */
    public interface OnMenuSelectDataChangedListener {
        void onRefreshView(String projectAddressStr, String contractTypeStr, String currentAmountStr, String currentDateStr, String currentInsuredTypeStr, String currentSortStr);
    }

}
