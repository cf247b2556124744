/*
 * Shows vehicle maps in item_car_manager rows. A ViewHolder stored in each row's tag means the
 * four TextViews are looked up only once per inflated row. refreshData replaces the list
 * reference, keeping the old list when given null, and asks the attached view to rebind.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆管理 车辆适配器
 */
public class CarManagerAdapter extends BaseAdapter {
    //所有车辆数据
    private List list;
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater inflate;

    public CarManagerAdapter(Context context) {
        this.inflate = LayoutInflater.from(context);
        list = new ArrayList();
    }

    /**
     * The list is adopted by reference, so later changes the caller makes to it appear after the
     * next notify.
     */
    public void refreshData(List dataList) {
        if (null != dataList) {
            list = dataList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the vehicle map at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only newly inflated rows build a holder. Recycled rows reuse the holder stored in their
        // tag.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflate.inflate(R.layout.item_car_manager, null);
            viewHolder.chepai = (TextView) view.findViewById(R.id.tv_chepai);                   /*车牌号*/
            viewHolder.color = (TextView) view.findViewById(R.id.tv_car_color);                 /*车颜色*/
            viewHolder.chexing = (TextView) view.findViewById(R.id.tv_chexing);                 /*车型*/
            viewHolder.fadongji = (TextView) view.findViewById(R.id.tv_fadongji);               /*发动机*/

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Each element must be a HashMap; any other element type throws ClassCastException here.
        Map<String, String> map = (HashMap<String, String>) list.get(i);
        String vehicle_number = map.get("vehicle_number");  //车牌号
        String brand = map.get("brand");                    //车品牌
        String version = map.get("version");                //车型号
        String color = map.get("color");                    //车颜色
        // The value under buy_time is what fills the fadongji view below.
        String buy_time = map.get("buy_time");              //发动机号

        viewHolder.chepai.setText("车牌:"+vehicle_number); //车牌
        // Brand and version are joined by one space, so brand "A" with version "B" shows "车型:A B".
        viewHolder.chexing.setText("车型:"+brand+" "+version);  //车型号
        viewHolder.fadongji.setText("发动机号:"+buy_time);       // 购买时间
        // Color is shown as-is, with no prefix label.
        viewHolder.color.setText(color);                //颜色
        return view;
    }

    /**
     * Caches the four row TextViews so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView chepai;        //车牌号
        TextView color;         //车身颜色
        TextView chexing;       //车型
        TextView fadongji;      //发动机号
    }
}
