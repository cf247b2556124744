/*
 * Builds the screen for publishing a carpool route: the user picks a start, destination and up to
 * three waypoints (from typed search suggestions, a saved route or voice input), a departure time,
 * a seat or passenger count, a gender filter and a publish range, then sends the order. Chosen
 * places are kept in the AddRoutePoint held in ap and shown as field hints, while typed text
 * drives asynchronous POI searches whose results fill the suggestion adapters.
 * application.isAccessType() switches between the driver flow (waypoints, driver insurance check,
 * driver publish endpoint) and the passenger flow (count field, passenger insurance check,
 * passenger publish endpoint). Every network reply comes back through callbackData keyed by its
 * request code, and the insurance reply sets state, which gates both the publish button colour and
 * publishing itself. A fare estimate is recomputed from the straight-line distance and the count.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.Myadapter5;
import com.obbero.pinpin.adapter.PromptAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.bean.AddRoutePoint;
import com.obbero.pinpin.bean.PoiLocation;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.customview.GoOffWheelView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.AudioRecorder;
import com.obbero.pinpin.utils.JsonParser;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布航线activity
 */
@SuppressLint("SimpleDateFormat")
public class PublishActivity extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener, GoOffWheelView.WheelDateChoiseListener{

    /**
     * Request code for PublishRangeActivity; onActivityResult copies its "range" extra into
     * tvPublishRange, and publishing refuses an empty range.
     */
    private static final int REQUEST_CODE_RANGE = 0;                    // 请求发布范围码
    private AutoCompleteTextView etStartAddress, etEndAddress;          // 出发地点、目的地点
    private LinearLayout ll_start_sex;                                  // 选择性别
    private LinearLayout llPasspoint_1, llPasspoint_2, llPasspoint_3;   // 三组途径点
    private ImageView ivChoisePoint_1, ivChoisePoint_2, ivChoisePoint_3;// 三组选择途径点按钮
    private ImageView ivSpeaker_1, ivSpeaker_2, ivSpeaker_3;            // 三组语音输入按钮
    private AutoCompleteTextView etPasspoint_1, etPasspoint_2, etPasspoint_3;          // 三组途径点地址
    private CheckBox cbAddPasspoint_1, cbAddPasspoint_2, cbAddPasspoint_3;            // 三组增加途径点
    private LinearLayout llPublishTo;                                   // 发布到
    private LinearLayout llStartTime;                                   // 出发时间
    private ImageView ivTransfer;                                       // 起点终点互换
    private View layout;                                                // Pop窗体布局
    private PopupWindow mPop;                                           // Pop窗体
    private TextView tvPublishRange;                                    // 发布范围
    private TextView tvStartTime;                                       // 显示出发时间
    private TextView tvPublishDescPrice;                                // 发布描述价格
    private ImageView ivSitMinus;                                       // 座位减
    private ImageView ivSitPlus;                                        // 座位加
    private EditText etSitNum;                                          // 座位个数
    private Button btnPublish;                                          // 发布
    /**
     * Set by doSearchQuery and read in onPoiSearched: 0 is the start field, 1 the destination and
     * 2 to 4 the three waypoint fields. Only one value is kept, so results are routed to whichever
     * field searched last.
     */
    private int logText;                                                // 根据不同的输入框区分搜索
    /**
     * The latest query; onPoiSearched drops any result whose query is not equal to this one, so
     * replies to earlier keystrokes are ignored.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    /**
     * Suggestion rows from the most recent search. Both adapters are fed from this one list, and
     * the item click handlers read it by position, so a click maps into whatever the list holds at
     * that moment.
     */
    private List<PoiLocation> prompList = new ArrayList<PoiLocation>();
    private List<PoiLocation> prompList2 = new ArrayList<PoiLocation>();
    private PromptAdapter prompAdapter, prompAdapter2;
    private ListView promptLv;
    private ImageView iv_title_right;
    private String endTitle, endLatLong, endLatLat;                     // 上个界面传过来选中的地址
    /**
     * The selected route: titles, addresses and coordinates for start, end and three pass points.
     * Publishing and computing read places from here, not from the field text.
     */
    private AddRoutePoint ap;
    /**
     * Gender filter popup; its touch listener sets it to null after dismissing, and the
     * ll_start_sex click rebuilds it when null.
     */
    PopupWindow popupwindowdriving;
    CustomListView lvCarsdriving;
    /**
     * Registered in setAssign only when no address is known yet; onDestroy unregisters it only
     * when it is non-null.
     */
    private LocationSuccessed location;
    Myadapter5 adapterdriving;

    /**
     * Filter options from getfeeling, in the order 全部, 只拼男, 只拼女.
     */
    ArrayList<Map<String, String>> listlvdriving;

    private TextView tv_start_sex;
    /**
     * A new wheel is built on every ll_start_time click; the chosen value comes back through
     * chooseTime.
     */
    private GoOffWheelView goOffWheelView;

    LinearLayout ll_1, ll_2, ll_3;              // 线段布局
    private TextView tv_type;                   // 座位、数量类型
    View view_1;                                // 判断在乘客界面时候的短线
    private TextView prompt;                      // 提示信息
    // 语音相关
    private SpeechRecognizer iatRecognizer;     // 语音听写对象
    private StringBuffer sb;                    // 存放听写内容的buffer
    /**
     * Which waypoint field (1 to 3) voice results go to; showIatInvisble sets it before listening
     * starts.
     */
    private int logospeak = 0;                  // 选中的语音图标
    /**
     * Last volume from the recognizer. It is static, so it is shared by every instance of this
     * activity; setDialogImage maps it to a level image.
     */
    private static double voiceValue = 0.0;
    protected static final int RECORD_TYPE_TOO_LONG = 0;
    protected static final int RECORD_TYPE_RECORDING = 1;
    private TextView tvRecordTips;
    private AudioRecorder mr;
    // 对话框相关
    private Dialog recordDialog;
    private ImageView dialog_img;
    RelativeLayout rl_baoxian1;
    RelativeLayout rl_baoxian2;

    ImageView ivb_baoxian1;
    ImageView ivb_baoxian2;
    /**
     * Passenger insurance reply parsed under code 10150; passed as extras when ivb_baoxian2 opens
     * DriverInsuranceActivity.
     */
    Bundle bundle_personal;
    private TextView tv_baoxianzs;
    private TextView tv_baoxianzs2;

