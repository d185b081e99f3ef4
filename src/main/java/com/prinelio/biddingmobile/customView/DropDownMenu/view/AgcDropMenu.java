/*
 * Builds a three-tab filter bar (region, category, and a grid of other criteria) where each tab
 * opens one shared panel below the bar, holding that tab's selection view plus a reset button and
 * a confirm button. Every criterion is kept twice: a saved copy read from preferences and a
 * working copy that the selection callbacks edit. Opening another tab or closing the same one
 * reloads working copies from preferences, which drops unconfirmed edits. A tab click rebuilds
 * that tab's holder from the working value and then calls popUpWindow, whose isShowing and
 * mTabRecorder drive the toggle and reset logic. Confirm closes the panel and hands every working
 * value to the registered listener.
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
import com.prinelio.biddingmobile.customView.DropDownMenu.AgcGridHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropMulHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * 下拉通用菜单
 */
public class AgcDropMenu extends LinearLayout {

    private Context mContext;
    /**
     * Tab ids stored in mTabRecorder; the reset button acts only when mTabRecorder equals one of
     * these three.
     */
    int TAB_CITY = 1;
    int TAB_TYPE = 2;
    int TAB_OTHER = 3;
    /**
     * Tap targets for the three tabs, looked up and given click handlers in onFinishInflate.
     */
    private View cityView;
    private View typeView;
    private View otherView;
    ImageView cityArrowImage;
    ImageView typeArrowImage;
    ImageView otherArrowImage;
    TextView cityText;
    TextView typeText;
    TextView otherText;
    /**
     * Container below the tab row; the panel is shown by adding mPopupWindowView here and hidden
     * by emptying it.
     */
    private RelativeLayout mContentLayout;
    /**
     * One panel instance, inflated once with no parent and re-attached on every open.
     */
    private View mPopupWindowView;
    /**
     * Area inside the panel that is emptied and refilled with the active tab's holder view on each
     * open.
     */
    private RelativeLayout mMainContentLayout;
    /**
     * Rebuilt by initCity, initType and initOthers on every open, so each new holder starts from
     * the current working value.
     */
    private DropMulHolder cityHolder;
    private DropMulHolder typeHolder;
    private AgcGridHolder otherHolder;

    /**
     * Saved copies loaded from preferences; the single-value initSelectResetText compares working
     * values against them to decide whether to offer "重置".
     */
    String projectAddress;//存储的projectAddress，用作对比。
    String type;//存储的type，用作对比。
    String amount;//存储的amount，用作对比。
    String date;
    String bidRegulationType;
    String sort;
    /**
     * Working copies edited by the holder callbacks; multi-select values are comma-terminated
     * lists such as "A,B,".
     */
    String currentProjectAddress;//当前选中的projectAddress。点击重置时，赋值为projectAddress
    String currentType;
    String currentAmount;
    String currentDate;
    String currentBidRegulationType;
    String currentSort;

    /**
     * True between popUpWindow and dismissPopupWindow; tapping the open tab while true closes the
     * panel instead of reopening it.
     */
    boolean isShowing=false;//当前弹窗是否在显示状态。
    /**
     * Tab currently or last shown; -1 until the first open, so the reset button does nothing
     * before then.
     */
    private int mTabRecorder=-1;

    /**
     * Label cycles through "请选择筛选项" (nothing selected), "清除" (selection present) and "重置"
     * (changed), and reset_lly branches on that text.
     */
    TextView txtReset;//重置按钮
    LinearLayout reset_lly;
    LinearLayout sure_lly;

