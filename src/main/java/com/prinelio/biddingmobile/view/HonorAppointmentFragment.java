/*
 * Lists appointment credit records, using BaseCreditFragment's paging and loading with creditType
 * fixed at 1. A broadcast receiver, registered in initData and unregistered in onDestroy, reloads
 * from the first page whenever action.creditFragmentRefresh arrives, taking the satisfied filter
 * from the intent.
 */
package com.prinelio.biddingmobile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class HonorAppointmentFragment extends BaseCreditFragment {

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到刷新信号
            if (intent.getAction().equals("action.creditFragmentRefresh")) {
                // Setting page back to 1 before loadData makes a refresh start from the first
                // page; a missing satisfiedType extra gives 0. The pull-down refresh indicator
                // stops right after loadData is called.
                page = 1;
                //预约
                creditType = 1;
                satisfied = intent.getIntExtra("satisfiedType", 0);

                loadData();

                //停止下拉刷新
                refreshLayout.finishRefresh();
            }
        }
    };

    public static final HonorAppointmentFragment newInstance(String text) {
        HonorAppointmentFragment f = new HonorAppointmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("", text);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void initData() {
        super.initData();
        //预约
        creditType = 1;
        registerRefreshReceiver();
    }


    /**
     * 注册广播接收器
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.creditFragmentRefresh");
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same activity that registered the receiver in initData; without this the
        // receiver would stay registered after the fragment is destroyed.
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
