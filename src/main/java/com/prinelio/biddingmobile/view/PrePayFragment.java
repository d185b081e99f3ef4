/*
 * Shows a paged list of online-payment orders for one month, filtered by a payment status picked
 * from a popup list and a month picked from a date dialog. onCreateView builds the view once:
 * initOrderData sets the default status, month, url and parser, initViews wires the header, then
 * the list is set up and the first load starts. Each filter change writes year, month or
 * payStatus, resets page to 1 and calls loadData. onBeforeLoad turns those fields into request
 * params. When the static needRefresh flag is set, onResume reloads the current month.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.parser.OrderListParser;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.adapter.GroupSelectAdapter;
import com.prinelio.biddingmobile.bean.OrderInfo;
import com.prinelio.biddingmobile.constant.PayStatusTypeEnum;
import com.prinelio.biddingmobile.customView.DatePickerDialog;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.NumberFormatUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PrePayFragment extends LazyFragment {
    TextView timeText;
    RelativeLayout payStatusLayout;
    ImageView timeIcon;
    TextView payStatusText;
    PayStatusTypeEnum payStatus;
    boolean sunMode;
    DatePickerDialog datePicker;
    /**
     * Year and month (1-based) sent as monthDate; initOrderData sets both to the current month
     * before the first load.
     */
    int year = 0;
    int month = 0;
    PopupWindow popupWindow;
    View popupView;
    /**
     * Index into statusNames of the selected status; the default 1 matches the default payStatus
     * 待支付 set in initOrderData.
     */
    int statusIndex = 1;
    ListView statusList;
    List<String> statusNames;
    /**
     * Static, so it is shared by every instance; onResume reads it and clears it after one reload.
     */
    public static boolean needRefresh = false;

    private void initViews() {
        timeText = (TextView) rootView.findViewById(R.id.txtTime);
        // The initial label uses the current date, which matches the year and month that
        // initOrderData sets for the first request.
        timeText.setText(DateUtils.formatDate(new Date(), "yyyy年M月"));
        timeText.setOnClickListener(this);
        timeIcon=(ImageView) rootView.findViewById(R.id.img_time);
        timeIcon.setOnClickListener(this);
        payStatusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_payStatus);
        // The theme is checked once here, so the status button keeps this background until the
        // view is rebuilt.
        if(ThemeUtil.isSunMode(getActivity())){
            payStatusLayout.setBackgroundResource(R.drawable.btn_apply_select);
        }else{
            payStatusLayout.setBackgroundResource(R.drawable.btn_apply_select_night);
        }
        payStatusLayout.setOnClickListener(this);
        payStatusText=(TextView)rootView.findViewById(R.id.txtPayStatus);
    }

    private void initPopup(){
        // The popup and its view are built only once and then reused on every open.
        if (popupWindow == null) {
            popupView = getActivity().getLayoutInflater().inflate(R.layout.apply_select_popwindow, new LinearLayout(getActivity()), false);
            // Tapping anywhere on the full-screen popup view outside the list closes it.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        }
    }

    /**
     * Runs on every open and installs a new adapter, so the highlighted row follows the latest
     * statusIndex.
     */
    private void initPopupList(){
        statusList=(ListView)popupView.findViewById(R.id.listView);
        statusList.setAdapter(new GroupSelectAdapter(
                getActivity(),
                statusNames,statusIndex
        ));
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusIndex=position;
                payStatusText.setText(statusNames.get(position));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Positions map to enum values in the same order as statusNames in initOrderData;
                // reorder both together. A position above 4 leaves payStatus unchanged.
                if(statusIndex==0){
                    payStatus= PayStatusTypeEnum.全部;
                }else if(statusIndex==1){
                    payStatus= PayStatusTypeEnum.待支付;
                }else if(statusIndex==2){
                    payStatus= PayStatusTypeEnum.已支付;
                }else if(statusIndex==3){
                    payStatus= PayStatusTypeEnum.已完成;
                }else if(statusIndex==4){
                    payStatus= PayStatusTypeEnum.异常;
                }
                // A new status means a new result set, so paging restarts before the reload.
                page = 1;
                loadData();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void showDatePicker() {
        // The dialog is created only once, so later opens keep the listener and the settings of
        // the first creation.
        if (datePicker != null) return;
        Calendar calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(getActivity(),
                0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int year, int monthOfYear,
                                          int dayOfMonth) {
                        page = 1;
                        PrePayFragment.this.year = year;
                        // monthOfYear is zero-based; for example 2 becomes month 3, shown as "3月".
                        PrePayFragment.this.month = monthOfYear + 1;
                        timeText.setText(PrePayFragment.this.year + "年" + PrePayFragment.this.month + "月");
                        loadData();
                        refreshLayout.finishRefresh();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),0,-3);
    }

    @Override
    protected void onBeforeLoad() {
        Calendar calendar = Calendar.getInstance();
        // month is 1-based while Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, 1);
        params = new HashMap<String, Object>();
        params.put("pageIndex", page);
        // payStatus must already be set (initOrderData does it), or getKey throws a
        // NullPointerException.
        params.put("payStatusType",payStatus.getKey());
        params.put("pageSize", 10);
        // The month is not zero-padded; for example month 3 is sent as "-3", not "-03".
        params.put("monthDate", year + "-" + month);
    }


    /**
     * 设置列表适配器
     */
    @Override
    protected void beforeSetupList() {
        adapter = new BiddingBaseAdapter(getActivity(), items) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.pre_pay_item_row;
            }

            @Override
            protected void convert(RecyclerViewHolder holder, int position, Object o) {
                OrderInfo info = (OrderInfo) o;
                holder.setText(R.id.txtOrderId, "订单编号：" + info.getNumber());
                // The first parse uses only the date part of createTime; the next line needs the
                // full "yyyy-MM-dd HH:mm:ss" form to get the time.
                holder.setText(R.id.txtTime, DateUtils.formatDate(DateUtils.parseDate(info.getCreateTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
                holder.setText(R.id.txtMinutes,DateUtils.formatDate(DateUtils.parseDate(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm:ss"));
                holder.setText(R.id.txtType, info.getPayStatus());
                TextView txtPrice=holder.getTextView(R.id.txtPrice);
                txtPrice.setText(NumberFormatUtil.formatTwoDecimals(info.getOrderAmount()));
                // sunMode is read once in initOrderData, so the price color does not follow a
                // theme change until the fragment is rebuilt.
                txtPrice.setTextColor(ContextCompat.getColor(context, sunMode?R.color.text_1f1f1f:R.color.text_909090));

            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderInfo info = (OrderInfo) adapter.getItems().get(position);
                // A null item is skipped, so no detail screen opens for it.
                if (info == null) return;
                ActivityNavigator.getInstance().showOrderDetail(getActivity(),info.getUid());
            }
        });

    }

    /**
     * 初始化部分私有属性
     */
    protected void initOrderData() {
        payStatus= PayStatusTypeEnum.待支付;
        statusNames=new ArrayList<String>();
        statusNames.add("全部");
        statusNames.add("待支付");
        statusNames.add("已支付");
        statusNames.add("已完成");
        statusNames.add("异常");
        // Stored so the row adapter does not query the theme for every bound row.
        sunMode = ThemeUtil.isSunMode(getActivity());
        url= "https://www.biddingapp.example:9099/Api/OnlinePay/orders";
        jsonParser = new OrderListParser();
        Calendar calendar = Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH)+1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtTime:
            case R.id.img_time:
                // showDatePicker guarantees datePicker is non-null before show is called.
                showDatePicker();
                datePicker.show();
                break;
            case R.id.rl_payStatus:
                initPopup();
                initPopupList();
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is cached, so the setup and first load run only once even if the view is
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pre_pay_fragment, container, false);
            // Must run first: it sets payStatus, url and jsonParser, which the first loadData
            // needs through onBeforeLoad.
            initOrderData();
            initViews();
            initRecyclerView();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open popup so the window is not left showing after the fragment is destroyed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // The month goes back to the current one and page to 1, but the selected status is
            // kept.
            page = 1;
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            timeText.setText(year + "年" + month + "月");
            loadData();
            refreshLayout.finishRefresh();
        }
    }
}