    /**
     * init only loads values and builds holders without touching child views, which exist only
     * after onFinishInflate.
     */
    public AgcDropMenu(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public AgcDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflates the tab row into this layout and wires every click handler, so the other view
     * methods depend on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(mContext, R.layout.drop_down_menu, this);
        cityArrowImage=(ImageView) findViewById(R.id.img_one);
        typeArrowImage=(ImageView) findViewById(R.id.img_two);
        otherArrowImage=(ImageView) findViewById(R.id.img_three);
        cityText=(TextView) findViewById(R.id.text_one);
        cityText.setText("地区");
        typeText=(TextView) findViewById(R.id.text_two);
        typeText.setText("类型");
        otherText=(TextView) findViewById(R.id.text_three);
        otherText.setText("筛选");
        // Colours the tab labels from the preference-loaded working values before any panel is
        // opened.
        setHighlightColor();
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // Inflated with a null parent, so the panel stays detached until extendsContent adds it.
        mPopupWindowView = inflate(mContext, R.layout.drop_down_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        cityView=findViewById(R.id.ll_one);
        typeView=findViewById(R.id.ll_two);
        otherView=findViewById(R.id.ll_three);
        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already open discards its unconfirmed edits by reloading
                // it from preferences, then closes the panel.
                if(isShowing && mTabRecorder==TAB_CITY){//如果是显示状态并且当前是city
                    initProjectAddressStr();
                    dismissPopupWindow();
                }else{
                    // Switching to this tab first reloads the other two tabs from preferences, so
                    // edits left in them are dropped; this tab's own working value is kept.
                    initTypeStr();
                    initOtherStr();
                    handleClickCityView();
                }
            }
        });
        typeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing && mTabRecorder==TAB_TYPE){//如果是显示状态并且当前是type
                    initTypeStr();
                    dismissPopupWindow();
                }else{
                    initProjectAddressStr();
                    initOtherStr();
                    handleClickTypeView();
                }
            }
        });
        otherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing && mTabRecorder==TAB_OTHER){//如果是显示状态并且当前是other
                    initOtherStr();
                    dismissPopupWindow();
                }else{
                    initProjectAddressStr();
                    initTypeStr();
                    handleOtherTypeView();
                }
            }
        });

        txtReset = (TextView) mPopupWindowView.findViewById(R.id.txtReset);
        reset_lly=(LinearLayout) mPopupWindowView.findViewById(R.id.reset_lly);
        reset_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the current label; with "请选择筛选项" neither branch matches
                // and the tap is ignored.
                String click_text = txtReset.getText().toString();
                if(click_text.equals("清除")){//点击变为重置
                    if(mTabRecorder==TAB_CITY) {//当前是city

                        // Clearing empties the working value and rebuilds the view so the holder
                        // shows no selection.
                        currentProjectAddress="";//将当前projectAddress赋值为空

                        handleClickCityView();
                    }else if(mTabRecorder==TAB_TYPE){//当前是type
                        currentType="";//将当前type赋值为空
                        handleClickTypeView();
                    }else if(mTabRecorder==TAB_OTHER){//当前是other
                        currentSort="";//将当前sort赋值为空
                        currentBidRegulationType="";//将当前bidRegulationType赋值为空
                        currentDate="";//将当前date赋值为空
                        currentAmount="";//将当前amount赋值为空
                        // For the grid tab all four working values are cleared at once.
                        handleOtherTypeView();
                    }
                    // Set after the rebuild, because handle*View resets the label to "请选择筛选项" for
                    // the now-empty value; this second tap target then restores saved values.
                    txtReset.setText("重置");
                }else if(click_text.equals("重置")){//点击重置，还原为修改前的状态
                    if(mTabRecorder==TAB_CITY){
                        // Reverting reloads both the saved and the working copy from preferences,
                        // and the rebuild then sets the label from that value.
                        initProjectAddressStr();//清除projectAddress的值,并重置(重置为本地保存的值)
                        handleClickCityView();
                    }else if(mTabRecorder==TAB_TYPE){//当前是type
                        initTypeStr();//清除type的值,并重置(重置为本地保存的值)
                        handleClickTypeView();
                    }else if(mTabRecorder==TAB_OTHER){//当前是other
                        initOtherStr();
                        handleOtherTypeView();
                    }
                }
            }
        });
        sure_lly=(LinearLayout) mPopupWindowView.findViewById(R.id.sure_lly) ;
        sure_lly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first recolours the tab labels from the working values; the listener
                // must already be set, since it is called without a null check.
                dismissPopupWindow();
                mOnMenuSelectDataChangedListener.onRefreshView(currentProjectAddress, currentType, currentAmount, currentDate, currentBidRegulationType, currentSort);
            }
        });
    }

    /**
     * Shows "重置" when the working value differs from the saved one; otherwise the label depends
     * only on whether the saved value is empty.
     */
    private void initSelectResetText(String currentChange, String current) {
        if (!currentChange.equals(current)) {
            txtReset.setText("重置");
        } else {
            initDefaultResetText(current);
        }
    }

    /**
     * Unlike the single-value overload, this shows "重置" whenever any criterion is off its default
     * (not empty and not "全部", or for sort not "发布时间"), without comparing against saved values.
     */
    private void initSelectResetText(String current,String date,String bidRegulationName,String sort){
        if ((!TextUtils.isEmpty(current) && !current.equals("全部")) ||
                (!TextUtils.isEmpty(date) && !date.equals("全部")) ||
                (!TextUtils.isEmpty(bidRegulationName)&& !bidRegulationName.equals("全部")) ||
                (!TextUtils.isEmpty(sort) && !sort.equals("发布时间"))
                ) {
            txtReset.setText("重置");
        } else {
            // The fallback checks the saved fields, not the arguments, to choose between "清除" and
            // "请选择筛选项".
            initDefaultOtherResetText(amount,this.date,bidRegulationType,this.sort);
        }
    }

    /**
     * 处理city的点击事件
     */
    private void handleClickCityView() {
        // Label is set from the working value before the holder is rebuilt; the reset button may
        // override it afterwards.
        initDefaultResetText(currentProjectAddress);//初始化重置按钮的默认状态。
        // The previous tab's holder view is removed so only one holder fills the panel.
        mMainContentLayout.removeAllViews();
        initCity();
        mMainContentLayout.addView(cityHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //替换左边的arrow和字体变色
        popUpWindow(TAB_CITY);
    }

    /**
     * Empty means nothing selected, e.g. "" gives "请选择筛选项" and "A," gives "清除".
     */
    private void initDefaultResetText(String current) {
        if (TextUtils.isEmpty(current)) {
            txtReset.setText("请选择筛选项");
        } else {
            txtReset.setText("清除");
        }
    }

    private void handleClickTypeView() {
        initDefaultResetText(currentType);//初始化重置按钮的默认状态。
        mMainContentLayout.removeAllViews();
        initType();
        mMainContentLayout.addView(typeHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //替换左边的arrow和字体变色
        popUpWindow(TAB_TYPE);
    }

    private void handleOtherTypeView() {
        // The grid tab counts as selected when any of its four values is off its default.
        initDefaultOtherResetText(currentAmount,currentDate,currentBidRegulationType,currentSort);
        mMainContentLayout.removeAllViews();
        initOthers();
        mMainContentLayout.addView(otherHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //替换左边的arrow和字体变色
        popUpWindow(TAB_OTHER);
    }

    /**
     * Defaults are empty or "全部" for the first three values and empty or "发布时间" for sort; e.g.
     * sort "发布时间" with the rest empty gives "请选择筛选项".
     */
    private void initDefaultOtherResetText(String current,String date,
                                           String bidRegulationType, String sort){
        if ((!TextUtils.isEmpty(current) && !current.equals("全部")) ||
                (!TextUtils.isEmpty(date) && !date.equals("全部")) ||
                (!TextUtils.isEmpty(bidRegulationType)&& !bidRegulationType.equals("全部")) ||
                (!TextUtils.isEmpty(sort) && !sort.equals("发布时间"))
                    ) {
            txtReset.setText("清除");
        }else{
            txtReset.setText("请选择筛选项");
        }
    }
    private void initTypeStr() {
        // Chained assignment makes the saved and working copies equal, so the tab starts
        // unchanged; a missing preference gives "".
        type=currentType=(String) PreferenceUtil.get(mContext, "agc_typeKey","");
    }

    private void initOtherStr() {
        // All four grid values are reloaded together because the reset button and tab toggling
        // treat them as one tab.
        amount=currentAmount=(String)PreferenceUtil.get(mContext, "agc_mountKey","");
        date=currentDate=(String) PreferenceUtil.get(mContext, "agc_dateKey","");
        bidRegulationType=currentBidRegulationType=(String)PreferenceUtil.get(mContext, "agc_BidRegulationTypeKey","");
        sort=currentSort=(String) PreferenceUtil.get(mContext, "agc_sortKey","");
    }

    private void initProjectAddressStr(){
        projectAddress = currentProjectAddress = (String)PreferenceUtil.get(mContext, "agc_projectAddress","");
    }


    /**
     * 初始化了原始数据
     */
    private void init() {
        // Values are loaded before the holders are built because each holder is created from the
        // current working values.
        initProjectAddressStr();
        initTypeStr();
        initOtherStr();

        initCity();
        initType();
        initOthers();
    }

    private void initOthers() {
        ArrayList<String> budgetRanges = FilterOptions.getBudgetRanges();//预算范围
        ArrayList<String> bidStatuses = FilterOptions.getBidStatuses();//招标状态
        ArrayList<String> evaluationMethods = FilterOptions.getEvaluationMethods();//评标办法
        ArrayList<String> dateFields = FilterOptions.getDateFields();//发布时间
        // Each criterion list is passed with its working value so the grid can mark the current
        // choices.
        otherHolder = new AgcGridHolder(mContext, budgetRanges, currentAmount, bidStatuses, currentDate, evaluationMethods, currentBidRegulationType, dateFields, currentSort, new DropDownGridAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClickListener(String result, int group_index, boolean isSelect) {
                // Only group indexes 1, 3, 4 and 5 update a working value; a click in any other
                // group changes none but still refreshes the reset label.
                if (group_index == 1) {
                    currentAmount = result;
                } else if (group_index == 3) {
                    currentDate = result;
                } else if (group_index == 4) {
                    currentBidRegulationType = result;
                } else if (group_index == 5) {
                    currentSort = result;
                }
                initSelectResetText(currentAmount,currentDate,currentBidRegulationType,currentSort);
            }
        });
    }

    private void initType() {
        ArrayList<String> categories = FilterOptions.getCategories();
        typeHolder = new DropMulHolder(mContext, categories, currentType);

        typeHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String result, boolean isSelect) {
                // Selecting "全部" rebuilds the whole list, and deselecting it clears the value
                // entirely.
                if ("全部".equals(result)) {
                    if (isSelect) {
                        ArrayList<String> list = FilterOptions.getCategories();
                        int size = list.size();
                        currentType = "";
                        // Starts at index 1, so the first entry is left out; a list of
                        // ["全部","X","Y"] gives "X,Y,".
                        for (int i = 1; i < size; i++) {
                            currentType += list.get(i) + ",";
                        }
                    } else {
                        currentType = "";
                    }
                } else {
                    if (isSelect) {
                        // Appending with a trailing comma keeps the value a comma-terminated list
                        // matching what the removal below strips.
                        currentType += result + ",";
                    } else {
                        // Removes the item's "name," substring, so "X,Y," with "X" deselected
                        // becomes "Y,".
                        currentType=currentType.replace(result+",", "");
                    }
                }
                // Compares the edited value with the saved type to pick the reset label.
                initSelectResetText(currentType, type);
            }
        });
    }

    private void initCity() {
        ArrayList<String> areaRanges = FilterOptions.getRegions();//地区范围
        cityHolder = new DropMulHolder(mContext, areaRanges, currentProjectAddress);
        cityHolder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(String result, boolean isSelect) {
                // Same scheme as the category tab: "全部" selects or clears every region, and other
                // items are appended or removed as "name,".
                if ("全部".equals(result)) {
                    if (isSelect) {
                        ArrayList<String> list = FilterOptions.getRegions();
                        int size = list.size();
                        currentProjectAddress = "";
                        for (int i = 1; i < size; i++) {
                            currentProjectAddress += list.get(i) + ",";
                        }
                    } else {
                        currentProjectAddress = "";
                    }
                } else {
                    if (isSelect) {
                        currentProjectAddress += result + ",";
                    } else {
                        //去除取消选中的地区
                        currentProjectAddress=currentProjectAddress.replace(result+",", "");
                    }
                }
                // Compares the edited regions with the saved projectAddress to pick the reset
                // label.
                initSelectResetText(currentProjectAddress, projectAddress);
            }
        });
    }

    /**
     * 设置tab指向相应的extend
     *
     * @param tab
     */
    private void setTabExtend(int tab) {
        // Only the given tab gets the highlight colour and the arrow from filter_packup_btn; any
        // other value changes nothing.
        if (tab == TAB_CITY) {
            cityText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            cityArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        } else if (tab == TAB_TYPE) {
            typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            typeArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        } else if (tab == TAB_OTHER) {
            otherText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
            otherArrowImage.setImageResource(R.mipmap.filter_packup_btn);
        }
    }

    /**
     * 添加extend
     */
    private void extendsContent() {
        // The single panel is detached first, because adding a view that already has a parent
        // throws IllegalStateException.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, params);

    }

    /**
     * 所有tab指向默认
     */
    private void resetTabExtend() {
        // Puts every tab back to the dropdown arrow and the grey colour; setTabExtend or
        // setHighlightColor then recolours selectively.
        cityArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        typeArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        otherArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
        cityText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
        otherText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
    }
    /**
     * 收缩mContentLayout
     */
    private void dismissPopupWindow() {
        // Emptying the container hides the panel, then the grey reset is followed by
        // setHighlightColor so tabs with active filters keep their colour.
        mContentLayout.removeAllViews();
        resetTabExtend();
        setHighlightColor();
        isShowing=false;
    }

    private void popUpWindow(int currentTabRecord) {
        // Resetting all tabs before setTabExtend ensures only the newly opened tab is highlighted;
        // mTabRecorder then tells the reset button which tab is active.
        resetTabExtend();
        extendsContent();
        setTabExtend(currentTabRecord);
        isShowing=true;
        mTabRecorder=currentTabRecord;
    }

    /**
     * 设置字体颜色
     */
    private void setHighlightColor() {
        // Region and type labels are handed to DeviceUtil with their working values to set their
        // colour.
        DeviceUtil.setTextColorUnlessAll(mContext, cityText, currentProjectAddress);
        DeviceUtil.setTextColorUnlessAll(mContext, typeText, currentType);

        // The grid tab label is recoloured only when any of its four values is off its default;
        // otherwise it keeps the grey from resetTabExtend.
        if ((!TextUtils.isEmpty(currentAmount) && !currentAmount.equals("全部")) ||
                (!TextUtils.isEmpty(currentDate) && !currentDate.equals("全部")) ||
                (!TextUtils.isEmpty(currentBidRegulationType) && !currentBidRegulationType.equals("全部")) ||
                (!TextUtils.isEmpty(currentSort) && !currentSort.equals("发布时间"))) {
            DeviceUtil.setDefaultTextColor(mContext, otherText);
        }
    }

    /**
     * 数据变化的接口
     */
    public interface OnMenuSelectDataChangedListener {
        /**
         * 更新控件
         */
        void onRefreshView(String projectAddress,String type,String amount,String date,String bidRegulationType,String sort);
    }

    /**
     * Receives the working values when confirm is tapped; set through
     * setOnMenuSelectDataChangedListener.
     */
    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }
}
