/*
 * A drop-down list where several entries can be checked at once. initView runs from the base
 * constructor with the data and last selection already stored, and backs the list with a
 * GroupMultiSelectAdapter. Each tap toggles the row's checkbox and records the new state in the
 * adapter's selection map. It then refreshes the list and reports the tapped value and its state
 * to the optional listener.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.GroupMultiSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class DropMulHolder extends BaseWidgetHolder<List<String>> {
    private OnItemClickListener onItemClickListener;
    public DropMulHolder(Context ctx,ArrayList<String> data, String lastSelectedStr) {
        super(ctx,data,lastSelectedStr);
    }

    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.drop_list, null);

        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        GroupMultiSelectAdapter adapter = new GroupMultiSelectAdapter(mContext, oneData, lastSelectedStr);

        listView.setAdapter(adapter);



        // 选择监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag must be a GroupMultiViewHolder, or this cast throws.
                GroupMultiSelectAdapter.GroupMultiViewHolder viewHolder = (GroupMultiSelectAdapter.GroupMultiViewHolder) view.getTag();
                viewHolder.checkBox.toggle();
                boolean check = viewHolder.checkBox.isChecked();
                adapter.getSelectionMap().put(position, check);

                //点击全部时，所有条目跟随全部的选中状态
                if (position == 0 && oneData.get(position).equals("全部")){
                    // Example: with data [全部, A, B], checking row 0 sets positions 0, 1 and 2 to
                    // true, but the listener gets only (全部, true); unchecking A afterwards changes
                    // position 1 only and leaves row 0 checked.
                    int pSize = oneData.size();
                    for(int pp=0; pp < pSize; pp+=1){
                        adapter.getSelectionMap().put(pp, check);
                    }
                }

                adapter.notifyDataSetChanged();

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(oneData.get(position), check);
                }
            }
        });

        return rootView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
