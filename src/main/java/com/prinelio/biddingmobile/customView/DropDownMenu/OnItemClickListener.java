/*
 * Callback for list holders: value is the tapped entry, and isAdd is its checked state after the
 * tap.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu;

public interface OnItemClickListener {
    void onItemClickListener(String value, boolean isAdd);
}
