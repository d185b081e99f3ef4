/*
 * Shows favorited projects stored as CollectInfo records in a swipe-menu list: trimmed name,
 * relative start time, type with parentheses stripped, and an amount in wan whose icon is hidden
 * when there is no amount. The swipe adapter calls onCreateContentView to inflate the row and
 * onCompatCreateViewHolder to wrap it in a ProjectCollectViewHolder that carries the current item
 * click listener. onBindViewHolder then delegates to bindViewHolder. setItemClickListener only
 * reaches holders created after it is called.
 */
package com.prinelio.biddingmobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.db.CollectInfo;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 项目收藏适配器
 */
public class ProjectCollectAdapter extends SwipeMenuAdapter {
    /**
     * Shared with callers through getProjects and appended to by addProjects; getItemCount treats
     * null as empty.
     */
    private List projects;
    /**
     * Copied into each holder when it is created, so it must be set before the list builds its
     * rows.
     */
    BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public ProjectCollectAdapter(List projects) {
        this.projects = projects;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // 这里返回的就是咱们为RecyclerView Item创建的View。
        // 注意：不要在这里调用parent.addView(view)。

        return LayoutInflater.from(parent.getContext()).
                inflate(R.layout.project_item_row, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // 为创建的View创建ViewHolder.
        return createViewHolder(realContentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 和以前的onBindViewHolder一样，对RecyclerView的子View进行赋值。
        bindViewHolder((ProjectCollectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Item数量。
        return projects == null ? 0 : projects.size();
    }

    /**
     * Looks up the row's views once by id; its itemClickListener is filled in by createViewHolder
     * after construction.
     */
    class ProjectCollectViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView titleText;
        TextView startDateText;
        TextView amountText;
        ImageView amountIcon;
        BaseRecyclerAdapter.OnItemClickListener itemClickListener;

        public ProjectCollectViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the listener is assigned after the constructor
                    // runs.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            amountIcon = (ImageView) itemView.findViewById(R.id.img_amount);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            titleText = (TextView) itemView.findViewById(R.id.title);
            startDateText = (TextView) itemView.findViewById(R.id.startDate);
            typeText = (TextView) itemView.findViewById(R.id.type);
        }
    }

    /**
     * viewType is not used; there is one row layout.
     */
    public ProjectCollectViewHolder createViewHolder(View itemView, int viewType) {
        ProjectCollectViewHolder viewHolder = new ProjectCollectViewHolder(itemView);
        viewHolder.itemClickListener = itemClickListener;
        return viewHolder;
    }

    public List getProjects() {
        return projects;
    }

    /**
     * Appends the new items to the end of the list and reports an insert of their count at the
     * given position; null or empty input is ignored.
     */
    public void addProjects(int position, List projects) {
        if (projects != null && projects.size() > 0) {
            this.projects.addAll(projects);

            notifyItemRangeInserted(position, projects.size());
        }
    }

    public void bindViewHolder(ProjectCollectViewHolder viewHolder, int position) {
        CollectInfo project = (CollectInfo) projects.get(position);
        // A null entry returns early, so the recycled row keeps the values it was last bound with.
        if (project == null) return;
        viewHolder.titleText.setText(project.getName().trim());
        viewHolder.startDateText.setText(DateUtils.formatTimeAgo(project.getStartTime(),
                "yy-MM-dd"));
        // The type text is passed through StringUtils.stripParentheses before it is shown.
        viewHolder.typeText.setText(StringUtils.stripParentheses(project.getProjectType()));
        String amount = formatAmount(project.getAmount());
        viewHolder.amountText.setText(amount);
        // GONE rather than INVISIBLE, so a row without an amount also gives up the icon's space.
        viewHolder.amountIcon.setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
    }

    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Returns "" for null, empty, "0" or "0.0"; any other string gets "万" appended, for example
     * "12.5" becomes "12.5万" and "0.00" becomes "0.00万".
     */
    private String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount) || amount.equals("0") || amount.equals("0.0")) {
            return "";
        }
        return amount + "万";
    }
}
