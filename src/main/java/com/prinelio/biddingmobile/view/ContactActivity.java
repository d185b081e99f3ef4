/*
 * Shows the contact page. Tapping the address row or either email row sets selectedType and opens
 * a full-screen popup menu whose entries depend on that type. Long-pressing any of five detail
 * views copies a fixed text to the clipboard and shows a toast. The popup is rebuilt each time it
 * opens, so initMenuItems reads selectedType only after the click handler has set it. Picking a
 * menu entry launches a map app or a mail client through an intent once the code has checked that
 * the intent can be handled, and then the popup is dismissed.
 */
package com.prinelio.biddingmobile.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.BiddingBaseAdapter;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.ToastUtil;
import com.prinelio.common.adapter.BaseRecyclerAdapter;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLongClickListener itself, so one method maps each detail view to the text it
 * copies.
 */
public class ContactActivity extends BiddingBaseActivity implements View.OnLongClickListener {
    View popupView;
    PopupWindow popupWindow;
    RecyclerView recyclerView;

    List<String> menuItems;

    /**
     * Picks which menu the popup shows: 3 for the map choices, 5 for the mail action, and 0 before
     * any tap. onClick sets it; it is read both when the menu is built and when a pick is handled.
     */
    int selectedType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void onContentReady(View view) {
        super.onContentReady(view);
        // Runs first; the lines below then style the inherited title bar views.
        initTitleBar();

        leftButton.setBackgroundResource(R.mipmap.return_btn);
        titleView.setText("联系我们");

        // Both email rows lead to the same mail menu, and the address row leads to the map menu.
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.ll_email).setOnClickListener(this);

