/*
 * Binds one applied agency project per agc_applied_item_row row: icon, name, purchase time,
 * manager and selection status, plus an optional score-rank link, rejection reason and
 * update-leader button. The category given at construction is only forwarded to the update-leader
 * screen. Each optional view is cleared or hidden on every bind before it may be shown again, so a
 * reused row never keeps another project's link, reason or button.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.AgcAppliedProjectInfo;
import com.prinelio.biddingmobile.constant.AgencyIconMapper;
import com.prinelio.biddingmobile.constant.LotteryStatusType;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.view.ActivityNavigator;
import com.prinelio.common.adapter.RecyclerViewHolder;
import com.prinelio.common.app.StringUtils;

import java.util.Date;
import java.util.List;

public class AgcAppliedAdapter extends BiddingBaseAdapter {

  int category;
  /**
   * Maps selectStatus to the status label and to its colour resource id.
   */
  LotteryStatusType statusMapper;

  public AgcAppliedAdapter(Context context, List items, int category) {
    super(context, items);
    this.category = category;
    statusMapper = new LotteryStatusType();
  }

  @Override protected int getLayoutId(int viewType) {
    return R.layout.agc_applied_item_row;
  }

  @Override protected void convert(RecyclerViewHolder holder, final int position, Object item) {
    final AgcAppliedProjectInfo projectInfo = (AgcAppliedProjectInfo) item;
    ImageView projectType = holder.getImageView(R.id.projectType);
    // RegulationID is a string here. Integer.parseInt throws NumberFormatException if it is not a
    // whole number, which aborts the bind.
    projectType.setBackgroundResource(AgencyIconMapper.getIconRes(Integer.parseInt(projectInfo.getRegulationID())));

    holder.setText(R.id.title, projectInfo.getProjectName());

    // Buy time is parsed and then formatted with the same pattern, so the text keeps the
    // yyyy-MM-dd HH:mm:ss form.
    holder.setText(R.id.startDate,
        DateUtils.formatDate(DateUtils.parseDate(projectInfo.getBuyTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));

    holder.setText(R.id.txtPerson, projectInfo.getManagerName());

    TextView txtScore = holder.getTextView(R.id.txtScore);
    txtScore.setText("");
    txtScore.setVisibility(View.GONE);
    // The score-rank link needs both a selected application and a regulation id equal to the exact
    // string "5"; for example, "05" would not match.
    if (projectInfo.getIsSelected() && "5".equals(projectInfo.getRegulationID())) {
      txtScore.setText("总分排名表");
      txtScore.setVisibility(View.VISIBLE);
      txtScore.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ActivityNavigator.getInstance()
              .startScoreRank(context, projectInfo.getProjectID(), projectInfo.getApplyID());
        }
      });
    }
    TextView statusView = holder.getTextView(R.id.txtExtractStatus);
    statusView.setText(statusMapper.getValue(projectInfo.getSelectStatus()));
    statusView.setTextColor(ContextCompat.getColor(context,
        statusMapper.getColorRes(projectInfo.getSelectStatus())));

    TextView txtReason = holder.getTextView(R.id.txtReason);
    txtReason.setText("");
    txtReason.setVisibility(View.GONE);
    // Only select status 5 shows the reason line, with a fixed prefix in front of the reason.
    if (projectInfo.getSelectStatus() == 5) {
      txtReason.setText("未通过理由:" + projectInfo.getReason());
      txtReason.setVisibility(View.VISIBLE);
    }

    // Starts true, so an empty comparison end time keeps the update-leader button hidden. The
    // button shows only while the current time is not after that end time.
    boolean expired = true;
    String endDate = projectInfo.getComparisonEnded();
    if (!StringUtils.isEmpty(endDate)) {
      Date date = DateUtils.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
      expired = DateUtils.isAfter(new Date(), date);
    }

    Button btnUpdateLeader = holder.getButton(R.id.btnUpdateLeader);
    btnUpdateLeader.setVisibility(View.INVISIBLE);
    if (!expired) {
      btnUpdateLeader.setVisibility(View.VISIBLE);
      btnUpdateLeader.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ActivityNavigator.getInstance()
              .startUpdateLeader(context, projectInfo.getProjectID(), projectInfo.getIdCard(),
                  projectInfo.getApplyID(), projectInfo.getManagerName(), category);
        }
      });
    }
  }
}
