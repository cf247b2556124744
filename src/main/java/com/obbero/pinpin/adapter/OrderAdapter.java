/*
 * Feeds a ListView with order rows, each a string map, in one of two layouts chosen by the type
 * passed to refreshMYData. TYPE_INVITE rows show trip status, an insurance badge and
 * role-dependent action buttons. TYPE_APPLY rows show a completed trip whose pay area depends on
 * the commented flag. The passenger/owner flag fixed at construction picks labels and visible
 * buttons. Each bind attaches fresh click wrappers that capture the row position and forward it,
 * with the tapped view and a host-registered integer, to whichever callback is set when tapped.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：我的订单列表
 */
public class OrderAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and to look up the drawables and colors for the insurance badge.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount is 0 before the first refresh; afterwards it is the
     * caller's list itself, held by reference, so later edits by the caller show on the next
     * redraw.
     */
    private List<Map<String, String>> data;
    /**
     * Selects the layout for every row at once; it stays 0, which equals TYPE_INVITE, until
     * refreshMYData sets it.
     */
    private int type;
    public static final int TYPE_INVITE = 0;//邀约行程
    public static final int TYPE_APPLY = 1;//已完成订单行程
    boolean isAccessType;//乘客true 车主false

    public OrderAdapter(Context context, boolean isAccessType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList();
        this.isAccessType = isAccessType;
    }

    /**
     * Swaps in the list and the row type, then asks the ListView to rebind every visible row. A
     * null list keeps the current rows, but the new type and the redraw still take effect, so the
     * same rows switch layout.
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
        // Always returns null; click callbacks identify rows by position instead of by item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ListView cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on the shared type field, so all rows use the same layout at any one time.
        if (type == TYPE_INVITE)
            convertView = getInviteView(position, convertView);
        else if (type == TYPE_APPLY)
            convertView = getInviteViewApply(position, convertView);
        return convertView;
    }

    /**
     * Binds a completed-order row: time, route, mileage, price, the other party's name, and a pay
     * area whose visibility follows the commented flag.
     */
    private View getInviteViewApply(int position, View convertView) {
        ViewHolder holder;
        // A recycled view inflated by getInviteView carries a holder without rl_pay, so it cannot
        // be reused here and a fresh row is inflated. The cast expects every recycled view to
        // carry this class's ViewHolder tag.
        if (convertView == null || ((ViewHolder) convertView.getTag()).rl_pay == null) {
            convertView = inflater.inflate(R.layout.item_ordercompletion_adapter, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
            holder.tv_startname = (TextView) convertView.findViewById(R.id.tv_startname);
            holder.tv_endname = (TextView) convertView.findViewById(R.id.tv_endname);
            holder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_peoplename = (TextView) convertView.findViewById(R.id.tv_peoplename);
            holder.rl_pay = (RelativeLayout) convertView.findViewById(R.id.rl_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The ListView only asks for positions below getCount, so position indexes the current
        // list directly.
        Map<String, String> map = data.get(position);
        holder.tv_time.setText(map.get("setoff_time"));
        holder.tv_startname.setText(map.get("start_loc"));
        holder.tv_endname.setText(map.get("stop_loc"));
        // For example, distance "12.5" gives 总里程:12.5km and price "30" gives ￥30; a missing key is
        // concatenated as the text null.
        holder.tv_mileage.setText("总里程:" + map.get("distance") + "km");
        holder.tv_money.setText("￥" + map.get("price"));
        holder.tv_peoplename.setText(map.get("name"));
        // Only "0" and "1" change the pay area: "0" shows it and "1" hides it.
        String commented = map.get("commented").toString();
        if (commented.equals("0")) {
            holder.rl_pay.setVisibility(View.VISIBLE);
        } else if (commented.equals("1")) {
            holder.rl_pay.setVisibility(View.GONE);
        }
        // The label before the other party's name depends on the role flag set at construction.
        if (isAccessType) {
            holder.tv_type2.setText("乘客:");
        } else {
            holder.tv_type2.setText("车主:");
        }
        // The pay text is wired to the user-info callback. A new wrapper on each bind keeps the
        // captured position correct after the row is recycled for another item.
        holder.tv_pay.setOnClickListener(new UserInfoOnClickListener(position));
        return convertView;
    }

    /**
     * Binds an active order row: time, route, price, an optional insurance badge, a status text,
     * and buttons chosen by deal_finish together with the role.
     */
    private View getInviteView(int position, View convertView) {
        ViewHolder holder;
        // A recycled completed-order view has a holder without tv_baoxian, so a fresh row of this
        // layout is inflated instead.
        if (convertView == null || ((ViewHolder) convertView.getTag()).tv_baoxian == null) {
            convertView = inflater.inflate(R.layout.item_order_adapter, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_baoxian = (TextView) convertView.findViewById(R.id.tv_baoxian);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_startname = (TextView) convertView.findViewById(R.id.tv_startname);
            holder.tv_endname = (TextView) convertView.findViewById(R.id.tv_endname);
            holder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_place = (TextView) convertView.findViewById(R.id.tv_place);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_peoplename = (TextView) convertView.findViewById(R.id.tv_peoplename);
            holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder's views are overwritten for this item, so every value set below replaces what
        // the recycled row last showed.
        Map<String, String> map = data.get(position);
        holder.tv_time.setText(map.get("setoff_time"));
        holder.tv_startname.setText(map.get("start_loc"));
        holder.tv_endname.setText(map.get("stop_loc"));
        holder.tv_mileage.setText("总里程:" + map.get("distance") + "km");
        holder.tv_money.setText("￥" + map.get("price"));
        // An absent insurance_status hides the badge. "0" gives the shape_baoxian_no background
        // with gray text, and "1" gives shape_baoxian_have with red text. Any other non-null value
        // shows the badge without restyling it.
        if (map.get("insurance_status") != null) {
            holder.tv_baoxian.setVisibility(View.VISIBLE);
            if (map.get("insurance_status").equals("0")) {
                holder.tv_baoxian.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_baoxian_no));
                holder.tv_baoxian.setTextColor(context.getResources().getColor(R.color.unify_gray_2));
            } else if (map.get("insurance_status").equals("1")) {
                holder.tv_baoxian.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_baoxian_have));
                holder.tv_baoxian.setTextColor(context.getResources().getColor(R.color.unify_red));
            }
        } else {
            holder.tv_baoxian.setVisibility(View.GONE);
        }
        holder.tv_peoplename.setText(map.get("name"));
        // deal_finish picks the status text and which of detail, place and pay are shown. With
        // "1", a passenger sees detail and an owner sees place. With "2", only an owner sees pay,
        // and their status reads 请支付. With "3", all three are hidden. Only the "2" and "3"
        // branches touch tv_cancel.
        if (map.get("deal_finish").equals("1")) {//待上车
            if (isAccessType) {//乘客
                holder.tv_status.setText("待上车");
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_detail.setVisibility(View.VISIBLE);
                holder.tv_place.setVisibility(View.GONE);
            } else {//车主
                holder.tv_status.setText("待上车");
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_detail.setVisibility(View.GONE);
                holder.tv_place.setVisibility(View.VISIBLE);
            }
        } else if (map.get("deal_finish").equals("2")) {//待支付
            if (isAccessType) {//乘客
                holder.tv_status.setText("待支付");
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_detail.setVisibility(View.GONE);
                holder.tv_place.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            } else {//车主
                holder.tv_status.setText("请支付");
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_detail.setVisibility(View.GONE);
                holder.tv_place.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            }
        } else if (map.get("deal_finish").equals("3")) {//支付完成
            if (isAccessType) {//乘客
                holder.tv_status.setText("已支付");
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_detail.setVisibility(View.GONE);
                holder.tv_place.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            } else {//车主
                holder.tv_status.setText("已支付");
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_detail.setVisibility(View.GONE);
                holder.tv_place.setVisibility(View.GONE);
                holder.tv_cancel.setVisibility(View.GONE);
            }
        }
        if (isAccessType) {
            holder.tv_type.setText("乘客:");
        } else {
            holder.tv_type.setText("车主:");
        }
        // Five wrappers route taps on detail, phone, place, pay and cancel to their host
        // callbacks, each carrying this row's position; the cancel text is wired to the accept
        // callback.
        holder.tv_detail.setOnClickListener(new DetailsOnClickListener(position));
        holder.tv_phone.setOnClickListener(new PhoneOnClickListener(position));
        holder.tv_place.setOnClickListener(new ShakeOnClickListener(position));
        holder.tv_pay.setOnClickListener(new ConfirmationOnClickListener(position));
        holder.tv_cancel.setOnClickListener(new AcceptOnClickListener(position));
        return convertView;
    }

    /**
     * Host callbacks, each registered together with an integer that is handed back unchanged on
     * every click. They are null until set, and taps made while a callback is null are ignored.
     */
    private OnAcceptClickListener onAcceptClickListener;
    private OnDetailsClickListener onDetailsClickListener;
    private OnPhoneClickListener onPhoneClickListener;
    private OnShakeClickListener onShakeClickListener;
    private OnConfirmationClickListener onConfirmationClickListener;
    private OnUserInfoClickListener onUserInfoClickListener;
    private int acceptExtra;
    private int detailsExtra;
    private int phoneExtra;
    private int shakeExtra;
    private int confirmationExtra;
    private int userInfoExtra;

    public OnAcceptClickListener getonAcceptClickListener() {
        return onAcceptClickListener;
    }

    /**
     * Replaces the callback and its extra together; passing null stops forwarding of cancel taps.
     */
    public void setonAcceptClickListener(OnAcceptClickListener onAcceptClickListener, int extra) {
        this.onAcceptClickListener = onAcceptClickListener;
        this.acceptExtra = extra;
    }

    public OnDetailsClickListener getonDetailsClickListener() {
        return onDetailsClickListener;
    }

    public void setonDetailsClickListener(OnDetailsClickListener onDetailsClickListener, int extra) {
        this.onDetailsClickListener = onDetailsClickListener;
        this.detailsExtra = extra;
    }

    public OnPhoneClickListener getonPhoneClickListener() {
        return onPhoneClickListener;
    }

    public void setonPhoneClickListener(OnPhoneClickListener onPhoneClickListener, int extra) {
        this.onPhoneClickListener = onPhoneClickListener;
        this.phoneExtra = extra;
    }

    public OnShakeClickListener getonShakeClickListener() {
        return onShakeClickListener;
    }

    public void setonShakeClickListener(OnShakeClickListener onShakeClickListener, int extra) {
        this.onShakeClickListener = onShakeClickListener;
        this.shakeExtra = extra;
    }

    public OnConfirmationClickListener getonConfirmationClickListener() {
        return onConfirmationClickListener;
    }

    public void setonConfirmationClickListener(
            OnConfirmationClickListener onConfirmationClickListener, int extra) {
        this.onConfirmationClickListener = onConfirmationClickListener;
        this.confirmationExtra = extra;
    }

    public OnUserInfoClickListener getOnUserInfoClickListener() {
        return onUserInfoClickListener;
    }

    public void setOnUserInfoClickListener(
            OnUserInfoClickListener onUserInfoClickListener, int extra) {
        this.onUserInfoClickListener = onUserInfoClickListener;
        this.userInfoExtra = extra;
    }

    /**
     * Receives taps on tv_cancel from invite-layout rows.
     */
    public interface OnAcceptClickListener {
        void onAcceptClick(int position, View view, int extra);
    }

    /**
     * 详情
     */
    public interface OnDetailsClickListener {
        void onDetailsClick(int position, View view, int extra);
    }

    /**
     * 电话
     */
    public interface OnPhoneClickListener {
        void onPhoneClick(int position, View view, int extra);
    }

    /**
     * 上车
     */
    public interface OnShakeClickListener {
        void onShakeClick(int position, View view, int extra);
    }

    /**
     * 支付
     */
    public interface OnConfirmationClickListener {
        void onConfirmationClick(int position, View view, int extra);
    }

    /**
     * Receives taps on tv_pay from completed-order rows.
     */
    public interface OnUserInfoClickListener {
        void onUserInfoClick(int position, View view, int extra);
    }

    /**
     * Captures the position at bind time but reads the callback and extra fields of the adapter
     * only when tapped, so a callback registered after binding still receives clicks.
     */
    class AcceptOnClickListener implements View.OnClickListener {

        private int position;

        public AcceptOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onAcceptClickListener != null) {
                onAcceptClickListener.onAcceptClick(position, v, acceptExtra);
            }
        }
    }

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

    class PhoneOnClickListener implements View.OnClickListener {

        private int position;

        public PhoneOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onPhoneClickListener != null) {
                onPhoneClickListener.onPhoneClick(position, v, phoneExtra);
            }
        }
    }

    class ShakeOnClickListener implements View.OnClickListener {

        private int position;

        public ShakeOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onShakeClickListener != null) {
                onShakeClickListener.onShakeClick(position, v, shakeExtra);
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

    class UserInfoOnClickListener implements View.OnClickListener {

        private int position;

        public UserInfoOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onUserInfoClickListener != null) {
                onUserInfoClickListener.onUserInfoClick(position, v, userInfoExtra);
            }
        }
    }

    /**
     * Caches one row's views in the row's tag. Fields that are not in the inflated layout stay
     * null, and each bind method checks one of these nulls to recognise rows inflated by the
     * other.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_baoxian;
        TextView tv_status;
        TextView tv_type;
        TextView tv_type2;
        TextView tv_startname;
        TextView tv_endname;
        TextView tv_mileage;
        TextView tv_money;
        TextView tv_detail;
        TextView tv_phone;
        TextView tv_peoplename;
        TextView tv_peoplenum;
        TextView tv_place;
        RelativeLayout rl_pay;
        TextView tv_pay;
        TextView tv_cancel;
    }

}
