/*
 * Shows a demo voucher list built only in memory, with no network calls. The root view, list and
 * button are set up once in onCreate, and onCreateView returns that same view. The list starts
 * with one bean with fixed dates; each tap on the add button with non-empty text adds another bean
 * with fixed dates and an icon, then notifies Mdapter.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.bean.CouPonBean;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsFragement extends BaseFragment {

	private CustomListView lv_coupon;
	private View view;
	private Context context;
	private List<CouPonBean> list;// 优惠券实体类
	private Mdapter mDapter;
	private Button btn_add;// 添加优惠券
	private EditText et_coupon;
	private String text_coupon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		list = new ArrayList<CouPonBean>();
		// The view is inflated with a null parent, and onCreateView returns this stored instance
		// each time instead of inflating a new one.
		view = View.inflate(context, R.layout.layout_my_coupon, null);
		lv_coupon = (CustomListView) view.findViewById(R.id.lv_add_coupon);
		lv_coupon.setDivider(null);// 去掉分割线
		btn_add = (Button) view.findViewById(R.id.btn_addcoupon);
		et_coupon = (EditText) view.findViewById(R.id.et_coupon);

		CouPonBean couPonBean = new CouPonBean();
		couPonBean.setEndDate("2014年/6/22");
		couPonBean.setStartDate("2013年/6/21");
		list.add(couPonBean);
		// mDapter is null on the first onCreate of an instance, so the adapter is created and
		// attached here.
		if (mDapter == null) {
			mDapter = new Mdapter();
			lv_coupon.setAdapter(mDapter);
		} else {
			mDapter.notifyDataSetChanged();
		}

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked; the typed text itself is never stored in the new
				// bean, whose dates are fixed.
				if (et_coupon != null) {
					text_coupon = et_coupon.getText().toString();
					if (TextUtils.isEmpty(text_coupon)) {
						ToastUtil
								.makeShortText(context, "请输入代金券");
					} else {
						CouPonBean couPonBean = new CouPonBean();
						couPonBean.setEndDate("2014年/7/25");
						couPonBean.setStartDate("2013年/7/25");
						couPonBean.setIcon(BitmapFactory.decodeResource(
								getResources(), R.drawable.icon_coupon));
						list.add(couPonBean);
						mDapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Refreshes the list once the host activity exists; it relies on onCreate having already
		// created mDapter.
		mDapter.notifyDataSetChanged();
	}

	class Mdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The row count follows list, so each bean added by the button adds one row after
			// notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Rows are not exposed by position: getItem gives null and every id is 0.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row view is the recycled convertView returned unchanged; no bean data is bound
			// to it.
			return convertView;
		}

	}

	class Holder {
		public ImageView iv_coupon;
		public TextView tv_startdate;
		public TextView tv_enddate;
	}
}
