/*
 * Adapts a list of strings for a single-choice list, where only the row at one fixed index shows a
 * ticked checkbox. Rows are recycled through a holder stored in each view's tag.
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

import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {
	List<String> items;
	/**
	 * Fixed at construction with no setter here; an index outside the list, such as -1, leaves
	 * every row unticked.
	 */
	int selectedPosition;
	LayoutInflater inflater;

	static class GroupItemViewHolder {
		public TextView text;
		public CheckBox checkBox;
	}

	public GroupSelectAdapter(Context context, List<String> items,
			int selectedPosition) {
		this.items = items;
		this.selectedPosition = selectedPosition;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.group_item_view, null);
			holder = new GroupItemViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.item_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemViewHolder) convertView.getTag();
		}
		holder.text.setText(this.items.get(position));
		// Recycled rows may come from the selected row, so both the checked state and the
		// visibility are reset on every bind.
		holder.checkBox.setChecked((position == this.selectedPosition));
		// INVISIBLE rather than GONE keeps the checkbox's space, so text stays aligned across
		// ticked and unticked rows.
		holder.checkBox.setVisibility((position == this.selectedPosition ? View.VISIBLE
				: View.INVISIBLE));
		return convertView;
	}
}
