/*
 * Feeds a list view with Address names and shows an icon beside each row whose trimmed name occurs
 * inside a keyword string. The match for every position is computed up front into a position-keyed
 * map, both at construction and when setAddresses swaps the list, and getView only reads that map.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.Address;

import java.util.HashMap;
import java.util.List;

public class ChildMenuAdapter extends BaseAdapter {

	/**
	 * Keyed by list position; refreshCheckedStates writes an entry for every index below the list
	 * size, so getView's unboxing never meets a missing key.
	 */
	HashMap<Integer, Boolean> checkedStates;
	Context context;
	List<Address> addresses;
	String keyword;

	public ChildMenuAdapter(Context context, List<Address> addresses,
			String keyword) {
		this.context = context;
		this.addresses = addresses;
		this.keyword = keyword;
		refreshCheckedStates();
	}

	private void refreshCheckedStates() {
		for (int i = 0, len = addresses.size(); i < len; i++) {
			// This is a substring test, not equality: with keyword "north district", an address
			// named " north " trims to "north" and is marked.
			getCheckedStates().put(i,keyword.contains(addresses.get(i).getName().trim()));
		}
	}

	public HashMap<Integer, Boolean> getCheckedStates() {
		if (checkedStates == null) {
			checkedStates = new HashMap<Integer, Boolean>();
		}
		return checkedStates;
	}

	public void setAddresses(List<Address> addresses) {
		keyword = "";
		this.addresses = addresses;
		// Puts overwrite entries without clearing the map, so a shorter new list leaves old
		// entries above its size, which getView never reads.
		refreshCheckedStates();
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int location) {
		return addresses.get(location);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChildMenuViewHolder holder = null;
		if (view == null) {
			holder = new ChildMenuViewHolder();
			view = View.inflate(context, R.layout.layout_child_menu_item, null);
			holder.text = (TextView) view.findViewById(R.id.child_textView);
			holder.icon = (ImageView) view.findViewById(R.id.image);
			view.setTag(holder);
		} else {
			holder = (ChildMenuViewHolder) view.getTag();
		}
		holder.text.setText(addresses.get(position).getName());
		holder.icon.setVisibility(getCheckedStates().get(position) ? View.VISIBLE
				: View.GONE);
		return view;
	}

	static class ChildMenuViewHolder {
		TextView text;
		ImageView icon;
	}
}
