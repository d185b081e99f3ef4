/*
 * Shows favorited bidding projects in a swipe-menu list, using the same row layout and the same
 * binding rules as the main project list: type letter, relative publish time, amount, deadline,
 * apply button and read-state title color. The swipe adapter calls onCreateContentView to inflate
 * the row and onCompatCreateViewHolder to wrap it. onBindViewHolder then casts the holder to
 * CstcCollectViewHolder and hands it to bindViewHolder. The item click listener is copied into
 * each holder when the holder is created, so setItemClickListener must be called before holders
 * exist. An apply click from a type-1 user sets CstcCollectFragment.clickedItem before opening the
 * apply screen.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.CstcProjectInfoList;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.constant.QuotationMethodType;
import com.prinelio.biddingmobile.dao.ReadItemDao;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.biddingmobile.view.ActivityNavigator;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;
import com.prinelio.biddingmobile.view.CstcCollectFragment;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.app.StringUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.Date;
import java.util.List;

/**
 * 比选项目收藏适配器
 */

public class CstcCollectAdapter extends SwipeMenuAdapter {
    /**
     * The backing list, exposed by getProjects and appended by addProjects; getItemCount treats
     * null as empty.
     */
    List projects;
    Context context;
    /**
     * Read once in the constructor from ThemeUtil; picks the day or night palette for titles and
     * the button style.
     */
    boolean sunMode = false;

    /**
     * Copied into each holder by createViewHolder; a later change reaches only holders built after
     * it.
     */
    BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * Queried on every bind to tell read rows from unread ones.
     */
    ReadItemDao readItemDao;

    public CstcCollectAdapter(Context context, List projects) {
        this.projects = projects;
        this.context = context;
        this.readItemDao = new ReadItemDao();
        sunMode = ThemeUtil.isSunMode(context);
    }

    /**
     * Maps the row state from bindViewHolder (1 no read record, 2 read, 3 closed) to a color
     * resource id for the current theme.
     */
    private int getItemColor(int status) {
        return sunMode ? getDayColor(status) : getNightColor(status);
    }

    /**
     * Any status outside 1 to 3 falls back to the status-1 color.
     */
    private int getDayColor(int status) {
        switch (status) {
            case 1:
                return R.color.text_1f1f1f;
            case 2:
                return R.color.text_5c5c5c;
            case 3:
                return R.color.text_a8a8a8;
        }
        return R.color.text_1f1f1f;
    }

