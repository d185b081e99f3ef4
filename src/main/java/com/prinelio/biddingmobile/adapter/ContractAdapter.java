/*
 * Single-choice list of CstcContract entries. Each row shows the contract's toString text and a
 * checkbox that is checked and visible only on the row at selectedPosition. The index comes from
 * the constructor and is compared on every bind, so changing it and calling notifyDataSetChanged
 * moves the mark.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CstcContract;

import java.util.List;

/**
 * 合同单选ListView Adapter
 */
public class ContractAdapter extends BaseAdapter {
    List<CstcContract> contracts;
    LayoutInflater inflater;
    /**
     * Row index of the chosen contract; a value outside 0..size-1 leaves every checkbox hidden.
     */
    int selectedPosition=0;

    public ContractAdapter(Context context,List<CstcContract> contracts,int selected){
        this.contracts=contracts;
        this.selectedPosition=selected;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractViewHolder holder;
        if(convertView==null){
            // With a null parent, the root layout params of the item layout are not applied.
            convertView=inflater.inflate(R.layout.contract_item_view,null);
            holder=new ContractViewHolder();
            holder.titleView= (TextView) convertView.findViewById(R.id.item_tv);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.item_cb);

            convertView.setTag(holder);
        }else{
            holder=(ContractViewHolder)convertView.getTag();
        }
        holder.titleView.setText(contracts.get(position).toString());
        holder.checkBox.setChecked(position==selectedPosition);
        // Unselected rows use INVISIBLE rather than GONE, so the checkbox keeps its space and the
        // titles stay aligned.
        holder.checkBox.setVisibility(position == selectedPosition?View.VISIBLE:View.INVISIBLE);
        return convertView;
    }

    static class ContractViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
    }
}
