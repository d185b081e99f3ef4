/*
 * Base for the credit list fragments: each page request sends a fixed sort order, a page size of
 * 10, a keyword taken from the fragment arguments, and the creditType and satisfied filters. Rows
 * show the entry's name and a rating icon, which is hidden when there is no rating name. The first
 * view creation reads the keyword, sets up the list and loads the first page, and later calls
 * reuse that view.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.CreditInfo;
import com.prinelio.biddingmobile.parser.CreditInfoListParser;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.HashMap;

public abstract class BaseCreditFragment extends LazyFragment {
    /**
     * Sent with every request as the satisfied and creditType filters; subclasses in this package
     * may change them before a load.
     */
    int satisfied = 0;
    int creditType = 1;
    String keyword = "";

    @Override
    protected void initData() {
        super.initData();
        url = "";
        jsonParser = new CreditInfoListParser();
    }

    @Override
    protected void onBeforeLoad() {
        // Params are rebuilt on each load, so changes to page, keyword or the filters take effect
        // on the next request.
        params = new HashMap<String,Object>();
        params.put("sortKey",0);
        params.put("sortType",2);
        params.put("pageIndex",page);
        params.put("pageSize",10);
        params.put("", keyword);
        params.put("creditType",creditType);
        params.put("satisfied",satisfied);
    }

    @Override
    protected void beforeSetupList() {
        adapter = new BiddingBaseAdapter(getActivity(),items) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.credit_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                CreditInfo info = (CreditInfo) item;
                if(info == null){
                    return;
                }
                holder.setText(R.id.txt_title,info.getName());
                ImageView imageView = holder.getImageView(R.id.img_satisfied);
                // With an empty rating name the icon is hidden; otherwise one of three rating
                // icons is chosen by the rating name and set as its background.
                if(TextUtils.isEmpty(info.getRatingName())){
                    imageView.setVisibility(View.GONE);
                }else{
                    imageView.setBackgroundResource(info.getRatingName().equals("")? R.mipmap.mybx_credit_satisfied_icon:info.getRatingName().equals("")? R.mipmap.mybx_credit_notsatisfied_icon:R.mipmap.mybx_credit_general_icon);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(rootView== null) {
            rootView = inflater.inflate(R.layout.base_fragment_credit,container,false);
            // The keyword is read before the first loadData, so the very first request is already
            // filtered by it.
            keyword = getArguments().getString("");
            initRecyclerView();
            loadData();
        }
        return rootView;
    }
}
