/*
 * A popup with three wheels built from string arrays: a four-entry day wheel, hours 00 to 23, and
 * minutes in 10-minute steps. The constructor presets hour and minute to the next 10-minute mark
 * and hides them until the day wheel moves off its first entry. The OK button turns the wheel
 * positions into a string through getChosenTime, passes it to the listener, then dismisses.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.customview.wheel.OnWheelChangedListener;
import com.obbero.pinpin.customview.wheel.WheelView;
import com.obbero.pinpin.customview.wheel.WheelViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 出发时间选择框（layout dialog_go_off）：日期、小时、分钟三个滚轮。
 * <br>日期的第一项是“现在出发”，选它时回调 chooseTime("现在出发")；
 * 否则回调“显示文字_yyyy-MM-dd HH:mm:ss”，例如“明天 08:30_2015-06-02 08:30:00”。
 */
public class GoOffWheelView extends PopupWindow {

	/** 选好出发时间的回调 */
	public interface WheelDateChoiseListener {
		void chooseTime(String date);
	}

	private static final String GO_NOW = "现在出发";
	/**
	 * Order matters: index 0 means leave now, and index n of 1 or more is n − 1 days from today,
	 * as getChosenTime computes.
	 */
	private static final String[] DAYS = { GO_NOW, "今天", "明天", "后天" };
	// 分钟以 10 分钟为一档
	private static final int MINUTE_STEP = 10;

	private final WheelView dateWheel;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;

	public GoOffWheelView(Context context, final WheelDateChoiseListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_go_off, null);
		dateWheel = (WheelView) view.findViewById(R.id.date);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuteWheel = (WheelView) view.findViewById(R.id.minute);

		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.format("%02d点", i);
		}
		// 60 / 10 gives six entries, 00分 to 50分, and each index times MINUTE_STEP is its minute.
		String[] minutes = new String[60 / MINUTE_STEP];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = String.format("%02d分", i * MINUTE_STEP);
		}
		dateWheel.setViewAdapter(new TextWheelAdapter(context, DAYS));
		hourWheel.setViewAdapter(new TextWheelAdapter(context, hours));
		minuteWheel.setViewAdapter(new TextWheelAdapter(context, minutes));

		// 默认停在下一个整 10 分钟
		Calendar next = Calendar.getInstance();
		// Always advances to the next multiple of 10, even when already on one; 08:30 becomes
		// 08:40, and 23:55 becomes 00:00 of the next day.
		next.add(Calendar.MINUTE, MINUTE_STEP - next.get(Calendar.MINUTE) % MINUTE_STEP);
		hourWheel.setCurrentItem(next.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(next.get(Calendar.MINUTE) / MINUTE_STEP);
		// Hidden from the start, since the change listener only fires once the day wheel moves.
		showTimeWheels(false);

		// “现在出发”不用选小时和分钟
		dateWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// INVISIBLE rather than GONE keeps the wheels' space, so the layout does not
				// shift.
				showTimeWheels(newValue != 0);
			}
		});

		view.findViewById(R.id.tv_go_off_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.tv_go_off_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a non-null listener, which is only ever called from this button.
				listener.chooseTime(getChosenTime());
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background set, let the back key or a tap
		// outside dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void showTimeWheels(boolean show) {
		int visibility = show ? View.VISIBLE : View.INVISIBLE;
		hourWheel.setVisibility(visibility);
		minuteWheel.setVisibility(visibility);
	}

	/**
	 * 滚轮上选的时间
	 */
	private String getChosenTime() {
		int day = dateWheel.getCurrentItem();
		if (day == 0) {
			return GO_NOW;
		}
		Calendar time = Calendar.getInstance();
		// “今天”是第 1 项
		time.add(Calendar.DAY_OF_MONTH, day - 1);
		time.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
		// Minute wheel index 3 gives 30; seconds are zeroed so the timestamp lands on the minute.
		time.set(Calendar.MINUTE, minuteWheel.getCurrentItem() * MINUTE_STEP);
		time.set(Calendar.SECOND, 0);
		String label = DAYS[day] + " " + new SimpleDateFormat("HH:mm").format(time.getTime());
		// An underscore joins the label and the full timestamp so they can be split apart; both
		// formats use the device's default locale and time zone.
		return label + "_" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime());
	}

	/**
	 * 文字滚轮的适配器：每项一个居中的 TextView
	 */
	private static class TextWheelAdapter implements WheelViewAdapter {

		private final Context context;
		private final String[] items;
		private final DataSetObservable observable = new DataSetObservable();

		TextWheelAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// getEmptyItem reuses or builds a styled TextView, so only the text is set here.
			TextView textView = (TextView) getEmptyItem(convertView, parent);
			textView.setText(items[index]);
			return textView;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// A recycled TextView is cleared and reused; any other view is discarded and a new one
			// is built.
			if (convertView instanceof TextView) {
				((TextView) convertView).setText("");
				return convertView;
			}
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(18);
			textView.setTextColor(Color.parseColor("#333333"));
			return textView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The item arrays never change, so nothing here notifies registered observers.
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