    /**
     * Message codes posted by requestSget; handle dismisses the wait dialog for them but has no
     * case for either.
     */
    private final int REQUESTSGETSUCCESS = 10001;
    private final int REQUESTSGETFAILURE = 10002;
    /**
     * Insurance status as text: the driver "state" number or the passenger "insurance_status" from
     * the server, or "9" or "10" set by onActivityResult. It stays empty until a reply or result
     * arrives; the ivb_baoxian1 click, chooseTime and the publish checks all branch on it.
     */
    private String state = "";
    /**
     * URL from the insurance reply, opened in WebBrowserActivity by the tv_web_baoxian clicks.
     */
    private String bxurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_publish);
        // One recognizer serves all three speaker buttons; onDestroy cancels and destroys it.
        iatRecognizer = SpeechRecognizer.createRecognizer(this);
        setTitle(AccessType, true, 1, R.drawable.back, true, 1,
                R.drawable.icon_ok_help);
        // init must run before setAssign, which writes hints into the views and values into the ap
        // object that init creates.
        init();
        setAssign();
    }

    // 获取网络数据回调
    private ObserverCallBack callbackData = new ObserverCallBack() {

        // Dispatches first on method, the request code each request method passes to
        // AnsynHttpRequest, then on code, with 10000 handled as success and 40001 as an error
        // carrying a message. Every reply first dismisses the wait dialog shown when the request
        // went out.
        @Override
        public void back(String data, int code, int method, Object o) {
            dismissWaitDialog();
            Message message = new Message();
            Bundle mdata1;

            switch (method) {
                // Driver publish reply: on success the parsed Bundle is handed to
                // ReleaseRouteActivity and this screen finishes.
                case 10074:
                    switch (code) {
                        case 10000:
                            ToastUtil.makeLongText(PublishActivity.this, "成功发布");
                            mdata1 = ParserUtil.driversCancelDisinvitedJSON(data);
                            Intent intent2 = new Intent(PublishActivity.this,
                                    ReleaseRouteActivity.class);
                            intent2.putExtras(mdata1);
                            startActivity(intent2);
                            finish();
                            break;
                        case 40001:
                            mdata1 = ParserUtil.driversCancelDisinvitedJSON(data);
                            // This local state shadows the field, so a publish error never changes
                            // the insurance state.
                            int state = mdata1.getInt("state");
                            if (state == 0) {
                                ToastUtil.makeLongText(PublishActivity.this,
                                        mdata1.getString("message"));
                            }
                            break;
                    }
                    break;
                // Passenger publish reply; unlike the driver case, no extras go to
                // ReleaseRouteActivity.
                case 10075:
                    switch (code) {
                        case 10000:
                            ToastUtil.makeLongText(PublishActivity.this, "成功发布");
                            mdata1 = ParserUtil.driversCancelDisinvitedJSON(data);
                            Intent intent2 = new Intent(PublishActivity.this,
                                    ReleaseRouteActivity.class);
                            startActivity(intent2);
                            finish();
                            break;
                        case 40001:
                            mdata1 = ParserUtil.driversCancelDisinvitedJSON(data);
                            int state = mdata1.getInt("state");
                            if (state == 0) {
                                ToastUtil.makeLongText(PublishActivity.this,
                                        mdata1.getString("message"));
                            }
                            break;
                    }
                    break;
                case 10149://车主保险
                    switch (code) {
                        case 10000:
                            Bundle data1 = ParserUtil.insuranceCheckJSON(data);
                            // The number is kept as a string, e.g. 3 becomes "3", because every
                            // later check compares state with string literals.
                            state = data1.getInt("state") + "";
                            bxurl = data1.getString("insurance_url") + "";
                            // States 1 and 2 show the same icon with different text, 3 and 5 show
                            // a validity range with different icons, and 4 shows the expired icon.
                            // Any other value changes only state and bxurl.
                            if (data1.getInt("state") == 1) {
                                tv_baoxianzs.setText("免费体验次数:" + data1.getString("left_times"));
                                ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_no));
                            } else if (data1.getInt("state") == 2) {
                                tv_baoxianzs.setText("赠送免费保险，需要填写资料");
                                ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_no));
                            } else if (data1.getInt("state") == 3) {
                                ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_have1));
                                tv_baoxianzs.setText("保险有效期:" + data1.getString("beg_date") + "至" + data1.getString("end_date"));
                            } else if (data1.getInt("state") == 4) {
                                tv_baoxianzs.setText("保险已过期,请购买保险");
                                ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_no2));
                            } else if (data1.getInt("state") == 5) {
                                tv_baoxianzs.setText("保险有效期:" + data1.getString("beg_date") + "至" + data1.getString("end_date"));
                                ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_have2));
                            }
                            break;
                        case 40001:
                            // On error state keeps its previous value, the empty one before any
                            // reply.
                            tv_baoxianzs.setText("保险信息读取失败");
                            break;
                    }
                    break;
                case 10150://乘客保险
                    switch (code) {
                        case 10000:
                            bundle_personal = ParserUtil.insurancePassengerCheckJSON(data);
                            // For passengers state takes insurance_status, so the publish checks
                            // on "2" and "4" apply to that value too.
                            state = bundle_personal.getString("insurance_status") + "";
                            bxurl = bundle_personal.getString("insurance_url") + "";
                            // An empty card_id means personal details are not filled in yet, which
                            // picks the "no" icon and a prompt to fill them.
                            if ("".equals(bundle_personal.getString("card_id"))) {
                                ivb_baoxian2.setBackgroundDrawable(getResources().getDrawable(R.drawable.passenger_bx_no));
                                tv_baoxianzs2.setText("请填写个人真实信息，以便拼车期间发生意外时获得赔偿");
                            } else {
                                ivb_baoxian2.setBackgroundDrawable(getResources().getDrawable(R.drawable.passenger_bx_have));
                                tv_baoxianzs2.setText("已填写个人资料");
                            }
                            break;
                        case 40001:
                            tv_baoxianzs2.setText("保险信息读取失败");
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void init() {
        // ap must exist before setAssign and the click handlers write into it.
        ap = new AddRoutePoint();
        // 注册广播
        registerBack();
        rl_baoxian1 = (RelativeLayout) findViewById(R.id.rl_baoxian1);
        rl_baoxian2 = (RelativeLayout) findViewById(R.id.rl_baoxian2);
        ivb_baoxian1 = (ImageView) findViewById(R.id.ivb_baoxian1);
        ivb_baoxian2 = (ImageView) findViewById(R.id.ivb_baoxian2);
        ivb_baoxian1.setOnClickListener(this);
        ivb_baoxian2.setOnClickListener(this);
        tv_baoxianzs = (TextView) findViewById(R.id.tv_baoxianzs);
        tv_baoxianzs2 = (TextView) findViewById(R.id.tv_baoxianzs2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        etStartAddress = (AutoCompleteTextView) findViewById(R.id.et_publish_start_address);
        etEndAddress = (AutoCompleteTextView) findViewById(R.id.et_publish_end_address);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        llPasspoint_1 = (LinearLayout) findViewById(R.id.ll_publish_passpoint_1);
        ivTransfer = (ImageView) findViewById(R.id.iv_publish_transfer);
        ivChoisePoint_1 = (ImageView) findViewById(R.id.iv_publish_choise_point_1);
        ivSpeaker_1 = (ImageView) findViewById(R.id.iv_speak_1);
        etPasspoint_1 = (AutoCompleteTextView) findViewById(R.id.et_passpoint_1);
        cbAddPasspoint_1 = (CheckBox) findViewById(R.id.cb_add_passpoint_1);
        llPasspoint_2 = (LinearLayout) findViewById(R.id.ll_publish_passpoint_2);
        ivChoisePoint_2 = (ImageView) findViewById(R.id.iv_publish_choise_point_2);
        ivSpeaker_2 = (ImageView) findViewById(R.id.iv_speak_2);
        etPasspoint_2 = (AutoCompleteTextView) findViewById(R.id.et_passpoint_2);
        cbAddPasspoint_2 = (CheckBox) findViewById(R.id.cb_add_passpoint_2);
        llPasspoint_3 = (LinearLayout) findViewById(R.id.ll_publish_passpoint_3);
        ivChoisePoint_3 = (ImageView) findViewById(R.id.iv_publish_choise_point_3);
        ivSpeaker_3 = (ImageView) findViewById(R.id.iv_speak_3);
        etPasspoint_3 = (AutoCompleteTextView) findViewById(R.id.et_passpoint_3);
        cbAddPasspoint_3 = (CheckBox) findViewById(R.id.cb_add_passpoint_3);
        prompt = (TextView) findViewById(R.id.tv_prompt);
        view_1 = findViewById(R.id.view_1);

        // Waypoint rows 2 and 3 start hidden; the add checkboxes or a saved route reveal them.
        llPasspoint_2.setVisibility(View.GONE);
        llPasspoint_3.setVisibility(View.GONE);

        tvPublishRange = (TextView) findViewById(R.id.tv_publish_range);
        llStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        ivSitMinus = (ImageView) findViewById(R.id.iv_sit_minus);
        ivSitPlus = (ImageView) findViewById(R.id.iv_sit_plus);
        etSitNum = (EditText) findViewById(R.id.et_sit_num);
        llPublishTo = (LinearLayout) findViewById(R.id.ll_publish_to);
        tvPublishDescPrice = (TextView) findViewById(R.id.tv_publish_desc_price);
        btnPublish = (Button) findViewById(R.id.btn_publish);

        ll_start_sex = (LinearLayout) findViewById(R.id.ll_start_sex);
        tv_start_sex = (TextView) findViewById(R.id.tv_start_sex);
        // Both suggestion adapters and the gender popup are built before listeners are attached,
        // since search results and clicks use them.
        initPopWindow();
        drivingInitmPopupWindowView();

        etStartAddress.setOnClickListener(this);
        ll_start_sex.setOnClickListener(this);
        etEndAddress.setOnClickListener(this);
        ivTransfer.setOnClickListener(this);
        llPasspoint_1.setOnClickListener(this);
        ivChoisePoint_1.setOnClickListener(this);
        ivSpeaker_1.setOnClickListener(this);
        etPasspoint_1.setOnClickListener(this);
        cbAddPasspoint_1.setOnClickListener(this);
        llPasspoint_2.setOnClickListener(this);
        ivChoisePoint_2.setOnClickListener(this);
        ivSpeaker_2.setOnClickListener(this);
        etPasspoint_2.setOnClickListener(this);
        cbAddPasspoint_2.setOnClickListener(this);
        llPasspoint_3.setOnClickListener(this);
        ivChoisePoint_3.setOnClickListener(this);
        ivSpeaker_3.setOnClickListener(this);
        etPasspoint_3.setOnClickListener(this);
        cbAddPasspoint_3.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        ivSitMinus.setOnClickListener(this);
        ivSitPlus.setOnClickListener(this);
        etSitNum.setOnClickListener(this);
        llPublishTo.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        // Driver mode hides the ll_3 row and the view_1 line.
        if(application.isAccessType()){
            ll_3.setVisibility(View.GONE);
            view_1.setVisibility(View.GONE);
        }
        // Watchers are attached here, before setAssign, which only sets hints; later setText calls
        // anywhere in this class, such as voice results or the swap, also start searches.
        settextChangedListener();
        setTitleRightOnclick();
        // A single insurance check is sent: driver mode hides the passenger block and queries the
        // driver endpoint, passenger mode the reverse. The reply lands in callbackData under 10149
        // or 10150.
        if(application.isAccessType()){
            rl_baoxian2.setVisibility(View.GONE);
            String url="https://api.rideshare.example:8080/v1/index.php?r=default/driver/insuranceCheck";
            insuranceCheckInterface(url,application.getUid(),application.getToken());
        }else{
            rl_baoxian1.setVisibility(View.GONE);
            String url="https://api.rideshare.example:8080/v1/index.php?r=default/passenger/insuranceCheck";
            insurancePassengerCheckInterface(url,application.getUid(),application.getToken());
        }
    }

    private void setTitleRightOnclick() {
        iv_title_right.setOnClickListener(this);
    }

    /**
     * Fills the route either from a saved route or from the previous screen's chosen destination
     * plus the current location, then sets the count label, gender filter, fare estimate and
     * button colour. Selected places go into hints rather than text, which the publish checks rely
     * on.
     */
    private void setAssign() {
        // 显示类型
        if (application.isAccessType()) {
            tv_type.setText("座位数");
        } else {
            tv_type.setText("人数");
        }
        // 判断是否是跳转界面
        Intent intent = getIntent();
        String y = intent.getStringExtra("type");
        String str = "012";
        // A type of "0", "1" or "2" is a substring of "012" and selects the saved route whose
        // preference keys end in that digit, e.g. "titlestart1" for type "1".
        if (str.contains(y)) {//从选择路线界面返回过来的保存了
            SharedPreferences sp = getSharedPreferences("routes", 0);
            // 赋值
            etStartAddress.setHint(sp.getString("titlestart" + y, ""));
            ap.setTitleStart(sp.getString("titlestart" + y, ""));
            ap.setLongitudeStart(sp.getString("Longitudestart" + y, ""));
            ap.setLatitudeStart(sp.getString("Latitudestart" + y, ""));
            etEndAddress.setHint(sp.getString("titleend" + y, ""));
            ap.setTitleEnd(sp.getString("titleend" + y, ""));
            ap.setLongitudeEnd(sp.getString("Longitudeend" + y, ""));
            ap.setLatitudeEnd(sp.getString("Latitudeend" + y, ""));
            // Only driver mode restores waypoints. Row 1 is shown even without a saved title; rows
            // 2 and 3 are shown, and each row is filled, only when its saved title is non-empty.
            if (application.isAccessType()) {
                llPasspoint_1.setVisibility(View.VISIBLE);
                prompt.setVisibility(View.VISIBLE);
                if (!sp.getString("titlePass1" + y, "").equals("")) {
                    etPasspoint_1.setHint(sp.getString("titlePass1" + y, ""));
                    ap.setTitletPass1(sp.getString("titlePass1" + y, ""));
                    ap.setLongitudePass1(sp.getString("LongitudePass1" + y, ""));
                    ap.setLatitudePass1(sp.getString("LatitudePass1" + y, ""));
                }
                if (!sp.getString("titlePass2" + y, "").equals("")) {
                    llPasspoint_2.setVisibility(View.VISIBLE);
                    etPasspoint_2.setHint(sp.getString("titlePass2" + y, ""));
                    ap.setTitletPass2(sp.getString("titlePass2" + y, ""));
                    ap.setLongitudePass2(sp.getString("LongitudePass2" + y, ""));
                    ap.setLatitudePass2(sp.getString("LatitudePass2" + y, ""));
                }
                if (!sp.getString("titlePass3" + y, "").equals("")) {
                    llPasspoint_3.setVisibility(View.VISIBLE);
                    etPasspoint_3.setHint(sp.getString("titlePass3" + y, ""));
                    ap.setTitletPass3(sp.getString("titlePass3" + y, ""));
                    ap.setLongitudePass3(sp.getString("LongitudePass3" + y, ""));
                    ap.setLatitudePass3(sp.getString("LatitudePass3" + y, ""));
                }
            } else {
                llPasspoint_1.setVisibility(View.GONE);
                prompt.setVisibility(View.GONE);
            }
        } else {//点击选择地址跳转界面过来的
            // Otherwise the destination comes from the "Title", "LatLat" and "LatLong" extras and
            // the start from the application's current location.
            endTitle = intent.getStringExtra("Title");
            endLatLat = intent.getStringExtra("LatLat");
            endLatLong = intent.getStringExtra("LatLong");
            // 先发送一个重新定位的广播，在初始化值
            if (TextUtils.isEmpty(application.getAddress())) {
                Intent intentobd = new Intent("com.pinpin.accesstype");
                intentobd.putExtra("TYPE", "请求重新定位");
                sendBroadcast(intentobd);
                location = new LocationSuccessed();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.pinpin.locationsuccess");
                registerReceiver(location, filter);
            }
            // Any exception here, such as a missing start point, is swallowed and leaves the start
            // for the receiver to fill.
            try {
                etStartAddress.setHint( application.getAddress());
                ap.setTitleStart( application.getAddress());
                ap.setLongitudeStart(application.getStartPoint().getLongitude() + "");
                ap.setLatitudeStart(application.getStartPoint().getLatitude() + "");
            } catch (Exception e) {

            }
            etEndAddress.setHint(endTitle + "");
            ap.setTitleEnd(endTitle);
            ap.setLongitudeEnd(endLatLong);
            ap.setLatitudeEnd(endLatLat);
        }
        // The filter shown is the one kept in the application, so the last choice carries over to
        // the next visit.
        tv_start_sex.setText(application.getScreening_sex());


        if (!application.isAccessType()) {
            llPasspoint_1.setVisibility(View.GONE);
            prompt.setVisibility(View.GONE);
        }
        // computing runs once with whatever coordinates ap holds now; it shows "暂未获取到车价" when any
        // are missing or unparsable.
        computing();
        // Driver mode greys the button when no time is set; passenger mode turns it red once a
        // time exists and grey otherwise.
        if (application.isAccessType()) {
            if ("".equals(tvStartTime.getText().toString())) {
                btnPublish.setBackgroundResource(R.color.unify_gray_1);
            }
        } else {
            if (!"".equals(tvStartTime.getText().toString())) {
                btnPublish.setBackgroundResource(R.color.unify_red);
            } else {
                btnPublish.setBackgroundResource(R.color.unify_gray_1);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // One handler for every view registered in init and for the title button; each case is
        // keyed by view id.
        switch (v.getId()) {
            // Checkbox 1: with three rows shown, row 3 is hidden and texts shift up (3 into 2, 2
            // into 1); with two rows, row 2 is hidden and its text moves into 1; otherwise rows 1
            // and 2 show with 2 and 3 cleared. Only text moves; hints and ap's pass-point fields
            // stay with their rows.
            case R.id.cb_add_passpoint_1://添加途经点
                if (llPasspoint_3.getVisibility() == View.VISIBLE) {
                    String passpoint3 = etPasspoint_3.getText().toString();
                    String passpoint2 = etPasspoint_2.getText().toString();
                    llPasspoint_3.setVisibility(View.GONE);
                    cbAddPasspoint_1.setChecked(false);
                    cbAddPasspoint_2.setChecked(true);
                    etPasspoint_2.setText(passpoint3);
                    etPasspoint_1.setText(passpoint2);
                } else if (llPasspoint_2.getVisibility() == View.VISIBLE) {
                    String passpoint2 = etPasspoint_2.getText().toString();
                    llPasspoint_2.setVisibility(View.GONE);
                    cbAddPasspoint_1.setChecked(true);
                    etPasspoint_1.setText(passpoint2);
                } else {
                    llPasspoint_1.setVisibility(View.VISIBLE);
                    llPasspoint_2.setVisibility(View.VISIBLE);
                    llPasspoint_3.setVisibility(View.GONE);
                    cbAddPasspoint_1.setChecked(false);
                    cbAddPasspoint_2.setChecked(true);
                    etPasspoint_2.getEditableText().clear();
                    etPasspoint_3.getEditableText().clear();
                }
                break;
            case R.id.iv_speak_1:
                showIatInvisble(1);
                break;
            // Checkbox 2: with row 3 shown it hides row 3 and moves its text into row 2; otherwise
            // all three rows show and row 3 is cleared.
            case R.id.cb_add_passpoint_2://添加途径点
                if (llPasspoint_3.getVisibility() == View.VISIBLE) {
                    String passpoint3 = etPasspoint_3.getText().toString();
                    llPasspoint_3.setVisibility(View.GONE);
                    cbAddPasspoint_2.setChecked(true);
                    etPasspoint_2.setText(passpoint3);
                } else {
                    llPasspoint_1.setVisibility(View.VISIBLE);
                    llPasspoint_2.setVisibility(View.VISIBLE);
                    llPasspoint_3.setVisibility(View.VISIBLE);
                    cbAddPasspoint_2.setChecked(false);
                    cbAddPasspoint_3.setChecked(false);
                    etPasspoint_3.getEditableText().clear();
                }
                break;
            case R.id.iv_speak_2:
                showIatInvisble(2);

                break;
            // Checkbox 3 only hides row 3 when shown and rechecks checkbox 2.
            case R.id.cb_add_passpoint_3://添加途径点
                if (llPasspoint_3.getVisibility() == View.VISIBLE) {
                    llPasspoint_3.setVisibility(View.GONE);
                    cbAddPasspoint_2.setChecked(true);
                }
                break;
            case R.id.iv_speak_3:
                showIatInvisble(3);

                break;
            case R.id.iv_title_right:// 跳转计费详情
                Intent intent = new Intent(this, BillStatementActivity.class);
                startActivity(intent);
                break;
            // Swaps typed text, hints and ap's start and end title, address, latitude and
            // longitude together so hints and coordinates stay paired; waypoints stay as they are.
            case R.id.iv_publish_transfer://点击中间按钮 交换数据
                String b = etStartAddress.getText().toString();
                // With the text watchers attached, these setText calls also start searches for the
                // swapped text.
                etStartAddress.setText(etEndAddress.getText().toString());
                etEndAddress.setText(b);
                // 交换提示文字
                String b2 = etStartAddress.getHint().toString();
                etStartAddress.setHint(etEndAddress.getHint().toString());
                etEndAddress.setHint(b2);
                // 交换起点终点数据
                String b3 = ap.getTitleStart();
                String b4 = ap.getAddressStart();
                String b5 = ap.getLatitudeStart();
                String b6 = ap.getLongitudeStart();
                ap.setTitleStart(ap.getTitleEnd());
                ap.setAddressStart(ap.getAddressEnd());
                ap.setLatitudeStart(ap.getLatitudeEnd());
                ap.setLongitudeStart(ap.getLongitudeEnd());
                ap.setTitleEnd(b3);
                ap.setAddressEnd(b4);
                ap.setLatitudeEnd(b5);
                ap.setLongitudeEnd(b6);
                break;
            case R.id.ll_start_time:// 跳转出发时间
                // The keyboard is hidden first so the wheel is not covered; the chosen time
                // returns through chooseTime.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(PublishActivity.this
                            .getCurrentFocus().getWindowToken(), 2);
                }
                goOffWheelView = new GoOffWheelView(this, this);
                goOffWheelView.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_sit_minus:
                String sitNum = etSitNum.getText().toString();
                // The count stays at 1 or more: e.g. 1 − 1 = 0 fails num > 0 and leaves the field
                // unchanged.
                if (!TextUtils.isEmpty(sitNum)) {// 做个非空判断，避免应用程序崩溃
                    try {
                        Integer num = Integer.valueOf(sitNum) - 1;
                        if (num > 0) {// 做个大于0的判断，避免用户非法操作
                            etSitNum.setText(num + "");

                            //取消焦点
                            etSitNum.clearFocus();
                        }
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }
                // The fare is recomputed after each tap because it scales with the count.
                computing();
                break;

            case R.id.iv_sit_plus:
                sitNum = etSitNum.getText().toString();
                if (!TextUtils.isEmpty(sitNum)) {
                    try {
                        Integer num = Integer.valueOf(sitNum) + 1;
                        // The count stays at 4 or less: 4 + 1 = 5 fails num < 5 and leaves the
                        // field unchanged.
                        if (num < 5) {
                            etSitNum.setText(num + "");

                            //取消焦点
                            etSitNum.clearFocus();
                        }
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }
                computing();
                break;
            case R.id.ll_publish_to:// 发布给
                Intent intent1 = new Intent(this, PublishRangeActivity.class);

                startActivityForResult(intent1, REQUEST_CODE_RANGE);

                break;
            // All four agreement links open the same page, bxurl from the latest insurance reply.
            case R.id.tv_web_baoxian:
            case R.id.tv_web_baoxian2:
            case R.id.tv_web_baoxian3:
            case R.id.tv_web_baoxian4:
                Intent intent5 = new Intent(this, WebBrowserActivity.class);
                intent5.putExtra("action_key_title", "保险协议");
                intent5.putExtra("action_key_url", bxurl);
                startActivity(intent5);
                break;
            case R.id.ll_start_sex:
                // 弹出性别选择
                if (popupwindowdriving == null) {
                    // The popup's touch listener nulls the field after dismissing, so it is
                    // rebuilt here before showing.
                    drivingInitmPopupWindowView();
                }
                popupwindowdriving.showAtLocation(
                        v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ivb_baoxian1:
                // 买保险或者保险信息
                if (state.equals("9") || state.equals("4") || state.equals("5")) {
                    Intent intent3 = new Intent(this, InsuranceActivity.class);
                    intent3.putExtra("TYPE", "PublishActivity");
                    startActivityForResult(intent3, 9);
                } else if (state.equals("1") || state.equals("2")) {
                    Intent intent3 = new Intent(this, DriverInsuranceActivity.class);
                    startActivityForResult(intent3, 1);
                } else if (state.equals("3") || state.equals("10")) {
                    ToastUtil.makeShortText(this, "免费保险已填写过资料");
                }
                break;
            case R.id.ivb_baoxian2:
                // 买保险或者保险信息
                Intent intent4 = new Intent(this, DriverInsuranceActivity.class);
                // The passenger reply is passed along when loaded so the next screen can show the
                // details already on file.
                if (bundle_personal != null) {
                    intent4.putExtras(bundle_personal);
                }
                startActivityForResult(intent4, 1);
                break;
            // Checks run in order and the first failure stops with a toast: start chosen, start
            // text empty, insurance state, end chosen, end text empty, start differs from end,
            // range, time, login, and for drivers insurance again. Only then is the order sent.
            case R.id.btn_publish: {// 发布

                // A chosen start lives in the hint; an empty hint or the "输入起点" placeholder means
                // nothing was picked.
                String s = etStartAddress.getHint().toString();
                if (StringUtil.isEmpty(s) || s.equals("输入起点")) {
                    ToastUtil.makeLongText(this, "起点不能为空");
                    break;
                }
                // Picking a suggestion clears the text, so leftover typed text means the field was
                // edited after choosing and the change is refused.
                if (!TextUtils.isEmpty(etStartAddress.getText().toString())) {
                    ToastUtil.makeShortText(this, "起点更改无效");
                    break;
                }
                // States "1", "3", "5", "9" and "10" pass, "2" and "4" stop with a toast, and any
                // other value, including the empty one, goes on to the later checks.
                if (state.equals("1") || state.equals("3") || state.equals("5") || state.equals("9") || state.equals("10")) {
                } else if (state.equals("2")) {
                    ToastUtil.makeLongText(this, "请填写个人资料");
                    break;
                } else if (state.equals("4")) {
                    ToastUtil.makeLongText(this, "保险已过期,请购买保险");
                    break;
                }
                s = etEndAddress.getHint().toString();
                if (StringUtil.isEmpty(s) || s.equals("输入终点")) {
                    ToastUtil.makeLongText(this, "终点不能为空");
                    break;
                }
                if (!TextUtils.isEmpty(etEndAddress.getText().toString())) {
                    ToastUtil.makeShortText(this, "终点更改无效");
                    break;
                }
                s = etStartAddress.getHint().toString();
                String k = etEndAddress.getHint().toString();

                // Start and end are compared by hint title only, so two places with the same title
                // are refused whatever their coordinates.
                if (s.equals(k)) {
                    ToastUtil
                            .makeLongText(this, "起点终点距离过近，请重新设置");
                    break;
                }

                // 声明一个保存途径点的容器
                JSONArray arr = new JSONArray();
                try {
                    s = etPasspoint_1.getHint().toString();

                    // A waypoint counts only when its hint is not the placeholder and ap holds a
                    // latitude for it; ap's pass-point coordinates are set from the saved route in
                    // setAssign.
                    if (!s.equals("输入第一个途经点")
                            && !ap.getLatitudePass1().equals("")) {

                        JSONObject temp = new JSONObject();
                        temp.put("name", ap.getTitletPass1());

                        temp.put("lng", ap.getLongitudePass1());
                        temp.put("lat", ap.getLatitudePass1());
                        arr.put(temp);
                    } else {

                        JSONObject temp = new JSONObject();
                        temp.put("name", "");
                        temp.put("lng", "");
                        temp.put("lat", "");
                        arr.put(temp);
                    }

                    s = etPasspoint_2.getHint().toString();

                    if (!s.equals("输入第二个途经点")
                            && !ap.getLatitudePass2().equals("")) {

                        JSONObject temp = new JSONObject();
                        temp.put("name", ap.getTitletPass2());

                        temp.put("lng", ap.getLongitudePass2());
                        temp.put("lat", ap.getLatitudePass2());
                        arr.put(temp);
                    } else {

                        JSONObject temp = new JSONObject();
                        temp.put("name", "");
                        temp.put("lng", "");
                        temp.put("lat", "");
                        arr.put(temp);
                    }
                    s = etPasspoint_3.getHint().toString();

                    if (!s.equals("输入第三个途经点")
                            && !ap.getLatitudePass3().equals("")) {

                        JSONObject temp = new JSONObject();
                        temp.put("name", ap.getTitletPass3());

                        temp.put("lng", ap.getLongitudePass3());
                        temp.put("lat", ap.getLatitudePass3());
                        arr.put(temp);
                    } else {

                        JSONObject temp = new JSONObject();
                        temp.put("name", "");
                        temp.put("lng", "");
                        temp.put("lat", "");
                        arr.put(temp);
                    }
                } catch (Exception e) {

                }



            /*
             *
             * 判断选择的发布范围tvPublishRange.getText().toString()
             */
                String temp = tvPublishRange.getText().toString();
                // An empty range means nothing came back from PublishRangeActivity, which blocks
                // publishing.
                if (temp.equals("")) {
                    ToastUtil.makeLongText(this, "请选择发布区域");
                    break;
                }
                if (tvPublishRange.getText().toString().equals("全部")) {

                } else if (tvPublishRange.getText().toString().equals("我的群组")) {

                } else if (tvPublishRange.getText().toString().equals("附近的人")) {

                } else {

                }

                if (tvStartTime.getText().toString().equals("")) {
                    ToastUtil.makeLongText(this, "请选择出发时间");
                    break;
                }
                String time;
                // The "现在出发" label is replaced by the current time in the pattern yyyy-MM-dd
                // HH:mm:ss; any other label is sent as shown.
                if (tvStartTime.getText().toString().equals("现在出发")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                    time = formatter.format(curDate);
                } else {
                    time = tvStartTime.getText().toString();
                }

                // Login is checked only after every field check, so a logged-out user sees form
                // errors first and then the login screen.
                if (!application.isLogon()) {

                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                    break;
                }
                // 保存一个性别
                String sex = tv_start_sex.getText().toString();
                // Label to code: 全部 gives "3", 只拼男 "1", 只拼女 "2"; any other label sends "".
                String sex_num = "";
                if (sex.equals("全部")) {
                    sex_num = "3";
                } else if (sex.equals("只拼男")) {
                    sex_num = "1";
                } else if (sex.equals("只拼女")) {
                    sex_num = "2";
                }


                // 网络请求车主发布
                if (application.isAccessType()) {
                    // Drivers also need a passing insurance state; the empty state before the
                    // reply fails here.
                    if (!state.equals("10") && !state.equals("3") && !state.equals("1") && !state.equals("5") && !state.equals("9")) {
                        ToastUtil.makeShortText(this, "未成功购买保险");
                        break;
                    }
                    String url="https://api.rideshare.example:8080/v1/index.php?r=default/driver/orderPublish";
                    // The driver request carries the waypoint array; the passenger request below
                    // carries the count text instead.
                    driverSreleaseInterface(url,application.getUid(),application.getToken(), ap.getTitleStart(), ap.getTitleEnd(), ap.getLongitudeStart(), ap.getLatitudeStart(), ap.getLongitudeEnd(), ap.getLatitudeEnd(), time, sex_num, arr.toString());
                } else {
                    String url="https://api.rideshare.example:8080/v1/index.php?r=default/passenger/orderPublish";
                    passengerSreleaseInterface(url,application.getUid(),application.getToken(), ap.getTitleStart(), ap.getTitleEnd(), ap.getLongitudeStart(), ap.getLatitudeStart(), ap.getLongitudeEnd(), ap.getLatitudeEnd(), time, etSitNum.getText().toString(), sex_num);
                }
            }
            break;
        }
    }
    //声明对象
    Handler handle = new Handler() {
        // Runs on the main thread. Every message first dismisses the wait dialog, and
        // RECORD_TYPE_RECORDING redraws the volume image.
        public void handleMessage(android.os.Message msg) {
            dismissWaitDialog();
            switch (msg.what) {
                case RECORD_TYPE_RECORDING:
                    setDialogImage();
                    break;
            }
        }

        ;
    };


    void showVoiceDialog() {
        // A new full-screen dialog without a title is built per call, and dialog_img is assigned
        // here for setDialogImage to draw into.
        recordDialog = new Dialog(PublishActivity.this, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordDialog.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.dialog_record);
        dialog_img = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        recordDialog.show();


    }

    /**
     * 显示语音对话框
     */
    public void showIatInvisble(int speakIndex) {
        // The target index must be stored before listening, since the listener reads it to pick
        // the field.
        logospeak = speakIndex;
        // 设置参数
        iatRecognizer.setParameter("cloud_grammar", null);
        iatRecognizer.setParameter("domain", "iat");

        if ("rate16k".equals("rate8k")) {
            iatRecognizer.setParameter("sample_rate", "8000");
        } else {
            iatRecognizer.setParameter("sample_rate", "16000");
        }
        // Results and volume changes arrive on recognizerListener.
        iatRecognizer.startListening(recognizerListener);

    }

    /**
     * 听写监听器。
     */
    RecognizerListener recognizerListener = new RecognizerListener() {

        // Opens the voice dialog, clears the target waypoint field and starts a fresh buffer so
        // earlier results don't carry over.
        public void onBeginOfSpeech() {

            showVoiceDialog();
            if (logospeak == 1) {
                etPasspoint_1.setText("");
            } else if (logospeak == 2) {
                etPasspoint_2.setText("");
            } else if (logospeak == 3) {
                etPasspoint_3.setText("");
            }
            sb = new StringBuffer();
        }

        // 话音结束
        public void onEndOfSpeech() {
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }

        }

        public void onResult(RecognizerResult results, boolean isLast) {
            // Partial results build up in sb; on the last one the text, with every "。" removed,
            // goes into the target field, whose watcher then starts a POI search.
            sb.append(JsonParser.parseIatResult(results.getResultString()));
            if (isLast) {
                if (logospeak == 1) {
                    etPasspoint_1.setText(sb.toString().replace("。", ""));
                } else if (logospeak == 2) {
                    etPasspoint_2.setText(sb.toString().replace("。", ""));
                } else if (logospeak == 3) {
                    etPasspoint_3.setText(sb.toString().replace("。", ""));
                }
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.dismiss();
                }

            }
        }

        public void onVolumeChanged(int volume) {
            // The value is stored and a message posted so the image is redrawn through handle.
            voiceValue = volume;
            handle.sendEmptyMessage(RECORD_TYPE_RECORDING);

        }

        public void onEvent(int eventType, int arg1, int arg2, String msg) {

        }

        // 获取err
        public void onError(SpeechError err) {
            // Error code 20001 shows a network toast; every error closes the dialog.
            if (err.getErrorCode() == 20001) {
                Toast.makeText(PublishActivity.this, "网络出现异常，请检查网络", 2).show();
            }
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
        }
    };

    /**
     * 通过level设置录音动画，根据录音分贝的大小而设置高低
     */
    void setDialogImage() {
        // Volume to image level: below 2 gives 1, [2,4) gives 2, [4,8) 3, [8,12) 4, [12,16) 5,
        // [16,20) 6, and 20 or more 7; e.g. a volume of 10 picks icon_speak_bg_4.
        if (voiceValue < 2.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_1);
        } else if (voiceValue >= 2.0 && voiceValue < 4.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_2);
        } else if (voiceValue >= 4.0 && voiceValue < 8.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_3);
        } else if (voiceValue >= 8.0 && voiceValue < 12.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_4);
        } else if (voiceValue >= 12.0 && voiceValue < 16.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_5);
        } else if (voiceValue >= 16.0 && voiceValue < 20.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_6);
        } else if (voiceValue >= 20.0 && voiceValue < 24.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_7);
        } else if (voiceValue >= 24.0) {
            dialog_img.setImageResource(R.drawable.icon_speak_bg_7);
        }
    }

    /**
     * 设置文本框输入监听
     */
    private void settextChangedListener() {
        // Each field's watcher trims its text and searches with its own index: end 1, start 0,
        // waypoints 2, 3 and 4.
        etEndAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                doSearchQuery(s.toString().trim(), 1);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etStartAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                doSearchQuery(s.toString().trim(), 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasspoint_1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                doSearchQuery(s.toString().trim(), 2);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasspoint_2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                doSearchQuery(s.toString().trim(), 3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPasspoint_3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                doSearchQuery(s.toString().trim(), 4);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void doSearchQuery(String keywords, int textType) {
        // Empty keywords return early, so clearing a field after picking a suggestion starts no
        // search.
        if (StringUtil.isEmpty(keywords)) {
            return;
        }

        // The search covers the application's current city, with no type filter.
        query = new PoiSearch.Query(keywords, "",
               application.getCitycodeName());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查询页码

        // A new PoiSearch per call; the result arrives on onPoiSearched with this activity as
        // listener.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

        // Recorded for the callback; a later keystroke in another field overwrites it along with
        // query.
        logText = textType;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 0 is handled; results with any other code are dropped.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    List<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems有分页
                    if (poiItems != null) {
                        // The shared list is rebuilt in place, so both adapters show the new rows
                        // after refreshData.
                        prompList.clear();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiLocation poi = new PoiLocation();
                            // The address shown is province, district and snippet separated by
                            // spaces.
                            poi.setAddress(poiItems.get(i).getProvinceName()
                                    + " " + poiItems.get(i).getAdName() + " "
                                    + poiItems.get(i).getSnippet());
                            poi.setLat(poiItems.get(i).getLatLonPoint());
                            poi.setTitle(poiItems.get(i).getTitle());
                            prompList.add(poi);
                        }
                        if (logText == 2 || logText == 3 || logText == 4) {

                        } else {
                            if (logText == 0) {

                                prompAdapter.refreshData(prompList);
                                // The item listener is set again on each result; it reads
                                // prompList at click time.
                                etStartAddress
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                PoiLocation poh = prompList
                                                        .get(position);
                                                // On a pick the text is cleared and the title goes
                                                // into the hint, which the publish checks require;
                                                // the title, coordinates and address go into ap as
                                                // the start.
                                                etStartAddress.setText("");
                                                etStartAddress.setHint(poh
                                                        .getTitle());
                                                ap.setTitleStart(poh.getTitle());
                                                ap.setLongitudeStart(poh
                                                        .getLat()
                                                        .getLongitude() + "");
                                                ap.setAddressStart(poh
                                                        .getAddress());
                                                ap.setLatitudeStart(poh.getLat()
                                                        .getLatitude() + "");
                                                // The keyboard is hidden once a place is picked.
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                if (imm.isActive()) {
                                                    imm.hideSoftInputFromWindow(
                                                            PublishActivity.this
                                                                    .getCurrentFocus()
                                                                    .getWindowToken(),
                                                            2);
                                                }

                                            }
                                        });

                            } else if (logText == 1) {

                                prompAdapter2.refreshData(prompList);
                                etEndAddress
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            private InputMethodManager imm;

                                            @Override
                                            public void onItemClick(
                                                    AdapterView<?> parent,
                                                    View view, int position,
                                                    long id) {
                                                PoiLocation poh = prompList
                                                        .get(position);
                                                // Same as the start pick, but the place is stored as
                                                // ap's end.
                                                etEndAddress.setText("");
                                                etEndAddress.setHint(poh
                                                        .getTitle());
                                                ap.setTitleEnd(poh.getTitle());
                                                ap.setLongitudeEnd(poh.getLat()
                                                        .getLongitude() + "");
                                                ap.setAddressEnd(poh
                                                        .getAddress());
                                                ap.setLatitudeEnd(poh.getLat()
                                                        .getLatitude() + "");
                                                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                if (imm.isActive()) {
                                                    imm.hideSoftInputFromWindow(
                                                            PublishActivity.this
                                                                    .getCurrentFocus()
                                                                    .getWindowToken(),
                                                            2);
                                                }


                                            }
                                        });

                            } else {

                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * 初始化popwindow
     */
    private void initPopWindow() {
        // prompAdapter serves the start field and prompAdapter2 the end field; onPoiSearched
        // refreshes the one that matches logText.
        prompAdapter = new PromptAdapter(this);
        etStartAddress.setAdapter(prompAdapter);

        prompAdapter.refreshData(prompList);
        prompAdapter2 = new PromptAdapter(this);
        etEndAddress.setAdapter(prompAdapter2);

        prompAdapter.refreshData(prompList);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Only the gender list is handled. Positions are shifted by one, so position 1 picks the
        // first option, 全部; the choice is stored in the application and the popup closed.
        if (lvCarsdriving == parent) {
            int size = listlvdriving.size();
            tv_start_sex.setText(listlvdriving.get(position - 1)
                    .get("name"));
            application.setScreening_sex(listlvdriving.get(position - 1)
                    .get("name"));
            popupwindowdriving.dismiss();
        }
    }

    /**
     * Activity destroy 时候 判断并且销毁popwindow
     */
    @Override
    protected void onDestroy() {
        // Dialogs are closed, the recognizer cancelled and destroyed, and the location receiver
        // unregistered only when it was registered.
        super.onDestroy();
        if (mPop != null) {
            mPop.dismiss();
        }
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
        if (iatRecognizer != null) {
            iatRecognizer.cancel();
            iatRecognizer.destroy();
        }
        if (location != null) {
            unregisterReceiver(location);
        }
    }



    /**
     * 获取网络请求的数据
     *
     * @param url
     */
    public void requestSget(String url) {
        // A Volley StringRequest built with only a URL is a GET; success and failure are posted to
        // handle, and a failure with no network response also shows a toast.
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Message msg = new Message();
                        msg.what = REQUESTSGETSUCCESS;
                        msg.obj = response;
                        handle.sendMessage(msg);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse == null) {
                    ToastUtil.makeLongText(PublishActivity.this, "请检查网络");
                }
                Message msg = new Message();
                msg.what = REQUESTSGETFAILURE;
                handle.sendMessage(msg);
            }
        });
        // The wait dialog shown here is dismissed when handle receives either message.
        showWaitDialog();
        GlobalVariables.getRequestQueue(getApplicationContext()).add(
                stringRequest);
    }

    // 计算价位
    public int computing() {
        // Fare per seat: factor (count × 2 − 2) / 10 + 1, times the whole metres between start and
        // end, over 1000. E.g. 3 and 25,000.7 m give factor 1.4, 1.4 × 25000 / 1000 = 35, shown as
        // 35元/位.
        try {
            LatLng endMarkerLatLng = new LatLng(Double.valueOf(ap
                    .getLatitudeStart()), Double.valueOf(ap
                    .getLongitudeStart()));
            LatLng startMarkerLatLng = new LatLng(
                    Double.valueOf(ap.getLatitudeEnd()),
                    Double.valueOf(ap.getLongitudeEnd()));
            // Any failure to parse the coordinates or the count falls to the catch, which shows
            // "暂未获取到车价" and returns 0.
            int num = Integer.parseInt(etSitNum.getText().toString());
            double sit = (num * 2 - 2.0) / 10.0 + 1;
            double length = AMapUtils.calculateLineDistance(endMarkerLatLng,
                    startMarkerLatLng);
            double result = sit * ((int) length) / 1000;
            // Results of 1 or less become 1, e.g. 1 seat over 600 m gives 0.6, shown as 1.
            if (result <= 1) {
                result = 1;
            }
            tvPublishDescPrice.setText("本次拼车约" + (int) result + "元/位(价格仅供参考)");
            return (int) result;
        } catch (Exception e) {
            tvPublishDescPrice.setText("暂未获取到车价");
            return 0;
        }
    }

    @Override
    public void chooseTime(String date) {
        // A value with "_" shows only its second underscore-separated part, e.g. "a_b" shows "b";
        // otherwise it is shown whole.
        if (date.contains("_")) {
            String[] split = date.split("_");
            tvStartTime.setText(split[1]);
            String newdate = split[1];
        } else
            tvStartTime.setText(date);

        // The button turns red only when state passes ("1", "3", "5", "9" or "10"), otherwise
        // grey.
        if (state.equals("1") || state.equals("3") || state.equals("5") || state.equals("9") || state.equals("10")) {
            btnPublish.setBackgroundResource(R.color.unify_red);
        } else {
            btnPublish.setBackgroundResource(R.color.unify_gray_1);
        }
    }

    /**
     * 车主发布订单接口
     */
    private void driverSreleaseInterface(String url, String uid, String token, String origin, String terminal
            , String start_lng, String start_lat, String end_lng, String end_lat, String go_off, String target_gender, String way) {
        // Driver order sent as request 10074 with method 1; the fields go in map, "way" holding
        // the waypoint JSON array, and the reply is handled in callbackData.
        showWaitDialog();
        map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("start_loc", origin);
        map.put("stop_loc", terminal);
        map.put("start_lng", start_lng);
        map.put("start_lat", start_lat);
        map.put("end_lng", end_lng);
        map.put("end_lat", end_lat);
        map.put("setoff_time", go_off);
        map.put("target_gender", target_gender);
        map.put("way", way);

        AnsynHttpRequest.requestGetOrPost(1, this, url,
                map, callbackData, GlobalVariables.getRequestQueue(this),
                10074, null);
    }

    /**
     * 乘客发布订单接口
     */
    private void passengerSreleaseInterface(String url, String uid, String token, String origin, String terminal
            , String start_lng, String start_lat, String end_lng, String end_lat, String go_off, String seat, String target_gender) {
        // Passenger order sent as request 10075 with method 1; "seat" takes the count text and no
        // waypoints are sent.
        showWaitDialog();

        map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("start_loc", origin);
        map.put("stop_loc", terminal);
        map.put("start_lng", start_lng);
        map.put("start_lat", start_lat);
        map.put("end_lng", end_lng);
        map.put("end_lat", end_lat);
        map.put("setoff_time", go_off);
        map.put("seat", seat);
        map.put("target_gender", target_gender);

        AnsynHttpRequest.requestGetOrPost(1, this, url,
                map, callbackData, GlobalVariables.getRequestQueue(this),
                10075, null);
    }


    /**
     * 车主获取保险
     */
    private void insuranceCheckInterface(String url, String uid, String token) {
        showWaitDialog();
        // uid and token travel in the URL query for the insurance checks; the reply comes back
        // under 10149.
        url += "&uid=" + uid + "&token=" + token;
        AnsynHttpRequest.requestGetOrPost(2, this, url,
                map, callbackData, GlobalVariables.getRequestQueue(this),
                10149, null);
    }

    /**
     * 乘客获取保险
     */
    private void insurancePassengerCheckInterface(String url, String uid, String token) {
        showWaitDialog();
        // Same as the driver check, with the reply under 10150.
        url += "&uid=" + uid + "&token=" + token;
        AnsynHttpRequest.requestGetOrPost(2, this, url,
                map, callbackData, GlobalVariables.getRequestQueue(this),
                10150, null);
    }

    // 定位后重新匹配地址
    class LocationSuccessed extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The start is updated only when the views and ap exist and the TYPE extra is
            // "LOCATIONSUCCESED"; an exception from a missing start point is swallowed.
            if (etStartAddress == null || ap == null || intent == null) {

            } else {
                try {
                    if ("LOCATIONSUCCESED"
                            .equals(intent.getStringExtra("TYPE"))) {
                        etStartAddress.setHint(application.getAddress());
                        ap.setTitleStart(application.getAddress());
                        ap.setLongitudeStart(application.getStartPoint()
                                .getLongitude() + "");
                        ap.setLatitudeStart(application.getStartPoint()
                                .getLatitude() + "");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK handles only the range request. The other result codes come back from
        // insurance screens and move state to a passing value.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_RANGE:
                    if (data != null && data.hasExtra("range")) {
                        String range = data.getStringExtra("range");
                        tvPublishRange.setText(range);
                    }
                    break;
            }

        } else if (resultCode == 5 || resultCode == 4) {
            // Result code 5 or 4 with "code" "1" sets both "have" icons and state "10", which
            // passes every insurance check; the button follows whether a time is set.
            String sparse = data.getStringExtra("code");
            if (sparse.equals("1")) {
                ivb_baoxian2.setBackgroundDrawable(getResources().getDrawable(R.drawable.passenger_bx_have));
                ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_have1));
                //如果不为空，设置按钮颜色红色
                if (!tvStartTime.getText().toString().equals("")) {
                    btnPublish.setBackgroundResource(R.color.unify_red);
                } else {//设置按钮变灰色
                    btnPublish.setBackgroundResource(R.color.unify_gray_1);
                }
                state = "10";
            }

        } else if (resultCode == 3) {
            // Result code 3 with "state" "1" sets the driver "have" icon and state "9", which also
            // passes publishing.
            String key = data.getStringExtra("state");
            if (key != null) {
                if (key.equals("1")) {
                    ivb_baoxian1.setBackgroundDrawable(getResources().getDrawable(R.drawable.drivers_bx_have2));
                    //如果不为空，设置按钮颜色红色
                    if (!tvStartTime.getText().toString().equals("")) {
                        btnPublish.setBackgroundResource(R.color.unify_red);
                    } else {//设置按钮变灰色
                        btnPublish.setBackgroundResource(R.color.unify_gray_1);
                    }
                    state = "9";
                }
            }
        }
    }

    private ArrayList<Map<String, String>> getfeeling() {
        // The order matters: onItemClick indexes this list, and publish maps each label to a
        // gender code.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "全部");
        list.add(map);
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("name", "只拼男");
        list.add(map1);
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("name", "只拼女");
        list.add(map2);
        return list;
    }

    /**
     * Builds the gender popup full width and focusable with an animation; touching its content
     * dismisses and nulls it, so the ll_start_sex handler builds a new one next time.
     */
    public void drivingInitmPopupWindowView() {
        // 获取自定义布局文件popview_item的视图
        View customView = getLayoutInflater().inflate(R.layout.popview_item,
                null, false);
        // 创建PopupWindow实例，宽度MATCH_PARENT，高度WRAP_CONTENT
        popupwindowdriving = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupwindowdriving.setAnimationStyle(R.style.MyPopupAnimation);
        // 自定义view添加触摸事件
        popupwindowdriving.setOutsideTouchable(true);
        popupwindowdriving.setBackgroundDrawable(new BitmapDrawable());
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindowdriving != null
                        && popupwindowdriving.isShowing()) {
                    popupwindowdriving.dismiss();
                    popupwindowdriving = null;
                }
                return false;
            }
        });
        // 初始化性别选择列表
        lvCarsdriving = (CustomListView) customView
                .findViewById(R.id.listView_select);
        lvCarsdriving.setDivider(getResources().getDrawable(R.color.light_white));
        lvCarsdriving.setDividerHeight(Utils.dip2px(PublishActivity.this, 1));
        lvCarsdriving.setFooterDividersEnabled(false);
        lvCarsdriving.setCanRefresh(false);
        lvCarsdriving.setCanLoadMore(false);
        // This activity is the listener, so its onItemClick handles the selection.
        lvCarsdriving.setOnItemClickListener(this);
        adapterdriving = new Myadapter5(PublishActivity.this);
        lvCarsdriving.setAdapter(adapterdriving);
        // 获取数据传给adapter
        listlvdriving = getfeeling();
        adapterdriving.refreshData(listlvdriving);
    }
}
