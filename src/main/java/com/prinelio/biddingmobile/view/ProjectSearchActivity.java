/*
 * Runs a paged keyword search for projects and shows the hits in a recycler list, each opening the
 * project detail screen when tapped. requestData fills the shared requestParams through
 * updateParams, sends the search command, and on success either replaces the list (page 1) or
 * appends the next page, using totalCount and currentPage from the base search screen. The
 * requestPending flag drops a new request while one is in flight.
 */
package com.prinelio.biddingmobile.view;

import android.text.TextUtils;
import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.Recommendation;
import com.prinelio.biddingmobile.bean.RecommendationListInfo;
import com.prinelio.biddingmobile.constant.UrlConfig;
import com.prinelio.biddingmobile.parser.RecommendationListParser;
import com.prinelio.biddingmobile.service.GetRequestHandler;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class ProjectSearchActivity extends SearchActivity {
    RecommendationListParser recommendationParser;
    GetRequestHandler networkService;

    @Override
    protected void initData() {
        // The request map, parser and request handler are created once here and reused by every
        // search.
        keyWordType = 10;
        requestParams = new HashMap<>();
        recommendationParser = new RecommendationListParser();
        networkService = new GetRequestHandler();
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.project_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object item) {
                Recommendation recommendation = (Recommendation) item;
                // Null rows are left unbound.
                if (recommendation == null) {
                    return;
                }
                holder.setText(R.id.title, recommendation.getName().trim());
                holder.setText(R.id.startDate, DateUtils.formatTimeAgo(recommendation.getStartTime(), "yy-MM-dd"));
                holder.setText(R.id.type, StringUtils.stripParentheses(recommendation.getProjectType()));
                // An empty or zero amount yields an empty string, which also hides the amount icon
                // beside it.
                String amount = formatAmount(recommendation.getAmount());
                holder.setText(R.id.amount, amount);
                holder.getImageView(R.id.img_amount).setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final Recommendation recommendation = (Recommendation) adapter.getItems().get(position);
                if (recommendation == null) {
                    return;
                }
                // Detail is opened with star state false, so the detail screen looks the star up
                // itself.
                ActivityNavigator.getInstance().showProjectDetail(ProjectSearchActivity.this, recommendation, false);
            }

        });
    }

    @Override
    void updateParams() {
        // The map is overwritten on each call, so pageIndex reflects currentPage at request time;
        // region and type filters are sent empty and the page size is fixed at 10.
        requestParams.put("keyWords", keyword);
        requestParams.put("province", "");
        requestParams.put("city", "");
        requestParams.put("types", "");
        requestParams.put("isNewest", 1);
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
    }

    private String formatAmount(String amount) {
        // Appends the ten-thousand unit to a non-zero amount: "35.6" becomes "35.6万", while null,
        // "", "0" and "0.0" become "".
        if (TextUtils.isEmpty(amount) || amount.equals("0") || amount.equals("0.0")) {
            return "";
        } else {
            return amount + "万";
        }
    }

    @Override
    protected void requestData() {
        if (requestPending) {
            return;
        }
        requestPending = true;
        updateParams();
        Command command = new Command(UrlConfig.searchUrl, requestParams, 1);
        networkService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                finishRefreshing();
                RecommendationListInfo recommendationListInfo = recommendationParser.parse(result);
                // A null parse result leaves the list untouched.
                if (recommendationListInfo != null) {
                    totalCount = recommendationListInfo.getTotal();
                    dataList = recommendationListInfo.getRows();
                    // Page 1 clears the old rows before the new ones are appended at the end;
                    // later pages only append.
                    if (currentPage == 1) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addItems(adapter.getItems().size(), dataList);
                    // An empty result for a non-empty keyword shows a no-results toast; an empty
                    // keyword stays silent.
                    if (!com.prinelio.common.app.StringUtils.isEmpty(keyword) && totalCount == 0) {
                        ToastUtil.showShort(ProjectSearchActivity.this, "无相关搜索信息");
                    }
                    updateHistoryVisibility();
                }
            }

            @Override
            public void onFailure(String result) {
                // For example, a failed request for page 3 leaves currentPage at 2, so paging
                // resumes from the last page that loaded.
                if (currentPage > 1) currentPage--;// 加载更多失败，页码退回
                finishRefreshing();
            }

        });
    }

}
