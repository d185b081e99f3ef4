/*
 * A two-tab single-select filter bar (project category and achievement type) whose option panel
 * opens inside the layout, below the tabs. Each tab keeps a committed value read from preferences
 * and a working value that its list holder edits; an empty string means no choice. Opening a tab
 * rebuilds that tab's holder from its working value and swaps the holder's view into one shared
 * panel. The reset button's label also records state, and resetClick branches on it. Confirm
 * stores both working values in preferences and sends their dictionary keys to the listener.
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
import com.prinelio.biddingmobile.constant.OptionDictionary;
import com.prinelio.biddingmobile.constant.ProjectCategoryType;
import com.prinelio.biddingmobile.constant.SimilarPerformanceType;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropSingleHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

public class PersonAchievementDropMenu extends LinearLayout {

    /**
     * currentProjectType is the working choice; projectType is the committed one, kept only to
     * test whether the working choice differs from it.
     */
    String currentProjectType;
    String projectType;

    /**
     * Same pair for the achievement tab, with the same empty-string meaning.
     */
    String currentAchievementType;
    String achievementType;
    private Context mContext;

    //筛选View
    ImageView projectTypeArrowImage;
    ImageView achievementTypeImage;
    TextView projectTypeText;
    TextView achievementTypeText;
    private View projectTypeView;
    private View achievementTypeView;

    private RelativeLayout mContentLayout;
    private RelativeLayout mMainContentLayout;
    TextView txtReset;
    LinearLayout reset_lly;
    LinearLayout sure_lly;
    //筛选内容
    ProjectCategoryType baseType;
    SimilarPerformanceType baseAchievementType;
    private DropSingleHolder projectTypeHolder;
    private DropSingleHolder achievementTypeHolder;

    private View mPopupWindowView;


    /**
     * Tab ids stored in mTabRecorder, whose -1 means no tab has been opened yet.
     */
    int TAB_PROJECT_TYPE = 1;
    int TAB_ACHIEVEMENT_TYPE = 2;

    /**
     * Only the open tab's working value can differ from its committed value, because closing or
     * switching tabs reloads the other one from preferences.
     */
    boolean isShowing = false;
    private int mTabRecorder = -1;


    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

    /**
     * Gets the key of each choice, or 0 for a tab with no choice.
     */
    public interface OnMenuSelectDataChangedListener {
        void onRefreshView(int projectType, int achievementType);
    }


    public PersonAchievementDropMenu(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public PersonAchievementDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * dismiss ContentWindow
     */
    private void dismissPopupWindow() {
        // resetTabExtend greys both titles first; setHighlightColor then recolours them from the
        // working values, so this order decides the final colours.
        mContentLayout.removeAllViews();
        resetTabExtend();
        setHighlightColor();
        isShowing = false;
    }

    /**
     * show ContentWindow
     */
    private void extendsContent() {
        // The shared panel view is detached before it is added again, because Android throws if a
        // view that already has a parent is added.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, lp);
    }

    private int getKey(OptionDictionary options, String val) {
        // An empty value maps to 0 without a lookup, so "no choice" reaches the listener as 0.
        return TextUtils.isEmpty(val) ? 0 : options.findKeyByValue(val);
    }

    private void handleAchievementTypeView() {
        // The label is set from the working value before the holder is rebuilt, so the panel opens
        // with a label that matches the shown selection.
        initDefaultResetText(currentAchievementType);
        initAchievementType();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(achievementTypeHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_ACHIEVEMENT_TYPE);
    }

    private void handleProjectTypeView() {
        initDefaultResetText(currentProjectType);
        initProjectType();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(projectTypeHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_PROJECT_TYPE);
    }

    private void init() {
        // Runs from the constructors, before inflation, so it only loads preferences and builds
        // holders, and touches no views; each tab opening replaces these holders.
        baseType = new ProjectCategoryType();
        baseAchievementType = new SimilarPerformanceType();

        initProjectTypeStr();
        initAchievementTypeStr();

        initProjectType();
        initAchievementType();
    }

    private void initAchievementType() {
        achievementTypeHolder = new DropSingleHolder(mContext, baseAchievementType.getValues(), currentAchievementType);
        achievementTypeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                // Unchecking the selected value clears the choice; any other event selects the
                // value. Example: committed "A", pick "B" gives "重置"; pick "A" again matches, so
                // the label goes back to "清除".
                if (!isChecked && currentAchievementType.equals(value)) {
                    currentAchievementType = "";
                } else {
                    currentAchievementType = value;
                }
                initSelectResetText(currentAchievementType, achievementType);
            }
        });
    }

    private void initAchievementTypeStr() {
        // Reloads the committed value, which throws away unconfirmed edits on this tab.
        currentAchievementType = (String) PreferenceUtil.get(mContext, "person_achievement_type", "");
        achievementType = currentAchievementType;
    }

    private void initDefaultResetText(String info) {
        // Label rule: with no choice the hint shows and reset does nothing; with a saved choice it
        // reads "清除".
        if (TextUtils.isEmpty(info)) {
            txtReset.setText("请选择筛选项");
        } else {
            txtReset.setText("清除");
        }
    }


    private void initProjectType() {
        projectTypeHolder = new DropSingleHolder(mContext, baseType.getValues(), currentProjectType);
        projectTypeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                if (!isChecked && currentProjectType.equals(value)) {
                    currentProjectType = "";
                } else {
                    currentProjectType = value;
                }
                initSelectResetText(currentProjectType, projectType);
            }
        });
    }

    private void initProjectTypeStr() {
        currentProjectType = (String) PreferenceUtil.get(mContext, "person_project_type", "");
        projectType = currentProjectType;
    }


    private void initSelectResetText(String compareOne, String compareTwo) {
        // A working value that differs from the committed one makes reset restore it; when they
        // match, the label follows the committed value.
        if (!compareOne.equals(compareTwo)) {
            txtReset.setText("重置");
        } else {
            initDefaultResetText(compareTwo);
        }
    }


    private void popUpWindow(int currentType) {
        // Both tabs are reset before one is highlighted, so only the opened tab shows the raised
        // arrow and the blue colour.
        resetTabExtend();
        extendsContent();
        setTabExtend(currentType);
        isShowing = true;
        mTabRecorder = currentType;
    }

    private void resetClick() {
        // Works from the label text. Example: committed "A" shows "清除"; a tap clears the working
        // value, reopens the tab (label briefly becomes the hint) and then forces "重置"; a second
        // tap reloads "A" and the label returns to "清除". The hint label matches neither branch.
        String resetText = txtReset.getText().toString();
        if (resetText.equals("清除")) {
            if (mTabRecorder == TAB_PROJECT_TYPE) {
                currentProjectType = "";
                handleProjectTypeView();
            } else if (mTabRecorder == TAB_ACHIEVEMENT_TYPE) {
                currentAchievementType = "";
                handleAchievementTypeView();
            }

            txtReset.setText("重置");
        } else if (resetText.equals("重置")) {
            if (mTabRecorder == TAB_PROJECT_TYPE) {
                initProjectTypeStr();
                handleProjectTypeView();
            } else if (mTabRecorder == TAB_ACHIEVEMENT_TYPE) {
                initAchievementTypeStr();
                handleAchievementTypeView();
            }
        }
    }

    /**
     * 恢复tab状态
     */
    private void resetTabExtend() {
        // Puts both tabs back to the down arrow and the grey title.
        projectTypeArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        achievementTypeImage.setImageResource(R.mipmap.filter_dropdown_btn);

        projectTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        achievementTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
    }

    private void setHighlightColor() {
        // Each title's colour comes from DeviceUtil and depends on that tab's working value.
        DeviceUtil.setTextColorUnlessAll(mContext, projectTypeText, currentProjectType);
        DeviceUtil.setTextColorUnlessAll(mContext, achievementTypeText, currentAchievementType);
    }


    /**
     * 把选中tab设置成high状态
     */
    private void setTabExtend(int extendTab) {
        // Ids other than the two tab ids leave the tabs unchanged.
        if (extendTab == TAB_PROJECT_TYPE) {
            projectTypeArrowImage.setImageResource(R.mipmap.filter_packup_btn);
            projectTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
        } else if (extendTab == TAB_ACHIEVEMENT_TYPE) {
            achievementTypeImage.setImageResource(R.mipmap.filter_packup_btn);
            achievementTypeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tab widgets exist only after this inflation, so every view lookup below must follow
        // it.
        inflate(mContext, R.layout.drop_down_menu, this);
        projectTypeArrowImage = (ImageView) findViewById(R.id.img_one);
        achievementTypeImage = (ImageView) findViewById(R.id.img_two);

        projectTypeText = (TextView) findViewById(R.id.text_one);
        projectTypeText.setText("项目分类");
        achievementTypeText = (TextView) findViewById(R.id.text_two);
        achievementTypeText.setText("业绩类型");
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // The panel is inflated without a parent, so it can be attached to and removed from
        // mContentLayout as the tabs open and close.
        mPopupWindowView = inflate(mContext, R.layout.drop_down_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        projectTypeView = findViewById(R.id.ll_one);
        achievementTypeView = findViewById(R.id.ll_two);
        // The shared layout has a third tab that this menu hides.
        findViewById(R.id.ll_three).setVisibility(GONE);

        projectTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open tab closes it and drops its edits. Opening it otherwise first
                // reloads the achievement tab, which drops that tab's unconfirmed edits, and keeps
                // this tab's working value.
                if (isShowing && mTabRecorder == TAB_PROJECT_TYPE) {
                    initProjectTypeStr();
                    dismissPopupWindow();
                } else {
                    initAchievementTypeStr();
                    handleProjectTypeView();
                }
            }
        });

        achievementTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the project tab: closing drops achievement edits, and opening drops
                // any unconfirmed project edits.
                if (isShowing && mTabRecorder == TAB_ACHIEVEMENT_TYPE) {
                    initAchievementTypeStr();
                    dismissPopupWindow();
                } else {
                    initProjectTypeStr();
                    handleAchievementTypeView();
                }
            }
        });
        // The reset label lives inside the panel, not in the tab bar.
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
                // The panel is closed first, so title colours reflect the choices being confirmed.
                // The listener must be set before confirm is tapped, because it is called without
                // a check.
                dismissPopupWindow();

                PreferenceUtil.put(mContext, "person_project_type", currentProjectType);
                PreferenceUtil.put(mContext, "person_achievement_type", currentAchievementType);

                mOnMenuSelectDataChangedListener.onRefreshView(getKey(baseType, currentProjectType), getKey(baseAchievementType, currentAchievementType));
            }
        });
    }


    /**
     * 设置menu OnMenuSelectDataChangedListener
     */

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener listener) {
        this.mOnMenuSelectDataChangedListener = listener;
    }
}