        // onLongClick matches each of these views by id to a fixed text to copy.
        findViewById(R.id.phone_two).setOnLongClickListener(this);
        findViewById(R.id.suggest_phone).setOnLongClickListener(this);
        findViewById(R.id.address_two).setOnLongClickListener(this);
        findViewById(R.id.code).setOnLongClickListener(this);
        findViewById(R.id.email_two).setOnLongClickListener(this);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Back from this page opens MainActivity explicitly and then finishes this activity,
        // instead of only popping it.
        ActivityNavigator.getInstance().openActivity(this, MainActivity.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // selectedType must be set before showMenuPopup, because the menu list is built from it
        // during that call.
        switch (v.getId()) {
            case R.id.ll_address:
                selectedType = 3;
                showMenuPopup();
                break;
            case R.id.ll_email:
            case R.id.rl_email:
                selectedType = 5;
                showMenuPopup();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String content = "";
        String contentBrief = "";
        // Any id not listed returns false at once, so nothing is copied for it.
        switch (v.getId()) {
            case R.id.phone_two:
                content = "000-00000000";
                contentBrief = "联系电话";
                break;
            case R.id.suggest_phone:
                content = "000-00000001";
                contentBrief = "意见反馈联系电话";
                break;
            case R.id.address_two:
                content = "示例地址";
                contentBrief = "联系地址";
                break;
            case R.id.code:
                content = "000000";
                contentBrief = "邮政编码";
                break;
            case R.id.email_two:
                content = "support@mail.example";
                contentBrief = "电子邮件";
                break;
            default:
                return false;
        }
        copyToClipboard(content, contentBrief);
        // Returns false even after copying, which leaves the long press unconsumed.
        return false;
    }

    private void copyToClipboard(String content, String contentBrief) {
        // If the clipboard service comes back null, nothing is copied and no toast appears.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // The clip has no label; the toast uses contentBrief instead. For example, a long
            // press on suggest_phone copies its number and shows the feedback-phone label followed
            // by the copy-success text.
            cmb.setPrimaryClip(ClipData.newPlainText(null, content));
            if (cmb.hasPrimaryClip()) {
                cmb.getPrimaryClip().getItemAt(0).getText();
                ToastUtil.showLong(this, contentBrief + "复制成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing when the activity is destroyed would stay attached to a dead
        // window, so it is dismissed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showMenuPopup() {
        initPopupWindow();
        // Built anew on each open so the menu matches the current selectedType, and shown centred
        // over the inherited contentView.
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    private void initPopupWindow() {
        // A throwaway LinearLayout is passed as parent only so the root's layout params are
        // resolved; attach is false.
        popupView = getLayoutInflater().inflate(R.layout.bottom_popwindow, new LinearLayout(this), false);
        // 添加事件
        popupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Full-screen and focusable, so it covers the page and takes Back. The transparent
        // background drawable, together with outside touch, lets a touch outside dismiss it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        initRecyclerView();
    }

    private void initMenuItems() {
        // A fresh list each time. Any selectedType other than 3 or 5 leaves it empty, which gives
        // an empty menu.
        menuItems = new ArrayList<>();
        if (selectedType == 3) {
            menuItems.add("百度地图");
            menuItems.add("高德地图");
        } else if (selectedType == 5) {
            menuItems.add("发送邮件");
        }
    }

    private void initRecyclerView() {
        initMenuItems();

        BaseRecyclerAdapter menuAdapter = new BiddingBaseAdapter<String>(this, menuItems) {
            protected int getLayoutId(int viewType) {
                return R.layout.bottom_item_row;
            }

            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }

            protected void convert(RecyclerViewHolder holder, int position, String item) {
                holder.setText(R.id.txtContent, item);
            }
        };
        menuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries are matched by a substring of their text. If a map entry is renamed in
                // initMenuItems without changing these tests, tapping it does nothing.
                String data = menuItems.get(position);
                switch (selectedType) {
                    case 3:
                        if (!TextUtils.isEmpty(data) && data.contains("百度")) {
                            openBaiduMap();
                        } else if (!TextUtils.isEmpty(data) && data.contains("高德")) {
                            openAmapMap();
                        }
                        break;
                    case 5:
                        // When no app answers a mailto intent, a short toast explains that a mail
                        // client is needed.
                        if (isMailClientInstalled()) {
                            sendEmail();
                        } else {
                            ToastUtil.showShort(ContactActivity.this, "未安装邮箱客户端，请下载后在尝试此操作");
                        }
                        break;
                }
                // Dismissed after every pick, whether or not an app was launched.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        recyclerView = (RecyclerView) popupView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(menuAdapter);
    }

    private boolean isMailClientInstalled() {
        // An ACTION_SENDTO intent with a mailto URI resolves only to apps that handle mail. Any
        // exception from the lookup is read as no client.
        Uri uri = Uri.parse("mailto:support@mail.example");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            return it.resolveActivity(getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private void openBaiduMap() {
        // Checks the package first, so the URI scheme is launched only when its app is installed;
        // otherwise a toast asks the user to install it.
        boolean isHas = DeviceUtil.isPackageInstalled(this, "com.baidu.BaiduMap");
        if (isHas) {
            Intent intent = new Intent();
            // The marker URI passes location, title, content and traffic as query parameters. No
            // action or component is set on the intent.
            intent.setData(Uri.parse("baidumap://map/marker?location=" + "30.0000000000,104.0000000000"
                    + "&title=" + "示例单位"
                    + "&content=" + "示例单位" + "&traffic=on"));
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, "未安装百度地图，请下载后在尝试此操作", 1);
        }
    }

    private void openAmapMap() {
        boolean isHas = DeviceUtil.isPackageInstalled(this, "com.autonavi.minimap");
        if (isHas) {
            Intent intent = new Intent();
            // Same pattern as openBaiduMap, but with this app's scheme and with source name, place
            // name, lat and lon as separate parameters.
            intent.setData(Uri.parse("androidamap://viewMap?sourceApplication="
                    + "比选通" + "&poiname="+"示例单位"+
                    "&lat="+"30.000000" + "&lon="+ "104.000000" +"&dev=0"));
            startActivity(intent);
        } else {
            ToastUtil.showToast(this, "未安装高德地图，请下载后在尝试此操作", 1);
        }
    }

    private void sendEmail() {
        Uri uri = Uri.parse("mailto:support@mail.example");
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        // Resolved again before starting, so startActivity is never called when no mail app
        // exists; that call would otherwise throw ActivityNotFoundException.
        if (it.resolveActivity(getPackageManager()) != null) {
            startActivity(it);
        }
    }

}
