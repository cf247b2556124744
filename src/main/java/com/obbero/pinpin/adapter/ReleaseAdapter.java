/*
 * Feeds a ListView with a user's pending trip posts, each a string map, using one of two layouts
 * picked by the type passed to refreshMYData. TYPE_INVITE rows show how many users were notified
 * and offer a cancel-publishing action. TYPE_APPLY rows show an optional counterpart name and
 * offer a refuse action. The passenger/owner flag given at construction picks the waiting-status
 * and label texts. Per-bind click wrappers capture the row position and forward it, with the
 * tapped view and a host-registered integer, to whichever callback is set at tap time.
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
import java.util.List;
import java.util.Map;

/**
 * 功能：我的邀约
 */
public class ReleaseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty until the first refresh; afterwards it is the caller's list itself, held by reference.
     */
    private List<Map<String, String>> data;
    private int type;
    public static final int TYPE_INVITE = 0;//邀请类型
    public static final int TYPE_APPLY = 1;//申请类型
    boolean isAccessType;//乘客true 车主false

    public ReleaseAdapter(Context context, boolean isAccessType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList();
        this.isAccessType = isAccessType;
    }

    /**
     * A null list keeps the current rows, while the new type and the redraw still take effect.
     */
    public void refreshMYData(List<Map<String, String>> data, int type) {
        if (data != null) this.data = data;
        this.type = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One shared type governs the layout of every row.
        if (type == TYPE_INVITE)
            convertView = getInviteView(position, convertView);
        else if (type == TYPE_APPLY)
            convertView = getInviteViewApply(position, convertView);
        return convertView;
    }

    /**
     * Binds a posted-invite row, reusing a recycled view's holder whenever convertView is
     * non-null.
     */
    private View getInviteView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_release_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_startname = (TextView) convertView.findViewById(R.id.tv_startname);
            viewHolder.tv_peoplenum = (TextView) convertView.findViewById(R.id.tv_peoplenum);
            viewHolder.tv_endname = (TextView) convertView.findViewById(R.id.tv_endname);
            viewHolder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.tv_cancel_publishing = (TextView) convertView.findViewById(R.id.tv_cancel_publishing);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = data.get(position);
        viewHolder.tv_time.setText(map.get("setoff_time"));
        viewHolder.tv_startname.setText(map.get("start_loc"));
        viewHolder.tv_peoplenum.setText(map.get("peoplenum"));
        viewHolder.tv_endname.setText(map.get("stop_loc"));
        viewHolder.tv_mileage.setText("总里程:" + map.get("distance") + "km");
        viewHolder.tv_money.setText("￥" + map.get("price"));
        // Overwrites the peoplenum text set above with a notified count: push_times "5" gives
        // 已通知5位乘客 for a passenger, or the same with 车主 for an owner. The waiting status is set to
        // match.
        if (isAccessType) {
            viewHolder.tv_peoplenum.setText("已通知" + map.get("push_times") + "位乘客");
            viewHolder.tv_status.setText("等待乘客接受");
        } else {
            viewHolder.tv_peoplenum.setText("已通知" + map.get("push_times") + "位车主");
            viewHolder.tv_status.setText("等待车主接受");
        }
        // Cancel-publishing taps go to the confirmation callback, and detail taps to the details
        // callback.
        viewHolder.tv_cancel_publishing.setOnClickListener(new ConfirmationOnClickListener(position));
        viewHolder.tv_detail.setOnClickListener(new DetailsOnClickListener(position));
        return convertView;
    }

    /**
     * Binds an application row. A recycled invite-layout row has a holder without tv_user, so a
     * fresh row of this layout is inflated instead.
     */
    private View getInviteViewApply(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null || ((ViewHolder) convertView.getTag()).tv_user == null) {
            convertView = inflater.inflate(R.layout.item_releaseapply_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_startname = (TextView) convertView.findViewById(R.id.tv_startname);
            viewHolder.tv_peoplenum = (TextView) convertView.findViewById(R.id.tv_peoplenum);
            viewHolder.tv_endname = (TextView) convertView.findViewById(R.id.tv_endname);
            viewHolder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            viewHolder.tv_disinvited = (TextView) convertView.findViewById(R.id.tv_disinvited);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = data.get(position);
        viewHolder.tv_time.setText(map.get("setoff_time"));
        viewHolder.tv_startname.setText(map.get("start_loc"));
        viewHolder.tv_endname.setText(map.get("stop_loc"));
        viewHolder.tv_mileage.setText("总里程:" + map.get("distance") + "km");
        viewHolder.tv_money.setText("￥" + map.get("price"));
        // The role sets the status and the default label text. Only the owner branch renames the
        // refuse text to 取消申请; a passenger row keeps whatever text the view already holds.
        if (isAccessType) {//乘客
            viewHolder.tv_status.setText("等待乘客接受");
            viewHolder.tv_user.setText("邀请用户");
        } else {//车主
            viewHolder.tv_status.setText("等待车主接受");
            viewHolder.tv_user.setText("申请用户");
            viewHolder.tv_disinvited.setText("取消申请");
        }
        // des_name counts as present unless it is null, empty or the literal string "null". When
        // present, the label is shown, and if des_car_id passes the same test the label is
        // replaced by 申请用户: followed by the name. When absent, the label is hidden.
        if (map.get("des_name") != null && !map.get("des_name").equals("")
                && !map.get("des_name").equals("null")) {
            viewHolder.tv_user.setVisibility(View.VISIBLE);
            if (map.get("des_car_id") != null && !map.get("des_car_id").equals("")
                    && !map.get("des_car_id").equals("null")) {
                viewHolder.tv_user.setText("申请用户:" + map.get("des_name"));
            }
        } else {
            viewHolder.tv_user.setVisibility(View.GONE);
        }
        // The refuse text forwards to the refuse callback with this row's position.
        viewHolder.tv_disinvited.setOnClickListener(new RefuseOnClickListener(position));
        viewHolder.tv_detail.setOnClickListener(new DetailsOnClickListener(position));
        return convertView;
    }

    /**
     * Callbacks start null and extras start 0; taps made before a callback is registered are
     * dropped.
     */
    private OnDetailsClickListener onDetailsClickListener;
    private OnConfirmationClickListener onConfirmationClickListener;
    private int detailsExtra;
    private int confirmationExtra;
    private OnRefuseClickListener onRefuseClickListener;
    private int refuseExtra;

    public OnDetailsClickListener getonDetailsClickListener() {
        return onDetailsClickListener;
    }

    /**
     * Registers the details callback and the extra passed back with each details tap.
     */
    public void setonDetailsClickListener(OnDetailsClickListener onDetailsClickListener, int extra) {
        this.onDetailsClickListener = onDetailsClickListener;
        this.detailsExtra = extra;
    }

    public OnConfirmationClickListener getonConfirmationClickListener() {
        return onConfirmationClickListener;
    }

    public void setonConfirmationClickListener(
            OnConfirmationClickListener onConfirmationClickListener, int extra) {
        this.onConfirmationClickListener = onConfirmationClickListener;
        this.confirmationExtra = extra;
    }

    public OnRefuseClickListener getonRefuseClickListener() {
        return onRefuseClickListener;
    }

    /**
     * Sets the refuse callback and the extra it will receive; passing null disables forwarding.
     */
    public void setonRefuseClickListener(OnRefuseClickListener onRefuseClickListener, int extra) {
        this.onRefuseClickListener = onRefuseClickListener;
        this.refuseExtra = extra;
    }

    /**
     * 详情
     */
    public interface OnDetailsClickListener {
        void onDetailsClick(int position, View view, int extra);
    }

    /**
     * 取消发布
     */
    public interface OnConfirmationClickListener {
        void onConfirmationClick(int position, View view, int extra);
    }

    /**
     * 拒绝
     */
    public interface OnRefuseClickListener {
        void onRefuseClick(int position, View view, int extra);
    }

    /**
     * Reads the callback field when tapped, not when built, so registering after binding still
     * works.
     */
    class DetailsOnClickListener implements View.OnClickListener {

        private int position;

        public DetailsOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onDetailsClickListener != null) {
                onDetailsClickListener.onDetailsClick(position, v, detailsExtra);
            }
        }
    }

    class ConfirmationOnClickListener implements View.OnClickListener {

        private int position;

        public ConfirmationOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onConfirmationClickListener != null) {
                onConfirmationClickListener.onConfirmationClick(position, v, confirmationExtra);
            }
        }
    }

    class RefuseOnClickListener implements View.OnClickListener {

        private int position;

        public RefuseOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onRefuseClickListener != null) {
                onRefuseClickListener.onRefuseClick(position, v, refuseExtra);
            }
        }
    }

    /**
     * Fields absent from the inflated layout stay null; the apply binder relies on a null tv_user
     * to detect rows built by the invite binder.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_status;
        TextView tv_startname;
        TextView tv_endname;
        TextView tv_peoplenum;
        TextView tv_mileage;
        TextView tv_money;
        TextView tv_detail;
        TextView tv_cancel_publishing;
        TextView tv_user;//申请用户
        TextView tv_disinvited;//拒绝
    }

}
