/*
 * Shows experience-value entries, each a description and a count taken from raw HashMaps, in
 * item_experience_value rows. Rows are recycled through a ViewHolder kept in the tag, and
 * refreshData swaps the list reference before notifying.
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
 * 经验值
 */
public class ExperienceValueAdapter extends BaseAdapter {
    private LayoutInflater inflate;
    private ArrayList experienceList;

    public ExperienceValueAdapter(Context context) {
        this.inflate = LayoutInflater.from(context);
        experienceList = new ArrayList();
    }

    /**
     * A null argument keeps the current list, but the view is still notified.
     */
    public void refreshData(ArrayList list) {
        if (null != list) {
            this.experienceList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return experienceList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the entry map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (null == view) {
            viewHolder = new ViewHolder();
            // Inflates against the parent without attaching, so the row's layout params are
            // applied.
            view = inflate.inflate(R.layout.item_experience_value, viewGroup, false);
            viewHolder.description = (TextView) view.findViewById(R.id.tv_experience_description);
            viewHolder.count = (TextView) view.findViewById(R.id.tv_experience_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each element must be a HashMap; any other type throws ClassCastException.
        HashMap map = (HashMap) experienceList.get(i);
        // A missing key leaves whatever text this recycled row showed for its earlier position,
        // because the fields are never cleared.
        if (map.containsKey("description")) {
            viewHolder.description.setText(map.get("description").toString());
        }
        if (map.containsKey("count")) {
            // Any value type is accepted through toString; for example, an Integer 5 shows "5". A
            // null value stored under the key throws NullPointerException.
            viewHolder.count.setText(map.get("count").toString());
        }
        return view;
    }

    class ViewHolder{
        TextView description;
        TextView count;
    }
}
