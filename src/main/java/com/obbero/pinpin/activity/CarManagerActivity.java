/*
 * Lists the user's vehicles by fetching the personal information endpoint and turning its car
 * name, when present, into a single row for CarManagerAdapter. An empty name gives an empty list
 * and a toast.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.CarManagerAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车辆管理：我的车辆列表（车辆取自个人资料里的车型）
 */
public class CarManagerActivity extends BaseActivity {

	private CarManagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manager);
		setTitle("车辆管理", true, 1, R.drawable.back, false, -1, -1);
		registerBack();
		ListView lvCars = (ListView) findViewById(R.id.lv_cars);
		adapter = new CarManagerAdapter(this);
		lvCars.setAdapter(adapter);

		showWaitDialog();
		// Parameters are appended with &, so personalInformationInterface must already carry a
		// query string.
		String url = UrlConfig.personalInformationInterface + "&uid=" + application.getUid() + "&token="
				+ application.getToken();
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
				HttpStaticApi.vehicleList_Http, null);
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int status, int requestCode, Object tag) {
			// The dialog closes before the status is checked, so it also closes on failure.
			dismissWaitDialog();
			switch (requestCode) {
			case HttpStaticApi.vehicleList_Http:
				switch (status) {
				case HttpStaticApi.SUCCESS_HTTP:
					Bundle bundle = ParserUtil.informationJSON(data);
					// Only the carname field is used to build the list, and the rest of the
					// profile is ignored.
					String carName = bundle.getString("carname");
					ArrayList<HashMap<String, String>> cars = new ArrayList<HashMap<String, String>>();
					if (!TextUtils.isEmpty(carName)) {
						// 个人资料只有车型，其余各项留空
						HashMap<String, String> car = new HashMap<String, String>();
						car.put("brand", carName);
						// The remaining keys get empty strings, so every row has the same keys
						// with non-null values.
						car.put("version", "");
						car.put("vehicle_number", "");
						car.put("color", "");
						car.put("buy_time", "");
						cars.add(car);
					} else {
						ToastUtil.makeShortText(CarManagerActivity.this, "您还没有添加车辆");
					}
					// Called in both branches, so the list is replaced even when it ends up empty.
					adapter.refreshData(cars);
					break;
				case HttpStaticApi.FAILURE_HTTP:
					ToastUtil.makeShortText(CarManagerActivity.this,
							getResources().getString(R.string.http_request_failed));
					break;
				}
				break;
			}
		}
	};
}
