/*
 * Shows collected agency projects in a swipe-menu list, using the same agc_item_row layout and the
 * same binding rules as the main agency list. The swipe library calls onCreateContentView to
 * inflate a row and onCompatCreateViewHolder to wrap it in a ProjectViewHolder that caches the
 * child views. onBindViewHolder then fills those views through bindItemView. The adapter owns its
 * item list directly and appends pages with addItems. Expiry, applied state and login decide the
 * apply button, while expiry or a read record decides the title colour.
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
import com.prinelio.biddingmobile.bean.AgcProjectInfoList;
import com.prinelio.biddingmobile.bean.UserInfo;
import com.prinelio.biddingmobile.constant.AgencyIconMapper;
import com.prinelio.biddingmobile.dao.ReadItemDao;
import com.prinelio.biddingmobile.db.ReadItem;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.biddingmobile.view.ActivityNavigator;
import com.prinelio.biddingmobile.view.AgcCollectFragment;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.app.StringUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.Date;
import java.util.List;

public class AgcCollectAdapter extends SwipeMenuAdapter {

  Context context;
  List items;
  ReadItemDao readItemDao;
  /**
   * Copied into each holder when the holder is created. setItemClickListener must therefore run
   * before rows are created, because later calls do not reach existing holders.
   */
  BaseRecyclerAdapter.OnItemClickListener itemClickListener;
  boolean sunMode = false;

  public AgcCollectAdapter(Context context, List data) {
    this.context = context;
    items = data;
    readItemDao = new ReadItemDao();
    sunMode = ThemeUtil.isSunMode(context);
  }

  /**
   * Returns a colour resource id for status 1 (unread), 2 (read) or 3 (expired) from the day or
   * night table. Other values get the unread colour; for example, status 2 in day mode gives
   * text_5c5c5c.
   */
  private int getTextColor(int status) {
    return sunMode ? getDayTextColor(status) : getNightTextColor(status);
  }

  // status: 1 = unread, 2 = read, 3 = expired
  private int getDayTextColor(int status) {
    switch (status) {
      case 1:
        return R.color.text_1f1f1f;
      case 2:
        return R.color.text_5c5c5c;
      case 3:
        return R.color.text_a8a8a8;
      default:
        return R.color.text_1f1f1f;
    }
  }

  private int getNightTextColor(int status) {
    switch (status) {
      case 1:
        return R.color.text_909090;
      case 2:
        return R.color.text_666666;
      case 3:
        return R.color.text_4c4c4c;
      default:
        return R.color.text_909090;
    }
  }

  /**
   * Looks up the row's views once, so binding does no findViewById calls. A tap anywhere on the
   * row is forwarded with the holder's current adapter position.
   */
  class ProjectViewHolder extends RecyclerView.ViewHolder {
    BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    ImageView typeIcon;
    TextView titleView;
    TextView endDateView;
    TextView startDateView;
    ImageView amountIcon;
    TextView amountView;
    Button applyButton;

    public ProjectViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Null when no listener was set before this holder was created; row taps then do
          // nothing.
          if (itemClickListener != null) {
            itemClickListener.onItemClick(v, getAdapterPosition());
          }
        }
      });
      applyButton = itemView.findViewById(R.id.apply);
      amountIcon = itemView.findViewById(R.id.img_amount);
      typeIcon = itemView.findViewById(R.id.projectType);
      titleView = itemView.findViewById(R.id.title);
      endDateView = itemView.findViewById(R.id.endDate);
      startDateView = itemView.findViewById(R.id.startDate);
      amountView = itemView.findViewById(R.id.amount);
    }
  }

  public ProjectViewHolder createViewHolder(View realContentView, int viewType) {
    ProjectViewHolder holder = new ProjectViewHolder(realContentView);
    holder.itemClickListener = itemClickListener;
    return holder;
  }

  public List getItems() {
    return items;
  }

  /**
   * Null or empty data is ignored. Otherwise the data is always appended at the end, and
   * startIndex only sets where the notified range of data.size() rows begins; for example,
   * startIndex 20 with 10 items notifies positions 20 to 29.
   */
  public void addItems(int startIndex, List data) {
    if (data != null && data.size() > 0) {
      items.addAll(data);
      notifyItemRangeInserted(startIndex, data.size());
    }
  }

  public void bindItemView(ProjectViewHolder holder, final int position) {
    final AgcProjectInfoList projectInfo = (AgcProjectInfoList) items.get(position);
    holder.typeIcon.setBackgroundResource(
        AgencyIconMapper.getIconRes(projectInfo.getBidRegulationType()));

    // An empty end time leaves expired false and the text unchanged. Otherwise the end time is
    // parsed as yyyy-MM-dd HH:mm:ss, shown as month-day hour:minute with a suffix, and counts as
    // expired once isAfter reports the current time after it.
    boolean expired = false;
    String endDate = projectInfo.getEndTime();
    if (!StringUtils.isEmpty(endDate)) {
      Date date = DateUtils.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
      endDate = DateUtils.formatDate(date, "MM-dd HH:mm") + "止";
      expired = DateUtils.isAfter(new Date(), date);
    }
    holder.endDateView.setText(endDate);
    holder.startDateView.setText(
        DateUtils.formatTimeAgo(projectInfo.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));

    holder.amountIcon.setVisibility(projectInfo.getPrice() > 0 ? View.VISIBLE : View.INVISIBLE);
    holder.amountView.setText(NumberFormatUtil.formatWan(projectInfo.getPrice()));

    int status;
    View.OnClickListener listener;
    // Expired is checked before applied, so an applied project past its end time still gets the
    // expired style and toast.
    if (expired) {
      holder.applyButton.setText("已截止");
      holder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_5c5c5c));
      holder.applyButton.setBackgroundResource(R.drawable.btn_expired);
      listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          ToastUtil.showShort(context, "项目已截止");
        }
      };
    } else if (projectInfo.isApplyStatus()) {
      holder.applyButton.setText("已报名");
      holder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_de412c));
      holder.applyButton.setBackgroundResource(R.drawable.btn_applied);
      listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          ToastUtil.showShort(context, "项目已报名");
        }
      };
    } else {
      holder.applyButton.setText("参加比选");
      // The style comes from the login state at bind time, and the click handler reads it again on
      // tap. Logged-in users of a type other than 2 get the muted theme style; everyone else gets
      // the active style.
      UserInfo userInfo = BiddingMobileApplication.getUserInfo();
      if (userInfo.getLoginStatus() && userInfo.getUserType() != 2) {
        holder.applyButton.setTextColor(ContextCompat.getColor(context,
            sunMode ? R.color.text_cccccc : R.color.text_27587d));
        holder.applyButton.setBackgroundResource(
            sunMode ? R.drawable.btn_not_apply_sun : R.drawable.btn_not_apply_night);
      } else {
        holder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.text_007fe0));
        holder.applyButton.setBackgroundResource(R.drawable.btn_apply);
      }
      listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Logged-out users go to login with the project id. Logged-in users of any other type
          // than 2 get a warning toast. Only type 2 sets the shared AgcCollectFragment.clickedItem
          // flag and opens the apply screen.
          final UserInfo userInfo = BiddingMobileApplication.getUserInfo();
          if (!userInfo.getLoginStatus()) {
            ActivityNavigator.getInstance()
                .startLogin(context, 2, projectInfo.getProjectId(),
                    true);
          } else if (userInfo.getUserType() != 2) {
            ToastUtil.showShort(context, context.getString(R.string.apply_agc_warn));
          } else {
            AgcCollectFragment.clickedItem = true;
            ActivityNavigator.getInstance().startApply(context, projectInfo.getProjectId(), true, 2);
          }
        }
      };
    }
    holder.applyButton.setOnClickListener(listener);
    // Title status is 3 when expired. Otherwise it is 2 if ReadItemDao has a record for the
    // project id with 2 as the second argument, and 1 if not.
    if (expired) {
      status = 3;
    } else {
      ReadItem readItem = readItemDao.queryReadItem(projectInfo.getProjectId(), 2);
      if (readItem != null) {
        status = 2;
      } else {
        status = 1;
      }
    }

    holder.titleView.setText(projectInfo.getProjectName());
    holder.titleView.setTextColor(ContextCompat.getColor(context, getTextColor(status)));
  }

  public void setItemClickListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return items == null ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Holders come from onCompatCreateViewHolder, which builds ProjectViewHolder instances, so the
    // cast matches.
    bindItemView((ProjectViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
    return createViewHolder(realContentView, viewType);
  }

  @Override
  public View onCreateContentView(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds rows itself; the parent still supplies the
    // layout params.
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.agc_item_row, parent, false);
  }
}
