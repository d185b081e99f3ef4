/*
 * A credit-query fragment that keeps BaseCreditFragment's behaviour but sets creditType to 2 in
 * initData; newInstance stores the given text in its argument bundle.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;

/**
 * 法律法规查询
 */
public class LawFragment extends BaseCreditFragment {
    public static final LawFragment newInstance(String text) {
        LawFragment fragment = new LawFragment();
        Bundle bundle = new Bundle();
        bundle.putString("", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        creditType = 2;
    }
}
