/*
 * A drop-down list in which at most one entry is checked. initView runs from the base constructor
 * with the data and last selection already stored, and backs the list with a
 * GroupSingleSelectAdapter. Its selection map is rewritten on every tap before the optional
 * listener receives the tapped value and its checkbox state.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.GroupSingleSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class DropSingleHolder extends BaseWidgetHolder<List<String>> {
    private OnItemClickListener onItemClickListener;

    public DropSingleHolder(Context ctx,ArrayList<String> data, String lastSelectedStr) {
        super(ctx,data,lastSelectedStr);
    }

    //重写类中的方法
    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.drop_list, null);

        GroupSingleSelectAdapter adapter = new GroupSingleSelectAdapter(mContext, oneData, lastSelectedStr);


        //选择监听
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupSingleSelectAdapter.GroupSingleViewHolder viewHolder = (GroupSingleSelectAdapter.GroupSingleViewHolder) view.getTag();
                // The toggle happens before the map is cleared and is read back afterwards, so
                // tapping the checked row unchecks it: with B checked, tapping B leaves every
                // position false and reports (B, false), while tapping C clears B and reports (C,
                // true).
                viewHolder.checkBox.toggle();
                //单选点击处理,将所有都置为未选中
                int pSize = oneData.size();
                for(int pp=0; pp < pSize; pp+=1){
                    adapter.getSelectionMap().put(pp,false);
                }

                boolean isChecked = viewHolder.checkBox.isChecked();
                adapter.getSelectionMap().put(position,isChecked);
                adapter.notifyDataSetChanged();
                if (onItemClickListener != null){
                    onItemClickListener.onItemClickListener(oneData.get(position), viewHolder.checkBox.isChecked());
                }
            }
        };
        ListView listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        return rootView;
    }

    /**
     * The listener is read at tap time, so setting it after construction still takes effect.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
