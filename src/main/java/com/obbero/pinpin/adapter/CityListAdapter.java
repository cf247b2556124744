/*
 * Lists city names taken from maps keyed "cityname", reusing rows through a ViewHolder. It hides
 * the separator view on the last row so no divider follows the final city.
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

/**
 * 城市选择列表Adapter
 */
public class CityListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * A raw list whose elements must be HashMap<String, String>. getView casts each element and
     * throws if it is any other type.
     */
    private ArrayList cityList;

    public CityListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cityList = new ArrayList<HashMap<String, String>>();
    }

    /**
     * A null argument keeps the current list but still notifies.
     */
    public void setData(ArrayList arrayList) {
        if (null != arrayList) {
            this.cityList = arrayList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the city map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the row's layout params without
            // adding the row to the list itself.
            convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
            viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_cityname);
            viewHolder.view = convertView.findViewById(R.id.layout_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = (HashMap<String, String>) cityList.get(position);
        // A missing "cityname" key gives null, and calling toString on it throws
        // NullPointerException.
        viewHolder.cityName.setText(map.get("cityname").toString());
        // Both branches are needed because a recycled row may have been the last row earlier and
        // still be GONE. For example, with 5 cities only position 4 hides its line.
        if (position == cityList.size() - 1) {
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 存放控件的ViewHolder
     */
    class ViewHolder {
        TextView cityName;
        View view;
    }
}
