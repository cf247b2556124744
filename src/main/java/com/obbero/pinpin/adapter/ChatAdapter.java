/*
 * Builds chat bubble rows from IChat items. The layout is chosen first by sender category (101 is
 * the other party, shown with the left container; 102 is the user, shown with the right container)
 * and then by message type (0 voice, 2 car route, 3 passenger route, 1 time). Every call to
 * getView inflates a new row and drops the recycled one. Each route row nests a route sub-layout
 * inside the shared container layout. setData replaces the list, and the two addData methods
 * extend it at either end. Each change that takes effect calls notifyDataSetChanged.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.bean.IChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天适配器
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * After setData this is the caller's own list, so addData then changes that caller-owned list
     * directly.
     */
    List<IChat> data;

    public ChatAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<IChat>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id shifts whenever items are inserted in front
        // of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IChat iChat = data.get(position);
        // Rows come in several layouts, but the adapter declares no view types. A recycled view
        // could therefore have the wrong structure, so it is discarded and a new row is inflated
        // each time.
        convertView = null;
        // Category 101 marks the other party's messages, which use the left-side container.
        if (iChat.getCategory() == 101) {
            //对方发送的内容
            if (iChat.getType() == 1) {
                //时间

            } else {
                if (iChat.getType() == 0) {
                    //对方语音
                    convertView = getLeftVoiceView(iChat);
                } else if (iChat.getType() == 2) {
                    //对方发布的车辆路线
                    convertView = getLeftCarRouteView(iChat);
                } else if (iChat.getType() == 3) {
                    //对方发布的乘客路线
                    convertView = getLeftCusRouteView(iChat);
                }
            }
        } else if (iChat.getCategory() == 102) {
            //自己发送的内容
            if (iChat.getType() == 1) {
                //时间显示

            } else {
                if (iChat.getType() == 0) {
                    //自己的语音
                    convertView = getRightVoiceView(iChat);
                } else if (iChat.getType() == 2) {
                    //自己发布的车辆路线
                    convertView = getRightCarRouteView(iChat);
                } else if (iChat.getType() == 3) {
                    //自己发布的乘客路线
                    convertView = getRightCusRouteView(iChat);
                }
            }
        }
        // For type 1, or any category or type not matched above, an empty view is returned.
        return convertView != null ? convertView : new View(context);
    }

    private View getRightVoiceView(IChat iChat){

        return null;
    }


    private View getRightCarRouteView(IChat iChat){
        // The outer layout decides the bubble side. The route sub-layout is placed inside its
        // layout_chat_container.
        View view = inflater.inflate(R.layout.chat_right_to_container,null);
        LinearLayout container = (LinearLayout)view.findViewById(R.id.layout_chat_container);
        // The car route sub-layout has six fields: time, start, end, pass points, price and seat
        // count.
        View subView = inflater.inflate(R.layout.layout_chat_right_publish_route_car,null);
        TextView timeView = (TextView)subView.findViewById(R.id.tv_chat_route_time);
        TextView startView = (TextView)subView.findViewById(R.id.tv_chat_route_start);
        TextView endView = (TextView)subView.findViewById(R.id.tv_chat_route_end);
        TextView passPointView = (TextView)subView.findViewById(R.id.tv_chat_route_passpoint);
        TextView priceView = (TextView)subView.findViewById(R.id.tv_chat_route_price);
        TextView sitNumView = (TextView)subView.findViewById(R.id.tv_chat_route_sit_num);

        // Without this addView the container would stay empty and the route content would not
        // appear.
        container.addView(subView);
        return view;
    }

    private View getRightCusRouteView(IChat iChat){
        View view = inflater.inflate(R.layout.chat_right_to_container,null);
        LinearLayout container = (LinearLayout)view.findViewById(R.id.layout_chat_container);
        // The passenger route sub-layout has four fields: time, start, end and passenger count.
        View subView = inflater.inflate(R.layout.layout_chat_right_publish_route_cus,null);
        TextView timeView = (TextView)subView.findViewById(R.id.tv_chat_route_time);
        TextView startView = (TextView)subView.findViewById(R.id.tv_chat_route_start);
        TextView endView = (TextView)subView.findViewById(R.id.tv_chat_route_end);
        TextView cusNumView = (TextView)subView.findViewById(R.id.tv_chat_route_cus_num);

        container.addView(subView);
        return view;
    }

    private View getLeftCusRouteView(IChat iChat){
        View view = inflater.inflate(R.layout.chat_left_from_container,null);
        LinearLayout container = (LinearLayout)view.findViewById(R.id.layout_chat_container);
        // This is the left-side twin of getRightCusRouteView, with a different container and
        // sub-layout.
        View subView = inflater.inflate(R.layout.layout_chat_left_publish_route_cus,null);
        TextView timeView = (TextView)subView.findViewById(R.id.tv_chat_route_time);
        TextView startView = (TextView)subView.findViewById(R.id.tv_chat_route_start);
        TextView endView = (TextView)subView.findViewById(R.id.tv_chat_route_end);
        TextView cusNumView = (TextView)subView.findViewById(R.id.tv_chat_route_cus_num);

        container.addView(subView);
        return view;
    }

    private View getLeftVoiceView(IChat iChat){
        return null;
    }

    private View getLeftCarRouteView(IChat iChat){
        // This is the left-side twin of getRightCarRouteView and uses the same six view ids.
        View view = inflater.inflate(R.layout.chat_left_from_container, null);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.layout_chat_container);
        View subView = inflater.inflate(R.layout.layout_chat_left_publish_route_car, null);
        TextView timeView = (TextView) subView.findViewById(R.id.tv_chat_route_time);
        TextView startView = (TextView) subView.findViewById(R.id.tv_chat_route_start);
        TextView endView = (TextView) subView.findViewById(R.id.tv_chat_route_end);
        TextView passPointView = (TextView) subView.findViewById(R.id.tv_chat_route_passpoint);
        TextView priceView = (TextView) subView.findViewById(R.id.tv_chat_route_price);
        TextView sitNumView = (TextView) subView.findViewById(R.id.tv_chat_route_sit_num);

        container.addView(subView);
        return view;
    }


    /**
     * 设置会话列表的数据
     * @param data
     */
    public void setData(List<IChat> data) {
        // Null or empty input is ignored with no notify, so setData can never clear the list.
        if (null != data && data.size() > 0) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * With append true the batch goes at the end. With append false the whole batch is inserted at
     * index 0 in its own order; for example, [c, d] with [a, b] prepended becomes [a, b, c, d].
     * Null or empty batches change nothing and do not notify.
     */
    public void addData(List<IChat> data, boolean append) {
        if (null != data && data.size() > 0) {
            if (append) {
                this.data.addAll(data);
            } else {
                this.data.addAll(0, data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds a single item at the end, or at index 0 when append is false. Null is ignored without a
     * notify.
     */
    public void addData(IChat iChat, boolean append) {
        if (null != iChat) {
            if (append) {
                this.data.add(iChat);
            } else {
                this.data.add(0, iChat);
            }
            notifyDataSetChanged();
        }
    }
}
