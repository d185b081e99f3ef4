/*
 * Paged employee list, ten per page, sortable by four header columns. onRefreshStart binds the
 * search button and the four headers. A header click resets the icons, picks the sort key and
 * direction, returns to page 1 and reloads, and updateParams sends the current sortKey and
 * sortType with every page.
 */
package com.prinelio.biddingmobile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.EmployeeAdapter;
import com.prinelio.biddingmobile.parser.EmployeeListParser;

import java.util.HashMap;

/**
 * 人员列表
 */
public class EmployeeActivity extends BaseRecycleViewActivity {

    LinearLayout llProject, llAchievement, llCredit, llTime;
    ImageView imgProject, imgAchievement, imgCredit, imgTime;
    /**
     * Zero means no column is chosen yet; header tags supply keys 1 to 4.
     */
    int sortKey = 0;
    int sortType = 2;
    /**
     * Index sortKey − 1 addresses the icons, filled in onRefreshStart in the order project,
     * achievement, credit, time.
     */
    ImageView[] sortIcons = new ImageView[4];

    /**
     * Clicking the current column while it is at type 2 switches it to type 1 with the small icon;
     * any other click selects the column at type 2 with the big icon. For example, credit (3) at
     * type 2 goes to 1, and a further click goes back to 2.
     */
    private void selectSort(int sortKey) {
        if (this.sortKey == sortKey && sortType == 2) {
            sortType = 1;
            sortIcons[sortKey - 1].setImageResource(R.mipmap.mybx_people_fliter_small_btn);
        } else {
            this.sortKey = sortKey;
            sortType = 2;
            sortIcons[sortKey - 1].setImageResource(R.mipmap.mybx_people_fliter_big_btn);
        }
    }

    /**
     * Clears all four icons so that only the column set by selectSort stays highlighted.
     */
    private void resetSortIcons() {
        for (int i = 0; i < 4; i++) {
            sortIcons[i].setImageResource(R.mipmap.mybx_people_fliter_faluse_btn);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee;
    }

    @Override
    protected void initData() {
        title = "员工信息";
        jsonParser = new EmployeeListParser();
        apiUrl = "";
    }

    @Override
    void initAdapter() {
        adapter = new EmployeeAdapter(this, dataList);
    }

    @Override
    void updateParams() {
        requestParams = new HashMap<>();
        requestParams.put("pageIndex", currentPage);
        requestParams.put("pageSize", 10);
        requestParams.put("searchStr", "");
        requestParams.put("sortKey", sortKey);
        requestParams.put("sortType", sortType);
    }

    @Override
    protected void onRefreshStart() {
        rightButton.setBackgroundResource(R.mipmap.search_white_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openActivity(EmployeeActivity.this, EmpSearchActivity.class);
            }
        });

        // The icons must be stored before any header click, because selectSort and resetSortIcons
        // index this array.
        imgProject = (ImageView) findViewById(R.id.img_project);
        sortIcons[0] = imgProject;
        imgAchievement = (ImageView) findViewById(R.id.img_achievement);
        sortIcons[1] = imgAchievement;
        imgCredit = (ImageView) findViewById(R.id.img_credit);
        sortIcons[2] = imgCredit;
        imgTime = (ImageView) findViewById(R.id.img_time);
        sortIcons[3] = imgTime;

        llProject = (LinearLayout) findViewById(R.id.ll_project);
        llProject.setOnClickListener(this);
        llAchievement = (LinearLayout) findViewById(R.id.ll_achievement);
        llAchievement.setOnClickListener(this);
        llCredit = (LinearLayout) findViewById(R.id.ll_credit);
        llCredit.setOnClickListener(this);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        llTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_achievement:
            case R.id.ll_credit:
            case R.id.ll_project:
            case R.id.ll_time:
                resetSortIcons();
                // Each header's tag must parse to an integer from 1 to 4, or the icon index falls
                // outside the array.
                selectSort(Integer.parseInt(v.getTag().toString()));
                // Paging restarts at the first page so the list reloads in the new order.
                currentPage = 1;
                loadData();
                break;
        }
    }
}
