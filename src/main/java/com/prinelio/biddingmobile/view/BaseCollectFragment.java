/*
 * Base for the saved-items list fragments: on its first view creation it inflates the shared list
 * layout, sets up the recycler view and loads data at once, and later calls reuse the same view.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinelio.biddingmobile.R;

public abstract class BaseCollectFragment extends LazyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept across calls, so setup and the first load happen only once.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.collect_fragment,container,false);
            initRecyclerView();
            loadData();
        }
        return rootView;
    }

}
