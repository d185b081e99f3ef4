/*
 * Binds one agency project per agc_item_row row: type icon, end and publish times, price, title
 * and an apply button. convert first decides whether the project has passed its end time. That
 * flag picks the button branch and, when set, the title colour. Otherwise the title colour depends
 * on whether ReadItemDao holds a read record for the project. The theme is read only once, in the
 * constructor, so the row colours follow the theme that was active when the adapter was built.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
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
import com.prinelio.biddingmobile.view.AgcSearchActivity;
import com.prinelio.biddingmobile.view.BiddingMobileApplication;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.app.StringUtils;

import java.util.Date;
import java.util.List;

public class AgcAdapter extends BiddingBaseAdapter {
  private boolean sunMode = false;
  /**
   * Only the three-argument constructor sets this. When it is true, an allowed apply tap also sets
   * AgcSearchActivity.clickedItem before it navigates.
   */
  private boolean fromSearch = false;
  private ReadItemDao readItemDao = new ReadItemDao();

  public AgcAdapter(Context context, List items) {
    super(context, items);
    sunMode = ThemeUtil.isSunMode(context);
  }

  public AgcAdapter(Context context, List items, boolean fromSearch) {
    super(context, items);
    sunMode = ThemeUtil.isSunMode(context);
    this.fromSearch = fromSearch;
  }

  /**
   * Maps status 1, 2 or 3 to a colour resource id from the day or night table. Unknown values fall
   * back to the unread colour; for example, status 3 in night mode gives text_4c4c4c.
   */
  private int getStatusColor(int status) {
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

  @Override protected int getLayoutId(int viewType) {
    return R.layout.agc_item_row;
  }

  @Override protected void convert(RecyclerViewHolder holder, final int position, Object data) {
    final AgcProjectInfoList projectInfo = (AgcProjectInfoList) data;

    ImageView projectType = holder.getImageView(R.id.projectType);
    projectType.setBackgroundResource(AgencyIconMapper.getIconRes(projectInfo.getBidRegulationType()));

    // Stays false when the end time is empty, so such a project is never expired and its empty
    // text is shown unchanged.
    boolean expired = false;
    String endDate = projectInfo.getEndTime();
    if (!StringUtils.isEmpty(endDate)) {
      // The end time is parsed as yyyy-MM-dd HH:mm:ss and shown again as month-day hour:minute
      // with a suffix. The row counts as expired once isAfter reports the current time after it.
      Date date = DateUtils.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
      endDate = DateUtils.formatDate(date, "MM-dd HH:mm") + "止";
      expired = DateUtils.isAfter(new Date(), date);
    }
    holder.setText(R.id.endDate, endDate);
    holder.setText(R.id.startDate,
        DateUtils.formatTimeAgo(projectInfo.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));

    // A price of zero or less hides the icon with INVISIBLE, which keeps its space in the layout.
    holder.getImageView(R.id.img_amount).setVisibility(projectInfo.getPrice() > 0 ? View.VISIBLE : View.INVISIBLE);
    holder.setText(R.id.amount, NumberFormatUtil.formatWan(projectInfo.getPrice()));

    int status;
    Button btn = holder.getButton(R.id.apply);
    View.OnClickListener listener;
    // Expired is checked before applied, so an applied project past its end time still shows the
    // expired style and toast.
    if (expired) {
      btn.setText("已截止");
      btn.setTextColor(ContextCompat.getColor(context, R.color.text_5c5c5c));
      btn.setBackgroundResource(R.drawable.btn_expired);
      listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          ToastUtil.showShort(context, "项目已截止");
        }
      };
    } else if (projectInfo.isApplyStatus()) {
      btn.setText("已报名");
      btn.setTextColor(ContextCompat.getColor(context, R.color.text_de412c));
      btn.setBackgroundResource(R.drawable.btn_applied);
      listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          ToastUtil.showShort(context, "项目已报名");
        }
      };
    } else {
      btn.setText("参加比选");
      // The style comes from the login state at bind time, and the click handler reads it again on
      // tap. Logged-in users of a type other than 2 get the muted theme style; everyone else gets
      // the active style.
      UserInfo userInfo = BiddingMobileApplication.getUserInfo();
      if (userInfo.getLoginStatus() && userInfo.getUserType() != 2) {
        btn.setTextColor(ContextCompat.getColor(context,
            sunMode ? R.color.text_cccccc : R.color.text_27587d));
        btn.setBackgroundResource(
            sunMode ? R.drawable.btn_not_apply_sun : R.drawable.btn_not_apply_night);
      } else {
        btn.setTextColor(ContextCompat.getColor(context, R.color.text_007fe0));
        btn.setBackgroundResource(R.drawable.btn_apply);
      }
      listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Logged-out users go to login with the project id. Logged-in users of any other type
          // than 2 get a warning toast, so only type 2 reaches the apply screen.
          final UserInfo userInfo = BiddingMobileApplication.getUserInfo();
          if (!userInfo.getLoginStatus()) {
            ActivityNavigator.getInstance()
                .startLogin(context, 2, projectInfo.getProjectId(), true);
          } else if (userInfo.getUserType() != 2) {
            ToastUtil.showShort(context, context.getString(R.string.apply_agc_warn));
          } else {
            if (fromSearch) {
              AgcSearchActivity.clickedItem = true;
            }
            ActivityNavigator.getInstance().startApply(context, projectInfo.getProjectId(), true, 2);
          }
        }
      };
    }
    btn.setOnClickListener(listener);
    // Title status is 3 when expired. Otherwise it is 2 if a read record exists for this project
    // id with 2 as the second argument, and 1 if not.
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
    TextView titleView = holder.getTextView(R.id.title);
    titleView.setText(projectInfo.getProjectName());
    titleView.setTextColor(ContextCompat.getColor(context, getStatusColor(status)));
  }
}
