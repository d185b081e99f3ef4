/*
 * A two-column region picker: the left list shows top-level regions loaded from RegionDb with an
 * empty parent code, and the right list shows the children of the chosen one. The base constructor
 * runs initView, which only finds the two lists and attaches click handlers. refreshData must be
 * called before any tap, because the handlers read provinces, citys and both adapters, which only
 * it creates. A left tap reloads the right list, and only a right tap reports the names.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.adapter.AddressAdapter;
import com.prinelio.biddingmobile.adapter.ChildMenuAdapter;
import com.prinelio.biddingmobile.bean.Address;
import com.prinelio.biddingmobile.db.RegionDb;

import java.util.List;

public class SubjectHolder extends BaseWidgetHolder {

    /**
     * This is the nested OnItemClickListener declared below, which shadows the package interface
     * of the same name inside this class.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Assigned in initView during the base constructor; having no initializers, these fields keep
     * those values.
     */
    ListView mLeftListView, mRightListView;

    AddressAdapter mLeftAdapter;
    ChildMenuAdapter mRightAdapter;
    List<Address> provinces;
    List<Address> citys;
    String selectProvince;
    String selectCity;

    public SubjectHolder(Context ctx) {
        super(ctx);
    }
    //根据名称查找对应的pcode，找不到时返回空串
    private String getPcode(List<Address> data, String last){
        if(data == null || data.size() == 0) return "";
        String pcode = "";
        int pSize = data.size();
        for (int i = 0; i < pSize; i++) {
            Address adds = data.get(i);
            // Names are compared after trimming both sides and the first match wins; last must be
            // non-null once data is non-empty.
            if (adds.getName().trim().equals(last.trim())) {
                pcode = adds.getPcode();
                break;
            }
        }
        return pcode;
    }
    //根据名称查找条目位置，找不到时返回0
    private int getPosition(List<Address> data,String last) {
        if(data == null || data.size() == 0){
            return 0;
        }
        int pSize = data.size();
        for (int i = 0; i < pSize; i++) {
            if (data.get(i).getName().trim().equals(last.trim())) {
                return i;
            }
        }
        // A miss and a match on the first entry both give 0, so an unknown name positions the list
        // at its top.
        return 0;
    }


    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.layout_holder_subject, null);

        mLeftListView = (ListView) rootView.findViewById(R.id.listView1);
        mRightListView = (ListView) rootView.findViewById(R.id.listView2);

        //添加左列表listview条目监听
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every province is unmarked before the tapped one is marked, keeping a single
                // left selection.
                int pSize = provinces.size();
                for(int pp=0; pp < pSize; pp+=1){
                    mLeftAdapter.getSelectionMap().put(pp,false);
                }

                mLeftAdapter.getSelectionMap().put(position, true);
                mLeftAdapter.notifyDataSetChanged();

                Address addr = provinces.get(position);
                selectProvince = addr.getName();

                //左列表条目改变 右列表跟着改变
                citys = RegionDb.getInstance(mContext).getRegionData(addr.getPcode());

                // The right list is replaced, but selectCity keeps its old value and no callback
                // fires until a city is tapped.
                mRightAdapter.setAddresses(citys);
                mRightAdapter.notifyDataSetChanged();
            }
        });


        //添加右列表listview条目监听
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pSize = citys.size();
                for(int pp=0; pp < pSize; pp+=1){
                    mRightAdapter.getCheckedStates().put(pp, false);
                }

                mRightAdapter.getCheckedStates().put(position, true);
                mRightAdapter.notifyDataSetChanged();
                selectCity = citys.get(position).getName();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(selectProvince,selectCity);
                }
            }
        });

        return rootView;
    }

    public void refreshData(String selectProvince, String selectCity) {
        this.selectCity = selectCity;
        this.selectProvince = selectProvince;
        provinces = RegionDb.getInstance(mContext).getRegionData("");
        // An unmatched or empty province name gives an empty pcode, the same key used to load the
        // provinces.
        citys = RegionDb.getInstance(mContext).getRegionData(getPcode(provinces, selectProvince));

        //初始化左列表的内容
        mLeftAdapter = new AddressAdapter(mContext, provinces,selectProvince);
        //初始化右列表的内容
        mRightAdapter = new ChildMenuAdapter(mContext, citys, selectCity);

        //设置适配器
        mLeftListView.setAdapter(mLeftAdapter);
        // Both adapters are created anew on each call, so selection states from earlier taps are
        // dropped.
        mRightListView.setAdapter(mRightAdapter);

        //为左右列表定位上次位置
        mLeftListView.setSelection(getPosition(provinces,selectProvince));
        // Like the left list above, the right list is positioned at the entry matching the saved
        // name: a city found at index 3 moves it to row 3, and a miss moves it to row 0.
        mRightListView.setSelection(getPosition(citys,selectCity));

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClickListener(String province, String city);
    }
}
