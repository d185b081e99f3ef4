/*
 * Binds each employee record into a row showing name, last-modified date, a masked ID number, and
 * three counts (involved projects, performance, credit). Each count area opens its own screen,
 * keyed by the employee id and name. The photo view is first reset to a default image and then
 * handed to EmployeePhotoLoader. Any exception thrown by the loader is printed and not propagated,
 * so a failed load does not stop the row from binding.
 */
package com.prinelio.biddingmobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.bean.EmployeeInfo;
import com.prinelio.biddingmobile.util.DateUtils;
import com.prinelio.biddingmobile.util.StringUtils;
import com.prinelio.biddingmobile.view.ActivityNavigator;
import com.prinelio.biddingmobile.view.EmployeePhotoLoader;
import com.prinelio.common.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 人员信息适配器
 */
public class EmployeeAdapter extends BiddingBaseAdapter {

    /**
     * Created once with the adapter's context and reused for every row.
     */
    EmployeePhotoLoader photoLoader;

    public EmployeeAdapter(Context context, List data) {
        super(context, data);

        photoLoader = new EmployeePhotoLoader(this.context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.empolyee_item_row;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, int position, Object data) {

        final EmployeeInfo employee = (EmployeeInfo) data;

        viewHolder.setText(R.id.txtName, employee.getName());

        // Parsing and formatting with the same pattern rewrites the last-modified time as
        // year-month-day.
        viewHolder.setText(R.id.txtTime, DateUtils.formatDate(DateUtils.parseDate(employee.getLastModifyTime(),
                "yyyy-MM-dd"), "yyyy-MM-dd"));


        // Remains empty when there is no ID number, so the row shows only the label.
        String idNo = "";

        if (!TextUtils.isEmpty(employee.getIdNo())) {
            // Masks the middle: the result of StringUtils.truncate(id, 6), then eight asterisks,
            // then the last four characters from substring(length - 4).
            idNo = StringUtils.truncate(employee.getIdNo(), 6) + "********" + employee.getIdNo().substring(employee
                    .getIdNo().length() - 4, employee.getIdNo().length());
        }

        viewHolder.setText(R.id.txtNumber, "身份证号：" + idNo);

        //项目
        viewHolder.getTextView(R.id.txtProject).setText(String.valueOf(employee.getInvolvedProject()));
        // Each handler captures the final employee, so a click opens the screen for the record
        // bound to this row.
        viewHolder.getView(R.id.project_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().startEmployeeProjects(context, employee.getId(), employee.getName());
            }
        });

        //业绩
        viewHolder.getTextView(R.id.txtAchievement).setText(String.valueOf(employee.getPerformance()));
        viewHolder.getView(R.id.achievement_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().openPersonAchievement(context, employee.getId(), employee.getName());
            }
        });

        //信用
        viewHolder.getTextView(R.id.txtCredit).setText(String.valueOf(employee.getCredit()));
        viewHolder.getView(R.id.credit_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.getInstance().startEmployeeCredit(context, employee.getId(), employee.getName());
            }
        });

        // Reset before loading, so a recycled row does not keep showing the previous employee's
        // photo.
        viewHolder.getImageView(R.id.image).setImageResource(R.mipmap.mybx_people_pic_faulse);
        try {
            photoLoader.loadPhoto(employee.getId(), viewHolder.getImageView(R.id.image));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


}
