/*
 * Builds a drop-down panel of four option grids, all inflated from one layout and all reporting
 * taps to the same grid listener. initView runs from the BaseWidgetHolder constructor, after the
 * base class has stored the four option lists, their last selections and the listener. Any grid
 * whose last selection is null or empty falls back to the first entry of a FilterOptions list.
 * That fallback is written back into the shared field before the grid's adapter is created.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.DropDownGridAdapter;
import com.prinelio.biddingmobile.constant.FilterOptions;
import com.prinelio.biddingmobile.customView.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class AgcGridHolder extends BaseWidgetHolder<List<String>> {
    public AgcGridHolder(Context ctx, ArrayList<String> oneData, String lastOneStr, ArrayList<String> twoData, String lastTwoStr, ArrayList<String> threeData, String lastThreeStr, ArrayList<String> fourData, String lastFourStr, DropDownGridAdapter.OnGridItemClickListener onGridItemClickListener) {
        super(ctx,oneData,lastOneStr,twoData,lastTwoStr,threeData,lastThreeStr,fourData,lastFourStr, onGridItemClickListener);
    }

    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.agc_drop_grid, null);

        CustomGridView gridView = (CustomGridView) rootView.findViewById(R.id.gridView);
        // The fallback needs the FilterOptions list to be non-empty, since get(0) on an empty list
        // throws; the fourth adapter argument differs for each grid and is passed through as
        // given.
        if (TextUtils.isEmpty(lastOneStr)) lastOneStr = FilterOptions.getAmountRanges().get(0);
        DropDownGridAdapter gridAdapter = new DropDownGridAdapter(mContext, oneData, lastOneStr,1);
        gridAdapter.setOnGridItemClickListener(onGridItemClickListener);
        gridView.setAdapter(gridAdapter);

        CustomGridView statusView = (CustomGridView) rootView.findViewById(R.id.statusView);
        if (TextUtils.isEmpty(lastTwoStr)) lastTwoStr = FilterOptions.getBidStatuses().get(0);
        DropDownGridAdapter statusAdapter = new DropDownGridAdapter(mContext, twoData, lastTwoStr,3);
        statusAdapter.setOnGridItemClickListener(onGridItemClickListener);
        statusView.setAdapter(statusAdapter);

        CustomGridView typeView = (CustomGridView) rootView.findViewById(R.id.typeView);
        if (TextUtils.isEmpty(lastThreeStr)) lastThreeStr = FilterOptions.getBidStatuses().get(0);
        DropDownGridAdapter typeAdapter = new DropDownGridAdapter(mContext, threeData, lastThreeStr,4);
        typeAdapter.setOnGridItemClickListener(onGridItemClickListener);
        typeView.setAdapter(typeAdapter);

        CustomGridView sortView = (CustomGridView) rootView.findViewById(R.id.sortView);
        // The sort grid takes its fallback from the date fields, so an empty lastFourStr reaches
        // the adapter as getDateFields().get(0).
        if (TextUtils.isEmpty(lastFourStr)) lastFourStr = FilterOptions.getDateFields().get(0);
        DropDownGridAdapter sortAdapter = new DropDownGridAdapter(mContext, fourData, lastFourStr,5);
        sortAdapter.setOnGridItemClickListener(onGridItemClickListener);
        sortView.setAdapter(sortAdapter);

        return rootView;
    }

}