    /**
     * Night palette, with the same fallback to its status-1 color.
     */
    private int getNightColor(int status) {
        switch (status) {
            case 1:
                return R.color.text_909090;
            case 2:
                return R.color.text_666666;
            case 3:
                return R.color.text_4c4c4c;
        }
        return R.color.text_909090;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, final int viewType) {
        // Inflated with the parent's layout params but not attached, leaving it to the list to add
        // the view.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ctsc_item_row, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Routes creation through createViewHolder so that every holder receives the current item
        // click listener.
        return createViewHolder(realContentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCompatCreateViewHolder only builds CstcCollectViewHolder
        // instances.
        bindViewHolder((CstcCollectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return projects == null ? 0 : projects.size();
    }

    /**
     * Looks up the row's views once by id so that binding only sets values; itemClickListener is
     * filled in by createViewHolder just after construction.
     */
    class CstcCollectViewHolder extends RecyclerView.ViewHolder {
        TextView projectTypeText;
        TextView titleText;
        TextView endDateText;
        TextView startDateText;
        TextView amountText;
        Button applyButton;
        ImageView amountIcon;
        BaseRecyclerAdapter.OnItemClickListener itemClickListener;

        public CstcCollectViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the field is assigned after the constructor
                    // returns; getAdapterPosition gives the holder's current position even after
                    // inserts.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            applyButton = (Button) itemView.findViewById(R.id.apply);

            amountIcon = (ImageView) itemView.findViewById(R.id.img_amount);

            titleText = (TextView) itemView.findViewById(R.id.title);

            endDateText = (TextView) itemView.findViewById(R.id.endDate);

            startDateText = (TextView) itemView.findViewById(R.id.startDate);

            projectTypeText = (TextView) itemView.findViewById(R.id.projectType);

            amountText = (TextView) itemView.findViewById(R.id.amount);

        }
    }

    /**
     * Builds the holder, then copies in the adapter's listener; itemType is not used because there
     * is a single row layout.
     */
    public CstcCollectViewHolder createViewHolder(View itemView, int itemType) {
        CstcCollectViewHolder viewHolder = new CstcCollectViewHolder(itemView);
        viewHolder.itemClickListener = itemClickListener;
        return viewHolder;
    }

    public List getProjects() {
        return projects;
    }

    /**
     * Appends the new items to the end of the existing list and reports an insert of their count
     * at the given position; null or empty input changes nothing.
     */
    public void addProjects(int position, List projects) {

        if (projects != null && projects.size() > 0) {
            this.projects.addAll(projects);

            notifyItemRangeInserted(position, projects.size());
        }
    }

    public void bindViewHolder(final CstcCollectViewHolder viewHolder, int position) {
        // Entries are cast to CstcProjectInfoList, so the list must hold only that type.
        final CstcProjectInfoList project = (CstcProjectInfoList) projects.get(position);

        // Two or more contracts show "多" instead of the offer-type letter, while the color still
        // follows the offer type.
        final String contractOfferType = project.getContractCount() >= 2 ? "多" : QuotationMethodType
                .getLetter(project.getContractOfferType());

        viewHolder.projectTypeText.setText(contractOfferType);
        viewHolder.projectTypeText.setTextColor(ContextCompat.getColor(context,
                QuotationMethodType.getColorRes(project.getContractOfferType())));

        viewHolder.startDateText.setText(DateUtils.formatTimeAgo(project.getPublishTime(),
                "yyyy-MM-dd HH:mm:ss"));

        // INVISIBLE keeps the icon's space, so amounts of zero or less do not shift the row
        // layout.
        viewHolder.amountIcon.setVisibility(project.getMoney() > 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.amountText.setText(NumberFormatUtil.formatWan(project.getMoney()));

        boolean isClosed = false;
        String endTime = project.getEndTime();

        // With no end time the project stays open and the raw empty or null value is shown.
        if (!StringUtils.isEmpty(endTime)) {

            Date endDate = DateUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtils.formatDate(endDate, "MM-dd HH:mm") + "止";

            // Judged against the clock at bind time; the row is not refreshed when the deadline
            // passes.
            isClosed = DateUtils.isAfter(new Date(), endDate);
        }

        viewHolder.endDateText.setText(endTime);

        View.OnClickListener onClickListener;

        // Closed takes precedence over applied, so a project past its deadline shows as expired
        // either way.
        if (isClosed) {
            viewHolder.applyButton.setText("已截止");
            viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_5c5c5c));
            viewHolder.applyButton.setBackgroundResource(R.drawable.btn_expired);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context, "项目已截止");
                }
            };
        } else if (project.isApplyStatus()) {
            viewHolder.applyButton.setText("已报名");
            viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_de412c));
            viewHolder.applyButton.setBackgroundResource(R.drawable.btn_applied);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context, "项目已报名");
                }
            };
        } else {
            viewHolder.applyButton.setText("参加比选");

            UserInfo userInfo = BiddingMobileApplication.getUserInfo();

            int bgResId;

            // Logged-in users whose type is not 1 get the theme-dependent style; everyone else
            // gets the text_007fe0 style.
            if (userInfo.getLoginStatus() && userInfo.getUserType() != 1) {
                viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, sunMode ? R.color.text_cccccc
                        : R.color.text_27587d));

                bgResId = sunMode ? R.drawable.btn_not_apply_sun : R.drawable.btn_not_apply_night;
            } else {
                viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_007fe0));
                bgResId = R.drawable.btn_apply;
            }

            viewHolder.applyButton.setBackgroundResource(bgResId);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read again at click time, so a login that happens after binding is honored.
                    UserInfo userInfo = BiddingMobileApplication.getUserInfo();
                    if (userInfo.getLoginStatus()) {
                        if (userInfo.getUserType() != 1) {
                            ToastUtil.showShort(context, context.getString(R.string.apply_cstc_warn));
                        } else {
                            // Static flag raised only on the path to the apply screen; the
                            // non-type-1 warning and the login branch leave it untouched.
                            CstcCollectFragment.clickedItem = true;
                            ActivityNavigator.getInstance().startApply(context, project.getProjectId(), false, 1);
                        }
                    } else {
                        ActivityNavigator.getInstance().startLogin(context, 1, project.getProjectId(), false);
                    }
                }
            };
        }

        viewHolder.applyButton.setOnClickListener(onClickListener);

        // Closed is tested before the read lookup, so status 3 overrides any read record.
        int status;
        if (isClosed) {
            status = 3;
        } else if (readItemDao.queryReadItem(project.getProjectId(), 1) == null) {
            status = 1;
        } else {
            status = 2;
        }

        viewHolder.titleText.setText(project.getProjectName());
        viewHolder.titleText.setTextColor(ContextCompat.getColor(context, getItemColor(status)));
    }

    /**
     * Takes effect only for holders created after this call, because createViewHolder copies the
     * listener.
     */
    public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
