/*
 * Shows public tender projects in a paged list, filtered by province, city and type from a
 * drop-down menu. initData restores the last filters from preferences with defaults. Menu changes
 * are saved back and restart loading at page 1. Each loadData maps the filters to request params
 * in updateParams, then fills or extends the list from the parsed response. The refreshPending
 * flag allows only one request at a time.
 */
package com.prinelio.biddingmobile.view;

import android.text.TextUtils;
import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.RecommendationListParser;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.bean.Recommendation;
import com.prinelio.biddingmobile.bean.RecommendationListInfo;
import com.prinelio.biddingmobile.constant.UrlConfig;
import com.prinelio.biddingmobile.customView.DropDownMenu.view.ProjectDropMenu;
import com.prinelio.biddingmobile.service.GetRequestHandler;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.callback.ResultListener;
import com.prinelio.common.request.Command;

import java.util.HashMap;

public class ProjectActivity extends BaseRecycleViewActivity {
    ProjectDropMenu dropMenu;
    String province;
    String city;
    String type;
    RecommendationListParser parser;
    GetRequestHandler searchRequestService;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_project;
    }

    @Override
    protected void initData() {
        title = "公招项目";
        requestParams = new HashMap<>();
        searchRequestService = new GetRequestHandler();
        parser = new RecommendationListParser();
        // Saved filters are restored with defaults 四川省 and 全省, and an empty type means no type
        // filter.
        province= (String) PreferenceUtil.get(this,"project_province","四川省");
        city=(String) PreferenceUtil.get(this,"project_city","全省");
        type=(String) PreferenceUtil.get(this,"project_type","");
    }

    void initDropMenu() {
        dropMenu = (ProjectDropMenu) findViewById(R.id.dropMenu);
        dropMenu.setOnMenuSelectDataChangedListener(new ProjectDropMenu.OnMenuSelectDataChangedListener() {
            @Override
            public void onRefreshView(String province, String city, String type) {
                ProjectActivity.this.province = province;
                ProjectActivity.this.city = city;
                ProjectActivity.this.type = type;
                PreferenceUtil.put(ProjectActivity.this,"project_province",ProjectActivity.this.province);
                PreferenceUtil.put(ProjectActivity.this,"project_city",ProjectActivity.this.city);
                PreferenceUtil.put(ProjectActivity.this,"project_type",ProjectActivity.this.type);
                currentPage = 1;
                loadData();
            }
        });
    }

    @Override
    void initAdapter() {
        adapter = new BiddingBaseAdapter(this, dataList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.project_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object o) {
                Recommendation recommendation = (Recommendation) o;
                if (recommendation == null) return;
                holder.setText(R.id.title, recommendation.getName().trim());
                holder.setText(R.id.startDate, DateUtils.formatTimeAgo(recommendation.getStartTime(),"yy-MM-dd"));
                holder.setText(R.id.type, StringUtils.stripParentheses(recommendation.getProjectType()));
                String sAmount =formatAmount(recommendation.getAmount());
                holder.setText(R.id.amount,sAmount);
                // The amount icon is hidden whenever formatAmount returns an empty string.
                holder.getImageView(R.id.img_amount).setVisibility(TextUtils.isEmpty(sAmount)?View.GONE:View.VISIBLE);
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Recommendation recommendation = (Recommendation) adapter.getItems().get(position);
                if (recommendation == null) return;
                ActivityNavigator.getInstance().showProjectDetail(ProjectActivity.this, recommendation, false);
            }
        });
    }

    /**
     * Empty, "0" and "0.0" give an empty string; any other value gets the 万 suffix, for example
     * "150" becomes "150万". Values such as "0.00" are not treated as zero.
     */
    private String formatAmount(String val){
        if(TextUtils.isEmpty(val)||val.equals("0")||val.equals("0.0")){
            return "";
        }
        return val+"万";
    }

    @Override
    void updateParams() {
        requestParams.put("keyWords", "");
        // The 全国 choice clears the field itself, not just the param, so province stays empty until
        // the menu sets it again.
        if (!TextUtils.isEmpty(province) && "全国".equals(province))
            province = "";
        requestParams.put("province", province);
        if (!TextUtils.isEmpty(city) && ("全省".equals(city) || "全国".equals(city)))
            city = "";
        requestParams.put("city", city);
        requestParams.put("isNewest", 2);
        // The type selection can end with a comma, which is trimmed before sending.
        requestParams.put("types", StringUtils.trimTrailingComma(type));
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
    }

    @Override
    protected void onRefreshStart() {
        // The drop menu listener is attached here, not in initData.
        initDropMenu();

        if (rightButton != null) {
            rightButton.setBackgroundResource(R.mipmap.search_white_btn);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.getInstance().openActivity(ProjectActivity.this, ProjectSearchActivity.class);
                }
            });
        }
    }

    @Override
    protected void loadData() {
        // Skips new requests while one is pending; finishLoading in both callbacks lets the next
        // request through.
        if (refreshPending) return;
        refreshPending = true;
        updateParams();
        Command command = new Command(UrlConfig.searchUrl,requestParams,1 );
        searchRequestService.execute(command, null, new ResultListener() {
            @Override
            public void onSuccess(String response) {
                finishLoading();
                RecommendationListInfo recommendationListInfo = parser.parse(response);
                // A null parse result leaves the list unchanged, though loading has already been
                // finished.
                if (recommendationListInfo != null){
                    totalCount = recommendationListInfo.getTotal();
                    // Page 1 replaces the list, while later pages are appended at the current end.
                    if (currentPage == 1) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addItems(adapter.getItems().size(), recommendationListInfo.getRows());
                }
            }
            @Override
            public void onFailure(String error) {
                // On a failed load-more the page counter is stepped back, so the next attempt asks
                // for the same page again.
                if (currentPage > 1) currentPage--;// 加载更多失败，页码退回
                finishLoading();
            }
        });
    }

}
