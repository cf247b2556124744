/*
 * Shows a passenger's profile and trip endpoints and plans a route on the map from the trip start
 * to the passenger's position. setContentView reads the Intent extras and finds the views. init
 * relies on those views and fields, so it must run afterwards: it fills the views, builds
 * startPoint and endPoint from the extras, and calls route. route starts a driving or walking
 * search depending on application.isAccessType(). The asynchronous result arrives in
 * onDriveRouteSearched or onWalkRouteSearched, which draws the first path as an overlay or toasts
 * an error chosen by the result code. Separately, onLocationChanged moves the marker to the
 * device, draws a red straight line to the passenger and adds a marker there.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.utils.ToastUtil;

/**
 * @功能描述： 乘客位置及导航
 */
public class PassengerGPSActivity extends MapActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {
    private ImageView iv_CallPhone,iv_head;
    private TextView tv_startlocation, tv_endlocation, tv_upCar, tv_name, tv_age;
    /**
     * All of these come from Intent extras as strings; the four coordinate extras must be present
     * and numeric, because init and onLocationChanged parse them with Double.valueOf.
     */
    private String origin, terminal, start_Lat, start_Lng, endlng, endlat, logo,sex,name,age;
    private AMapLocation aLocation;
    private Intent intent;
    private LatLonPoint endPoint;
    private RouteSearch routeSearch;
    /**
     * Set only when a search returns at least one path, so it keeps the last usable driving
     * result.
     */
    private DriveRouteResult driveRouteResult; // 驾车模式查询结果
    private WalkRouteResult walkRouteResult; //步行模式查询结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_passenger_gps);
        setTitle("乘客导航", true, 1, R.drawable.back, false, 1, R.drawable.back);
        intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras every field stays null: the text and image steps in init are skipped, but
        // the coordinate parsing still runs.
        if (extras != null) {
            logo = extras.getString("logo");
            sex = extras.getString("gender");
            name = extras.getString("name");
            endlng = extras.getString("lng");
            endlat = extras.getString("lat");
            start_Lng = extras.getString("startlng");
            start_Lat = extras.getString("startlat");
            origin = extras.getString("origin");
            terminal = extras.getString("terminal");
            age = extras.getString("age");
        }
        // Views are looked up here so that init can use them.
        findViewByid();
    }

    private void findViewByid() {
        tv_upCar = (TextView) findViewById(R.id.tv_passenger_upcar);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_startlocation = (TextView) findViewById(R.id.tv_startlocation);
        tv_endlocation = (TextView) findViewById(R.id.tv_endlocation);
        iv_CallPhone = (ImageView) findViewById(R.id.call_phone);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        tv_upCar.setOnClickListener(this);
        // The head image is loaded through a Volley ImageLoader backed by a new MimageCache each
        // time; pictureloading is shown while it loads and if it fails.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader mimageLoader = new ImageLoader(GlobalVariables.getRequestQueue(PassengerGPSActivity.this), new MimageCache());
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_head, R.drawable.pictureloading, R.drawable.pictureloading);
            mimageLoader.get(logo, listener);
        }
        if (!TextUtils.isEmpty(origin)) {
            // Each location label starts with a tab, then the label and the place name.
            tv_startlocation.setText("\t" + "起点:  " + origin);
        }
        if (!TextUtils.isEmpty(terminal)) {
            tv_endlocation.setText("\t" + "终点:  " + terminal);
        }
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(age)) {
            tv_age.setText(age);
        }

        // Both points are parsed from the extras, with latitude first as LatLonPoint expects.
        startPoint = new LatLonPoint(Double.valueOf(start_Lat), Double.valueOf(start_Lng));
        endPoint = new LatLonPoint(Double.valueOf(endlat), Double.valueOf(endlng));
        // route runs only after both points exist, since the searches read them directly.
        route();
    }

    protected void route() {
        // A new RouteSearch is made on each call, with this activity as the listener, so results
        // return to onDriveRouteSearched or onWalkRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // When isAccessType() is true a driving route is requested; otherwise a walking route is
        // requested.
        if (application.isAccessType()) {
            searchRouteDriveResult(startPoint, endPoint);
        }else {
            searchRouteWalkResult(startPoint,endPoint);
        }

    }

    /**
     * 驾车模式路线规划
     *
     * @param startPoint 起点
     * @param endPoint   终点
     */
    public void searchRouteDriveResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        // The dialog shown here is closed in the matching result callback, whatever the result
        // code.
        showDialog();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1,
                null, null, "");// 第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * 步行模式路线规划
     *
     * @param startPoint 起点
     * @param endPoint   终点
     */
    public void searchRouteWalkResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        showDialog();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // The walking query differs from the driving one only in taking no waypoints, avoid areas
        // or avoid roads.
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
        routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_passenger_upcar:
                // Tapping the button only shows a toast; no trip state changes.
                ToastUtil.makeShortText(PassengerGPSActivity.this, "乘客上车");
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {

        // The dialog is dismissed before rCode is checked, so it also closes on errors.
        dismissDialog();
        // 0 means success; 27 and 32 map to the network and key messages, and any other code is
        // appended to error_other, for example 33 shows that text followed by "33".
        if (rCode == 0) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                this.driveRouteResult = driveRouteResult;
                // Only the first returned path is drawn.
                DrivePath drivePath = this.driveRouteResult.getPaths()
                        .get(0);
                Path realP = driveRouteResult.getPaths().get(0);
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(PassengerGPSActivity.this, aMap,
                        drivePath,
                        this.driveRouteResult.getStartPos(),
                        this.driveRouteResult.getTargetPos());
                // The overlay is cleared, drawn, and then the camera is zoomed so that the whole
                // route fits on screen.
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            } else {
                ToastUtil.makeShortText(PassengerGPSActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.makeShortText(PassengerGPSActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.makeShortText(PassengerGPSActivity.this, R.string.error_key);
        } else {
            ToastUtil.makeShortText(PassengerGPSActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

        dismissDialog();
        // Same code-to-message mapping as the driving callback.
        if (rCode == 0) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null
                    && walkRouteResult.getPaths().size() > 0) {
                this.walkRouteResult = walkRouteResult;
                WalkPath walkPath = this.walkRouteResult.getPaths()
                        .get(0);
                Path realP = walkRouteResult.getPaths().get(0);
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(PassengerGPSActivity.this, aMap,
                        walkPath,
                        this.walkRouteResult.getStartPos(),
                        this.walkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
            } else {
                ToastUtil.makeShortText(PassengerGPSActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.makeShortText(PassengerGPSActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.makeShortText(PassengerGPSActivity.this, R.string.error_key);
        } else {
            ToastUtil.makeShortText(PassengerGPSActivity.this, getString(R.string.error_other) + rCode);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // The parent handling runs first, and this.aLocation keeps the latest fix even when the
        // block below is skipped.
        super.onLocationChanged(aLocation);
        this.aLocation = aLocation;
        // Everything below needs both a location-source listener and a non-null fix.
        if (mListener != null && aLocation != null) {
            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
            marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
            float bear = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bear);
            // startPoint now follows the device, but no new search is started here; only a later
            // call to route would use it.
            startPoint = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
            // deactivate is called right after the first fix that reaches this point.
            deactivate();
            PolylineOptions plo = new PolylineOptions();
            plo.color(Color.RED);
            plo.width(6);
            // A red straight line, 6 wide, runs from the device to the passenger coordinates; each
            // handled fix adds another line and another marker.
            plo.add(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), new LatLng(Double.valueOf(endlat),
                    Double.valueOf(endlng)));
            aMap.addPolyline(plo);//绘制直线
            MarkerOptions myMarkerOptions = new MarkerOptions();
            myMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_darkblue));
            myMarkerOptions.position(new LatLng(Double.valueOf(endlat), Double
                    .valueOf(endlng)));
            aMap.addMarker(myMarkerOptions);
        }
    }

    /**
     * An in-memory LRU cache for Volley's ImageLoader, bounded by bitmap bytes rather than entry
     * count.
     */
    class MimageCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;

        public MimageCache() {
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // The size of an entry is its row bytes times its height; for example, a
                    // 100×100 bitmap with 400 row bytes counts as 40,000, so about 262 such
                    // bitmaps fit before the oldest are evicted.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null, which makes ImageLoader fetch the image from the network and
            // then store it through putBitmap.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }

}
