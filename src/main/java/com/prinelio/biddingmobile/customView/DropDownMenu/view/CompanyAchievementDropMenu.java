/*
 * A filter bar of three tabs (project category, performance type and review status) that opens one
 * shared panel holding a single-choice list for the chosen tab. Each tab keeps two strings: the
 * committed value read from PreferenceUtil, and a pending value that list clicks change. The
 * panel's reset control switches between clearing the pending value and restoring the committed
 * one. Its confirm control closes the panel, writes all three pending values back to the same
 * preference keys, and reports them as integer keys through OnMenuSelectDataChangedListener. Views
 * exist only after onFinishInflate, while the three holders are first built in the constructor.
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
import com.prinelio.biddingmobile.constant.OptionDictionary;
import com.prinelio.biddingmobile.constant.ProjectCategoryType;
import com.prinelio.biddingmobile.constant.ReviewStatusType;
import com.prinelio.biddingmobile.constant.SimilarPerformanceType;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropSingleHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

public class CompanyAchievementDropMenu extends LinearLayout {
    private View achievementTypeView;
    private View projectTypeView;
    private View achievementStatusView;
    private TextView projectTypeText,txtReset,achievementTypeText,achievementStatusText;
    private ImageView projectTypeArrowImage,achievementTypeImage,achievementStatusArrowImage;
    private RelativeLayout mMainContentLayout, mContentLayout;
    private View mPopupWindowView;
    private Context mContext;
    /**
     * Each current* string is the pending choice and its plain-named partner is the committed
     * value last loaded from preferences; an empty string means no choice.
     */
    String currentProjectType,projectType,currentAchievementType,achievementType,currentAchievementStatus,achievementStatus;
    ProjectCategoryType baseType;
    SimilarPerformanceType baseAchievementType;
    ReviewStatusType baseAchievementStatus;
    /**
     * Tab ids compared against mTabRecorder, which starts at -1 before any tab has been opened.
     */
    int TAB_PROJECT_TYPE = 1;
    int TAB_ACHIEVEMENT_TYPE=2;
    int TAB_ACHIEVEMENT_STATUS=3;
    private DropSingleHolder projectTypeHolder;
    private DropSingleHolder achievementTypeHolder;
    private DropSingleHolder achievementStatusHolder;
    /**
     * True while the panel is attached to mContentLayout; with mTabRecorder it decides whether a
     * tab click closes or opens the panel.
     */
    boolean isShowing = false;
    private int mTabRecorder=-1;
    LinearLayout reset_lly,sure_lly;

        public CompanyAchievementDropMenu(Context context) {
            super(context);
            mContext = context;
            init();
        }

        public CompanyAchievementDropMenu(Context context, AttributeSet attrs) {
            super(context, attrs);
            mContext = context;
            init();
        }

        /**
         * The holders are built here, before the layout is inflated, so they start from the stored
         * values; each handle* method rebuilds its holder before showing it.
         */
        private void init() {
            baseType = new ProjectCategoryType();

            baseAchievementType = new SimilarPerformanceType();


            baseAchievementStatus = new ReviewStatusType();
            initProjectTypeStr();
            initAchievementTypeStr();
            initAchievementStatusStr();
            initProjectType();
            initAchievementType();
            initAchievementStatus();

        }

    private void initProjectTypeStr() {
        // Sets both the pending and committed values, so calling this also drops any unsaved
        // pending choice for the tab.
        currentProjectType = projectType = (String) PreferenceUtil.get(mContext,
                "company_achievement_project_type", "");
    }
    private void initAchievementTypeStr() {
        currentAchievementType = achievementType = (String) PreferenceUtil.get(mContext,
                "company_achievement_type", "");
    }

    private void initAchievementStatusStr() {
        currentAchievementStatus = achievementStatus = (String) PreferenceUtil.get(mContext,
                "company_achievement_status", "");
    }


    private void initProjectType() {
        projectTypeHolder = new DropSingleHolder(mContext, baseType.getValues(), currentProjectType);
        projectTypeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                // Unchecking the value that is currently pending clears it to ""; any other click
                // makes value the pending choice.
                if (!isChecked && currentProjectType.equals(value)){
                    currentProjectType = "";
                }else{
                    currentProjectType = value;
                }
                // Example: committed "A", pick "B" gives the reset label "重置"; uncheck "B" again
                // and current becomes "", which differs from "A", so it stays "重置".
                initSelectResetText(currentProjectType,projectType);
            }
        });
    }

    private void initAchievementType() {
        achievementTypeHolder = new DropSingleHolder(mContext, baseAchievementType.getValues(), currentAchievementType);
         achievementTypeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                if (!isChecked && currentAchievementType.equals(value)) {
                    currentAchievementType = "";
                } else {
                    currentAchievementType = value;
                }
                initSelectResetText(currentAchievementType,achievementType);
            }
        });
    }

    private void initAchievementStatus() {
        achievementStatusHolder = new DropSingleHolder(mContext, baseAchievementStatus.getValues(), currentAchievementStatus);
        achievementStatusHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                if (!isChecked && currentAchievementStatus.equals(value)) {
                    currentAchievementStatus = "";
                } else {
                    currentAchievementStatus = value;
                }
                initSelectResetText(currentAchievementStatus,achievementStatus);
                }
        });
    }



        @Override protected void onFinishInflate() {
            super.onFinishInflate();
            // inflate attaches the tab row to this layout, while the panel view is inflated with
            // no parent and only added to mContentLayout when a tab opens.
            inflate(mContext, R.layout.drop_down_menu, this);
            projectTypeArrowImage = (ImageView) findViewById(R.id.img_one);
            achievementTypeImage = (ImageView) findViewById(R.id.img_two);
            achievementStatusArrowImage = (ImageView) findViewById(R.id.img_three);
            projectTypeText = (TextView) findViewById(R.id.text_one);
            projectTypeText.setText("项目分类");
            achievementTypeText = (TextView) findViewById(R.id.text_two);
            achievementTypeText.setText("业绩类型");
            achievementStatusText = (TextView) findViewById(R.id.text_three);
            achievementStatusText.setText("状态筛选");
            mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
            mPopupWindowView = inflate(mContext, R.layout.drop_down_content, null);
            mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
            projectTypeView = findViewById(R.id.ll_one);
            achievementTypeView = findViewById(R.id.ll_two);
            achievementStatusView = findViewById(R.id.ll_three);


            projectTypeView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Clicking the tab that is already open discards its pending edit by reloading
                    // the stored value, then closes the panel.
                    if (isShowing && mTabRecorder == TAB_PROJECT_TYPE) {
                        initProjectTypeStr();
                        dismissPopupWindow();
                    } else {
                        // Opening this tab, or switching to it, reloads the other two tabs from
                        // storage so their unconfirmed edits are dropped while this tab's pending
                        // value is kept.
                        initAchievementTypeStr();
                        initAchievementStatusStr();
                        handleProjectTypeView();
                    }
                }
            });

            achievementTypeView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (isShowing && mTabRecorder== TAB_ACHIEVEMENT_TYPE) {
                        initAchievementTypeStr();
                        dismissPopupWindow();
                    } else {
                        initProjectTypeStr();
                        initAchievementStatusStr();
                        handleAchievementTypeView();
                    }
                }
            });

            achievementStatusView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (isShowing && mTabRecorder == TAB_ACHIEVEMENT_STATUS) {
                        initAchievementStatusStr();
                        dismissPopupWindow();
                    } else {
                        initProjectTypeStr();
                        initAchievementTypeStr();
                        handleAchievementStatusView();
                    }
                }
            });

            txtReset = (TextView) mPopupWindowView.findViewById(R.id.txtReset);
            reset_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.reset_lly);
            reset_lly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetClick();
                }
            });
            sure_lly= (LinearLayout) mPopupWindowView.findViewById(R.id.sure_lly);
            sure_lly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing first lets setHighlightColor color the tabs from the pending values
                    // before they are saved.
                    dismissPopupWindow();
                    PreferenceUtil.put(mContext, "company_achievement_project_type", currentProjectType);
                    PreferenceUtil.put(mContext, "company_achievement_type", currentAchievementType);

                    PreferenceUtil.put(mContext, "company_achievement_status", currentAchievementStatus);

                    // getKey turns each value into an int, with 0 for an empty value.
                    mOnMenuSelectDataChangedListener.onRefreshView(getKey(baseType,currentProjectType),getKey(baseAchievementType,currentAchievementType), getKey(baseAchievementStatus,currentAchievementStatus));
                }
            });


    }

        /**
         * Puts all three tabs back to the neutral arrow and text color.
         */
        private void resetTabExtend() {
            projectTypeArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
            achievementTypeImage.setImageResource(R.mipmap.filter_dropdown_btn);
            achievementStatusArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
            projectTypeText.setTextColor(ContextCompat.getColor(mContext,R.color.text_5c5c5c));
            achievementTypeText.setTextColor(ContextCompat.getColor(mContext,R.color.text_5c5c5c));
            achievementStatusText.setTextColor(ContextCompat.getColor(mContext,R.color.text_5c5c5c));
        }

        private void setTabExtend(int mTab) {
            if (mTab == TAB_PROJECT_TYPE) {
                projectTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
                projectTypeArrowImage.setImageResource(R.mipmap.filter_packup_btn);
            } else if (mTab == TAB_ACHIEVEMENT_TYPE) {
                achievementTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
                achievementTypeImage.setImageResource(R.mipmap.filter_packup_btn);
            } else if (mTab == TAB_ACHIEVEMENT_STATUS) {
                achievementStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
                achievementStatusArrowImage.setImageResource(R.mipmap.filter_packup_btn);
            }
        }

        /**
         * The reset comes before setTabExtend so that only the tab being opened ends up
         * highlighted.
         */
        private void popUpWindow(int mTab) {
            resetTabExtend();
            extendsContent();
            setTabExtend(mTab);
            isShowing = true;
            mTabRecorder = mTab;
        }

        private void dismissPopupWindow() {
            // Detaches the panel; the pending current* values are left as they are.
            mContentLayout.removeAllViews();
            resetTabExtend();
            // Runs after resetTabExtend, so the colors set from each pending value are the ones
            // that remain.
            setHighlightColor();
            isShowing = false;
        }
        /**
         * The action depends on the label now shown, and only the open tab (mTabRecorder) is
         * affected; any other label does nothing.
         */
        private void resetClick(){
            String      resetText=txtReset.getText().toString();
            if (resetText.equals("清除")){
                if (mTabRecorder == TAB_PROJECT_TYPE) {
                    currentProjectType="";
                    // The handle* call rebuilds the list with nothing chosen and sets the label
                    // from the empty value.
                    handleProjectTypeView();
                } else if (mTabRecorder == TAB_ACHIEVEMENT_TYPE) {
                    currentAchievementType="";
                    handleAchievementTypeView();
                } else if (mTabRecorder == TAB_ACHIEVEMENT_STATUS) {
                    currentAchievementStatus="";
                    handleAchievementStatusView();
                }
                // Set after the handle* call so it replaces the label that call wrote, and a
                // second click then restores the stored value.
                txtReset.setText("重置");
            }else if (resetText.equals("重置")) {
                if (mTabRecorder == TAB_PROJECT_TYPE) {
                    // Restores the committed value, and handle* then sets the label from it: "清除"
                    // when it is non-empty, otherwise "请选择筛选项".
                    initProjectTypeStr();
                    handleProjectTypeView();
                } else if (mTabRecorder == TAB_ACHIEVEMENT_TYPE) {
                    initAchievementTypeStr();
                    handleAchievementTypeView();
                } else if (mTabRecorder == TAB_ACHIEVEMENT_STATUS) {
                    initAchievementStatusStr();
                    handleAchievementStatusView();
                }
            }
       }

        private void setHighlightColor() {
            DeviceUtil.setTextColorUnlessAll(mContext,projectTypeText, currentProjectType);
            DeviceUtil.setTextColorUnlessAll(mContext,achievementTypeText, currentAchievementType);
            DeviceUtil.setTextColorUnlessAll(mContext,achievementStatusText, currentAchievementStatus);
        }
        private void initDefaultResetText(String value){
            // An empty value shows "请选择筛选项", any other value shows "清除".
            txtReset.setText(TextUtils.isEmpty(value)?"请选择筛选项":"清除");
        }

        private void initSelectResetText(String currentValue,String originValue){
            // A pending value that differs from the stored one offers "重置"; once they match again,
            // the label falls back to the default for the stored value.
            if (!currentValue.equals(originValue)){
                txtReset.setText("重置");
            }else{
                initDefaultResetText(originValue);
            }
        }

    private void extendsContent() {
        // The same panel view is reused for every tab, so it is removed before being added again
        // and is attached once.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, mLayoutParams);
    }



        public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener mListener) {
            this.mOnMenuSelectDataChangedListener = mListener;
        }

        private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

        public interface OnMenuSelectDataChangedListener {
            /**
             * Each argument is the key found in the matching option dictionary for the pending
             * value, or 0 when that value is empty.
             */
            public void onRefreshView(int projectType, int achievementType, int achievementStatus);
        }

        private void handleProjectTypeView() {
            // Rebuilding the holder from currentProjectType makes the list show the pending
            // choice, including one cleared by resetClick.
            initDefaultResetText(currentProjectType);
            initProjectType();
            // Removes whichever tab's list was shown before, so the panel holds a single list.
            mMainContentLayout.removeAllViews();
            mMainContentLayout.addView(projectTypeHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popUpWindow(TAB_PROJECT_TYPE);
        }

    private void handleAchievementTypeView() {
        // Sets the reset label from the pending value for this tab before its list is rebuilt and
        // shown.
        initDefaultResetText(currentAchievementType);
        initAchievementType();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(achievementTypeHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_ACHIEVEMENT_TYPE);
    }

        private void handleAchievementStatusView() {
            // Same sequence as the other two tabs: set the label, rebuild the list from the
            // pending status, swap it in, then open the panel.
            initDefaultResetText(currentAchievementStatus);
            initAchievementStatus();
            mMainContentLayout.removeAllViews();
            mMainContentLayout.addView(achievementStatusHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popUpWindow(TAB_ACHIEVEMENT_STATUS);
        }

    private int getKey(OptionDictionary od,String value) {
        // Example: "" gives 0 without consulting od; a non-empty value is passed to
        // od.findKeyByValue.
        return TextUtils.isEmpty(value) ? 0 : od.findKeyByValue(value);
    }
}
