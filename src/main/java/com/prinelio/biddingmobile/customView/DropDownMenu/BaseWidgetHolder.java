/*
 * Base for drop-down panel holders: each constructor stores its arguments in fields, then calls
 * the subclass's initView to build the panel. It tags the root view with the holder, so code that
 * only has the view can get the holder back through getTag. Because initView runs inside the base
 * constructor, subclass fields are still at their defaults then. A subclass field initializer
 * would run afterwards and overwrite anything initView assigned.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu;

import android.content.Context;
import android.view.View;

import com.prinelio.biddingmobile.adapter.DropDownGridAdapter;

import java.util.ArrayList;

public abstract class BaseWidgetHolder<T> {
    ArrayList<String> oneData,twoData, threeData, fourData;
    String lastOneStr,lastTwoStr,lastThreeStr,lastFourStr;
    protected Context mContext;
    protected View mRootView;
    DropDownGridAdapter.OnGridItemClickListener onGridItemClickListener;
    String lastSelectedStr;
    public BaseWidgetHolder(Context mContext){
        this.mContext = mContext;
        // Only the context is set here, so an initView used with this constructor must not rely on
        // the option lists or last selections.
        mRootView = initView();
        mRootView.setTag(this);
    }
    public BaseWidgetHolder(Context mContext,ArrayList<String> oneData, String lastSelectedStr){
        this.mContext = mContext;
        this.oneData = oneData;
        this.lastSelectedStr = lastSelectedStr;
        mRootView = initView();
        mRootView.setTag(this);
    }
    public BaseWidgetHolder( Context mContext, ArrayList<String> oneData, String lastOneStr, ArrayList<String> twoData, String lastTwoStr,
                             ArrayList<String> threeData, String lastThreeStr, ArrayList<String> fourData, String lastFourStr,
                             DropDownGridAdapter.OnGridItemClickListener onGridItemClickListener){
        this.mContext = mContext;
        this.oneData = oneData;
        this.twoData = twoData;
        this.threeData = threeData;
        this.fourData = fourData;
        this.lastOneStr = lastOneStr;
        this.lastTwoStr = lastTwoStr;
        this.lastThreeStr = lastThreeStr;
        this.lastFourStr = lastFourStr;
        this.onGridItemClickListener = onGridItemClickListener;
        mRootView = initView();
        mRootView.setTag(this);
    }

    public View getRootView(){
        return mRootView;
    }

    public abstract View initView();

}
