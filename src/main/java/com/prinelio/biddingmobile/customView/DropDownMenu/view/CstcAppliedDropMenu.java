/*
 * Builds a three-tab filter bar for quotation method, extract status and time range, where each
 * tab opens a shared panel listing the options of one dictionary. Each tab keeps two values: a
 * committed value read from PreferenceUtil, and a working value that taps in the panel change.
 * Opening a tab reloads the other two tabs from preferences, so their unconfirmed edits are
 * dropped. The panel's reset button moves its label between three states, and resetClick reads
 * that label back to choose an action. Confirming saves all three working values and passes their
 * dictionary keys to the registered listener.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.constant.DateRangeType;
import com.prinelio.biddingmobile.constant.LotteryStatusType;
import com.prinelio.biddingmobile.constant.OptionDictionary;
import com.prinelio.biddingmobile.constant.QuotationMethodType;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropSingleHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

/**
 * The tab views come from R.layout.drop_down_menu, which is inflated in onFinishInflate, so this
 * view must be inflated from XML for those fields to be set.
 */
public class CstcAppliedDropMenu extends LinearLayout {
    //筛选条件
    TextView txtReset;
    LinearLayout reset_lly;
    LinearLayout sure_lly;

    /**
     * These are the tab ids stored in mTabRecorder; 1, 2 and 3 match the ll_one, ll_two and
     * ll_three title views.
     */
    int TAB_INSURED_TYPE = 1;
    int TAB_EXTRACT_STATUS = 2;
    int TAB_TIME_STATUS = 3;

    private Context mContext;
    //报价方式
    ImageView insuredArrowImage;
    TextView insuredText;
    private View insuredTypeView;
    //各个内容
    private RelativeLayout mContentLayout;
    private View mPopupWindowView;
    private RelativeLayout mMainContentLayout;
    /**
     * True while the panel is attached to mContentLayout. Together with mTabRecorder it tells a
     * tap on the open tab, which closes the panel, from a tap on another tab, which switches to
     * it.
     */
    boolean isShowing = false;
    /**
     * type holds the value saved in preferences and currentType holds the working value edited in
     * the panel; extractStatus and timeStatus are paired the same way. An empty string means no
     * filter.
     */
    String type, currentType;
    String extractStatus, currentExtractStatus;
    String timeStatus, currentTimeStatus;
    /**
     * Stays -1 until a tab is first opened. Dismissing does not clear it, so it keeps the last
     * opened tab.
     */
    private int mTabRecorder = -1;
    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;
    private DropSingleHolder insuredTypeHolder;
    TextView extractStatusText;
    private View extractStatusView;
    ImageView extractStatusArrowImage;
    private DropSingleHolder extractStatusHolder;
    ImageView timeStatusArrowImage;
    private DropSingleHolder timeStatusHolder;
    TextView timeStatusText;
    private View timeStatusView;
    /**
     * These dictionaries supply the option labels shown in each panel and the keys returned by
     * getKey.
     */
    QuotationMethodType baseType;
    LotteryStatusType baseExtractStatusType;
    DateRangeType baseTimeStatusType;

    public CstcAppliedDropMenu(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CstcAppliedDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Runs before inflation. It reads the saved values so the holders built here start with the
     * stored selection; each tab's holder is rebuilt again whenever that tab opens.
     */
    private void init() {
        baseType = new QuotationMethodType();
        baseExtractStatusType = new LotteryStatusType();
        baseTimeStatusType = new DateRangeType();

        initTypeStr();
        initExtractStatusStr();
        initTimeStatusStr();
        initInsuredType();
        initExtractStatus();
        initTimeStatus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the tab bar to this view. The panel content is inflated separately and is added
        // to rl_content only while a tab is open.
        View.inflate(mContext, R.layout.drop_down_menu, this);

        insuredArrowImage = (ImageView) findViewById(R.id.img_one);
        extractStatusArrowImage = (ImageView) findViewById(R.id.img_two);
        timeStatusArrowImage = (ImageView) findViewById(R.id.img_three);

        insuredText = (TextView) findViewById(R.id.text_one);
        insuredText.setText("报价方式");
        extractStatusText = (TextView) findViewById(R.id.text_two);
        extractStatusText.setText("抽取状态");
        timeStatusText = (TextView) findViewById(R.id.text_three);
        timeStatusText.setText("时间筛选");
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // Inflated once and reused for all three tabs; only the list inside rl_main is swapped.
        mPopupWindowView = View.inflate(mContext, R.layout.drop_down_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        insuredTypeView = findViewById(R.id.ll_one);
        extractStatusView = findViewById(R.id.ll_two);
        timeStatusView = findViewById(R.id.ll_three);

        insuredTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open tab reloads its value from preferences, discarding any
                // unconfirmed edit, then closes the panel. Any other tap first drops unconfirmed
                // edits on the two other tabs and then opens this one, so at most one tab's
                // working value can differ from what is stored.
                if (isShowing && mTabRecorder == TAB_INSURED_TYPE) {
                    initTypeStr();
                    dismissPopupWindow();
                } else {
                    initTimeStatusStr();
                    initExtractStatusStr();
                    handleInsuredTypeView();
                }
            }
        });

        extractStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing && mTabRecorder == TAB_EXTRACT_STATUS) {
                    initExtractStatusStr();
                    dismissPopupWindow();
                } else {
                    initTypeStr();
                    initTimeStatusStr();
                    handleExtractStatusView();
                }
            }
        });

        timeStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing && mTabRecorder == TAB_TIME_STATUS) {
                    initTimeStatusStr();
                    dismissPopupWindow();
                } else {
                    initTypeStr();
                    initExtractStatusStr();
                    handleTimeStatusView();
                }
            }
        });
        //筛选条件
        txtReset = (TextView) mPopupWindowView.findViewById(R.id.txtReset);
        reset_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.reset_lly);
        reset_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetClick();
            }
        });
        sure_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.sure_lly);
        sure_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the saves, so the title colours follow the working values
                // just confirmed. The listener must be set before this tap; empty values are
                // reported as key 0.
                dismissPopupWindow();
                //给自定义控件设置初始筛选条件
                PreferenceUtil.put(mContext, "cstc_applied_type", currentType);
                PreferenceUtil.put(mContext, "cstc_applied_extractStatus", currentExtractStatus);
                PreferenceUtil.put(mContext, "cstc_applied_time", currentTimeStatus);
                mOnMenuSelectDataChangedListener.onRefreshView(getKey(baseType, currentType),
                        getKey(baseExtractStatusType, currentExtractStatus),
                        getKey(baseTimeStatusType, currentTimeStatus));
            }
        });
    }

    /**
     * Order matters: resetTabExtend greys every title first, then setHighlightColor recolours each
     * title through DeviceUtil from its working value. This way a title with an active filter can
     * stay marked after the panel closes.
     */
    private void dismissPopupWindow() {
        mContentLayout.removeAllViews();
        resetTabExtend();
        setHighlightColor();

        isShowing = false;
    }

    /**
     * Sets the reset label from the working value and rebuilds the holder so its checked item
     * matches currentType. It then swaps the holder into the shared panel and shows it.
     */
    private void handleInsuredTypeView() {
        initDefaultResetText(currentType);
        initInsuredType();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(insuredTypeHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_INSURED_TYPE);
    }

    private void handleExtractStatusView() {
        initDefaultResetText(currentExtractStatus);
        initExtractStatus();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(extractStatusHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_EXTRACT_STATUS);
    }

    private void handleTimeStatusView() {
        initDefaultResetText(currentTimeStatus);
        initTimeStatus();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(timeStatusHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_TIME_STATUS);
    }

    /**
     * Sets both the committed and the working value to the stored one, defaulting to empty when
     * nothing is saved.
     */
    private void initTypeStr() {
        type = currentType = (String) PreferenceUtil.get(mContext, "cstc_applied_type", "");
    }

    private void initExtractStatusStr() {
        extractStatus = currentExtractStatus = (String) PreferenceUtil.get(mContext, "cstc_applied_extractStatus", "");
    }

    private void initTimeStatusStr() {
        timeStatus = currentTimeStatus = (String) PreferenceUtil.get(mContext, "cstc_applied_time", "");
    }

    /**
     * Clears the previous tab's highlight before marking the new one, so switching directly
     * between tabs leaves only one tab highlighted.
     */
    private void popUpWindow(int tab) {
        resetTabExtend();
        extendsContent();
        setTabExtend(tab);
        isShowing = true;
        mTabRecorder = tab;
    }

    /**
     * Removing first means repeated opens never stack two copies of the panel.
     */
    private void extendsContent() {
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, params);
    }

    /**
     * Blue text and the pack-up arrow mark the open tab. A tab value outside 1 to 3 leaves every
     * tab unchanged.
     */
    private void setTabExtend(int tab) {
        if (tab == TAB_INSURED_TYPE) {
            insuredText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            insuredArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        } else if (tab == TAB_EXTRACT_STATUS) {
            extractStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            extractStatusArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        } else if (tab == TAB_TIME_STATUS) {
            timeStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            timeStatusArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        }
    }

    private void resetTabExtend() {
        insuredArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        extractStatusArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        timeStatusArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        insuredText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        extractStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        timeStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
    }

    private void setHighlightColor() {
        DeviceUtil.setTextColorUnlessAll(mContext, insuredText, currentType);
        DeviceUtil.setTextColorUnlessAll(mContext, extractStatusText, currentExtractStatus);
        DeviceUtil.setTextColorUnlessAll(mContext, timeStatusText, currentTimeStatus);
    }

    /**
     * Tapping the checked item again (isChecked false with the same value) clears the filter; any
     * other tap selects the tapped value. For example, with currentType set to option A,
     * unchecking A gives an empty value, while tapping B gives B. The reset label is then
     * recomputed against the committed type.
     */
    private void initInsuredType() {
        insuredTypeHolder = new DropSingleHolder(mContext, baseType.getValues(), currentType);
        insuredTypeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                if (!isChecked && currentType.equals(value)) {
                    currentType = "";
                } else {
                    currentType = value;
                }
                initSelectResetText(currentType, type);
            }
        });
    }

    private void initExtractStatus() {
        extractStatusHolder = new DropSingleHolder(mContext, baseExtractStatusType.getValues(), currentExtractStatus);
        extractStatusHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                if (!isChecked && currentExtractStatus.equals(value)) {
                    currentExtractStatus = "";
                } else {
                    currentExtractStatus = value;
                }
                initSelectResetText(currentExtractStatus, extractStatus);
            }
        });
    }

    private void initTimeStatus() {
        timeStatusHolder = new DropSingleHolder(mContext, baseTimeStatusType.getValues(), currentTimeStatus);
        timeStatusHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                if (!isChecked && currentTimeStatus.equals(value)) {
                    currentTimeStatus = "";
                } else {
                    currentTimeStatus = value;
                }
                initSelectResetText(currentTimeStatus, timeStatus);
            }
        });
    }

    /**
     * This label rule applies when the working value equals the stored one. If nothing is
     * selected, the prompt text is shown; otherwise "清除" offers to clear the selection.
     */
    private void initDefaultResetText(String currentStr) {
        if (TextUtils.isEmpty(currentStr)) {
            txtReset.setText("请选择筛选项");
        } else {
            txtReset.setText("清除");
        }
    }

    /**
     * A working value that differs from the stored one shows "重置" so the user can return to the
     * stored value. For example, with stored empty and working B the label is "重置"; tapping B
     * again to return to empty brings back the prompt text.
     */
    private void initSelectResetText(String currentStr, String str) {
        if (!currentStr.equals(str)) {
            txtReset.setText("重置");
        } else {
            initDefaultResetText(str);
        }
    }

    //重置事件
    private void resetClick() {
        // The label text itself selects the action, so these literals must match the ones set in
        // initDefaultResetText and initSelectResetText. The prompt text matches neither branch and
        // does nothing.
        String str = txtReset.getText().toString();
        if (str.equals("清除")) {
            if (mTabRecorder == TAB_INSURED_TYPE) {
                currentType = "";
                handleInsuredTypeView();
            } else if (mTabRecorder == TAB_EXTRACT_STATUS) {
                currentExtractStatus = "";
                handleExtractStatusView();
            } else if (mTabRecorder == TAB_TIME_STATUS) {
                currentTimeStatus = "";
                handleTimeStatusView();
            }
            // This is set after the rebuild, because the handle method leaves the prompt label for
            // the now-empty value. "重置" lets the user restore the stored selection.
            txtReset.setText("重置");
        } else if (str.equals("重置")) {
            // Reloads the stored value and discards the working edit. The rebuild then sets the
            // label back to "清除" or to the prompt, based on that stored value.
            if (mTabRecorder == TAB_INSURED_TYPE) {
                initTypeStr();
                handleInsuredTypeView();
            } else if (mTabRecorder == TAB_EXTRACT_STATUS) {
                initExtractStatusStr();
                handleExtractStatusView();
            } else if (mTabRecorder == TAB_TIME_STATUS) {
                initTimeStatusStr();
                handleTimeStatusView();
            }
        }
    }

    /**
     * An empty value means no filter and maps to 0 without a lookup; otherwise the dictionary's
     * key for that label is returned.
     */
    private int getKey(OptionDictionary base, String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return base.findKeyByValue(str);
    }

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener listener) {
        mOnMenuSelectDataChangedListener = listener;
    }

    /**
     * Receives the three confirmed filter keys, each of which is 0 when its filter is cleared.
     */
    public interface OnMenuSelectDataChangedListener {
        void onRefreshView(int typeKey, int statusKey, int timeKey);
    }
}
