/*
 * A two-tab filter bar: a region tab that picks a province and city through a SubjectHolder, and a
 * multi-select contract-role type tab. Working values start from preferences: province defaults to
 * "四川省", city to "全省", type to "". Each value is then edited in place by its holder. Opening a tab
 * rebuilds its holder and swaps it into a shared panel below the tabs, as in the single-select
 * menu. Confirm closes the panel and passes the raw province, city and type strings to the
 * listener, without writing them to preferences.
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
import com.prinelio.biddingmobile.constant.ContractRoleType;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropMulHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.customView.DropDownMenu.SubjectHolder;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

public class ProjectDropMenu extends LinearLayout {

    /**
     * Working region choice; no committed copy is kept, so the region tab cannot tell whether it
     * has changed.
     */
    String currentCity;
    String currentProvince;

    /**
     * currentType holds the checked values, each followed by a comma; type is the committed string
     * it is compared with.
     */
    String currentType;
    String type;
    private Context mContext;

    //筛选View
    ImageView addressArrowImage;
    ImageView typeImage;
    TextView addressText;
    TextView typeText;
    View addressView;
    View typeView;
    private RelativeLayout mContentLayout;
    RelativeLayout mMainContentLayout;
    TextView txtReset;
    LinearLayout reset_lly;
    LinearLayout sure_lly;
    //筛选内容
    SubjectHolder addressHolder;
    DropMulHolder typeHolder;

    View mPopupWindowView;

    /**
     * Tab ids stored in mTabRecorder, whose -1 means no tab opened yet.
     */
    int TAB_ADDRESS = 1;
    int TAB_TYPE = 2;

    boolean isShowing = false;
    /**
     * Only the open tab holds unconfirmed edits, because opening a tab reloads the other tab from
     * preferences.
     */
    int mTabRecorder = -1;

    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

    public interface OnMenuSelectDataChangedListener {
        void onRefreshView(String province, String city, String type);
    }


    public ProjectDropMenu(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ProjectDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * dismiss ContentWindow
     */
    private void dismissPopupWindow() {
        // Greys both titles and then recolours them from the working city and type, so the order
        // decides the final colours.
        mContentLayout.removeAllViews();
        resetTabExtend();
        setHighlightColor();
        isShowing = false;
    }

    /**
     * show ContentWindow
     */
    private void extendsContent() {
        // The panel view is detached before it is added again, because Android throws if a view
        // that already has a parent is added.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, lp);
    }

    private void handleAddressView() {
        // With no committed copy to compare against, the region tab always offers "重置", which
        // reloads province and city.
        txtReset.setText("重置");
        initAddress();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(addressHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_ADDRESS);
    }

    private void handleTypeView() {
        // The label is set from the working type before the holder is rebuilt, so it matches the
        // restored checks.
        initDefaultResetText(currentType);
        initType();
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(typeHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_TYPE);
    }

    private void init() {
        // Runs in the constructors, before any view exists, so it only reads preferences and
        // builds holders.
        initProvinceStr();
        initCityStr();
        initTypeStr();

        initAddress();
        initType();
    }

    private void initAddress() {
        addressHolder = new SubjectHolder(mContext);
        // The holder is refreshed with the working pair, so it reopens on the last pick; each pick
        // overwrites both fields.
        addressHolder.refreshData(currentProvince, currentCity);
        addressHolder.setOnItemClickListener(new SubjectHolder.OnItemClickListener() {
            @Override
            public void onItemClickListener(String province, String city) {
                currentProvince = province;
                currentCity = city;
            }
        });
    }

    private void initCityStr() {
        currentCity = (String) PreferenceUtil.get(mContext, "project_city", "全省");
    }

    private void initDefaultResetText(String info) {
        // With no value the hint shows and reset does nothing; otherwise reset reads "清除".
        if (TextUtils.isEmpty(info)) {
            txtReset.setText("请选择筛选项");
        } else {
            txtReset.setText("清除");
        }
    }


    private void initProvinceStr() {
        currentProvince = (String) PreferenceUtil.get(mContext, "project_province", "四川省");
    }


    private void initSelectResetText(String compareOne, String compareTwo) {
        // A type string that differs from the committed one makes reset reload it; when they
        // match, the label follows the committed value.
        if (!compareOne.equals(compareTwo)) {
            txtReset.setText("重置");
        } else {
            initDefaultResetText(compareTwo);
        }
    }

    private void initType() {
        ContractRoleType contractRoleType = new ContractRoleType();
        typeHolder = new DropMulHolder(mContext, contractRoleType.getValues(), currentType);
        typeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String value, boolean isChecked) {
                // Example: "" becomes "X," on checking X, then "X,Y," on checking Y; unchecking X
                // removes "X," and leaves "Y,". Each change updates the reset label.
                if (isChecked) {
                    currentType += value + ",";
                } else {
                    currentType = currentType.replace(value + ",", "");
                }
                initSelectResetText(currentType, type);
            }
        });
    }

    private void initTypeStr() {
        currentType = (String) PreferenceUtil.get(mContext, "project_type", "");
        type = currentType;
    }

    private void popUpWindow(int currentType) {
        // Both tabs are reset before one is raised, so only the opened tab is highlighted, and the
        // id is recorded for toggling and reset.
        resetTabExtend();
        extendsContent();
        setTabExtend(currentType);
        isShowing = true;
        mTabRecorder = currentType;
    }

    private void resetClick() {
        // Acts on the label text: "清除" empties the type and then forces "重置", so a second tap
        // reloads the committed type. "重置" reloads whichever tab is open. The region tab never
        // shows "清除".
        String resetText = txtReset.getText().toString();
        if (resetText.equals("清除")) {
            if (mTabRecorder == TAB_TYPE) {
                currentType = "";
                handleTypeView();
            }
            txtReset.setText("重置");
        } else if (resetText.equals("重置")) {
            if (mTabRecorder == TAB_ADDRESS) {
                initProvinceStr();
                initCityStr();
                handleAddressView();
            } else if (mTabRecorder == TAB_TYPE) {
                initTypeStr();
                handleTypeView();
            }
        }
    }

    /**
     * 恢复tab状态
     */
    private void resetTabExtend() {
        addressArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        typeImage.setImageResource(R.mipmap.filter_dropdown_btn);
        addressText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
    }

    private void setHighlightColor() {
        // The region title's colour follows the city only, not the province.
        DeviceUtil.setTextColorUnlessAll(mContext, addressText, currentCity);
        DeviceUtil.setTextColorUnlessAll(mContext, typeText, currentType);
    }


    /**
     * 把选中tab设置成high状态
     */
    private void setTabExtend(int extendTab) {
        // Ids other than the two tab ids leave the tabs unchanged.
        if (extendTab == TAB_ADDRESS) {
            addressArrowImage.setImageResource(R.mipmap.filter_packup_btn);
            addressText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
        } else if (extendTab == TAB_TYPE) {
            typeImage.setImageResource(R.mipmap.filter_packup_btn);
            typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tab widgets exist only after this inflation, so all lookups follow it.
        inflate(mContext, R.layout.drop_down_menu, this);
        addressArrowImage = (ImageView) findViewById(R.id.img_one);
        typeImage = (ImageView) findViewById(R.id.img_two);

        addressText = (TextView) findViewById(R.id.text_one);
        addressText.setText("地区");
        typeText = (TextView) findViewById(R.id.text_two);
        typeText.setText("类型");
        // Colours the titles at once from the values init loaded, before any tab has been opened.
        setHighlightColor();
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // Inflated without a parent so it can be attached and detached as tabs open and close.
        mPopupWindowView = inflate(mContext, R.layout.drop_down_content, null);

        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        addressView = findViewById(R.id.ll_one);
        typeView = findViewById(R.id.ll_two);
        findViewById(R.id.ll_three).setVisibility(GONE);

        addressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open region tab drops its edits by reloading both region fields.
                // Opening it otherwise reloads the type, which drops unconfirmed type edits.
                if (isShowing && mTabRecorder == TAB_ADDRESS) {
                    initProvinceStr();
                    initCityStr();
                    dismissPopupWindow();
                } else {
                    initTypeStr();
                    handleAddressView();
                }
            }
        });

        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the region tab: closing reloads the type, and opening reloads province
                // and city.
                if (isShowing && mTabRecorder == TAB_TYPE) {
                    initTypeStr();
                    dismissPopupWindow();
                } else {
                    initProvinceStr();
                    initCityStr();
                    handleTypeView();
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
        sure_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before confirm is tapped, because it is called without
                // a check.
                dismissPopupWindow();
                mOnMenuSelectDataChangedListener.onRefreshView(currentProvince, currentCity, currentType);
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
