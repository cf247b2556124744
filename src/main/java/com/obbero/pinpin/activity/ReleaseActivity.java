/*
 * Lets the user pick a destination by typing, by voice or from saved entries, then opens
 * PublishActivity with the chosen title and coordinates. Typing sends an asynchronous place
 * search, and its results fill the shared prompList shown under the input box; picked results are
 * appended to a history string in the "location" preferences, which getAccess parses back into
 * histroyList on every resume. Voice input goes through a speech recognizer whose listener shows a
 * volume dialog and writes the final text into the input box, which then sets off a search like
 * typed text. When started with a non-empty "title" extra, the same activity works as a picker for
 * the home or company address and returns it to its caller by result code, where onActivityResult
 * saves it.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechConstant;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.HistroyAdapter;
import com.obbero.pinpin.adapter.PromptAdapter;
import com.obbero.pinpin.bean.PoiLocation;
import com.obbero.pinpin.utils.JsonParser;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays two roles, chosen by the "title" extra: normal destination search when it is empty, or a
 * home/company picker when it is set.
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Current search results; the dropdown adapter and all item-click paths index into this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private List<PoiLocation> prompList = new ArrayList<>();

    /**
     * Recent destinations parsed from the "Point" preference, oldest first, because setAccess
     * appends new records at the end.
     */
    private List<PoiLocation> histroyList = new ArrayList<>();

    // 自动补全的输入框
    private AutoCompleteTextView etInputDestination;

    private LinearLayout rl_commonly;

    private RelativeLayout rl_point;

    private RelativeLayout iv_close;

    private TextView tvChoisePoint;

    private TextView tvOftenusedRoute;

    private TextView tv_choice;

    /**
     * Holds the "title" extra; a non-empty value switches the activity into picker mode, which
     * hides the shortcut rows and returns results instead of opening PublishActivity.
     */
    private String type = null;

    /**
     * Holds the "type" extra; only "home" or "company", compared without case, give a result code
     * of 1 or 2 in picker mode.
     */
    private String homeOrCompany = null;

    /**
     * Saved home entry in the form title&latitude&longitude, or empty when none is set; it decides
     * both the icon style and whether a tap opens the picker.
     */
    private String home;

    /**
     * Saved company entry in the same title&latitude&longitude form as home.
     */
    private String company;

    // 查询ListView
    private ListView promptLv;

    private HistroyAdapter histroyAdapter;

    private PromptAdapter prompAdapter;

    private PoiSearch poiSearch;

    private PoiSearch.Query query;

    // 清除历史记录按钮
    private Button btnClear;

    // 历史记录ListView
    private ListView histroyLv;

    protected static final int RECORD_TYPE_TOO_LONG = 0;

    protected static final int RECORD_TYPE_RECORDING = 1;

    private Dialog recordDialog; // 录音框

    /**
     * Latest volume reported by the recognizer, read by setDialogImage on the handler's thread.
     */
    private static double voiceValue = 0.0;

    /**
     * Reused for the home and company picker launches.
     */
    private Intent intent;

    private Handler handle;

    private SpeechRecognizer iatRecognizer;

    /**
     * Collects partial recognizer results; it is recreated in onBeginOfSpeech and read when the
     * last result arrives.
     */
    private StringBuffer sb;

    private View layout;

    private ImageView dialog_img;

    private static final int REQUEST_CODE_PUBLISH = 0;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before init, since init uses type and homeOrCompany to hide rows
        // and choose the input hint.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_release);
        sp = getSharedPreferences("location", MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("title");
            homeOrCompany = intent.getStringExtra("type");
        }

        // The recognizer is created before init so that the speak button handler and onDestroy
        // always find it.
        iatRecognizer = SpeechRecognizer.createRecognizer(this);

        init();
    }

    private void init() {
        // Empty strings stand for "not set" and make setIconTheme pick the grey icons.
        home = sp.getString("homelocation", "");
        company = sp.getString("companylocation", "");
        ImageView ivSpeak = (ImageView) findViewById(R.id.iv_speak);
        ivSpeak.setOnClickListener(this);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        etInputDestination = (AutoCompleteTextView) findViewById(R.id.et_input_destination);

        rl_commonly = (LinearLayout) findViewById(R.id.rl_commonly);
        rl_point = (RelativeLayout) findViewById(R.id.rl_point);
        // In picker mode the home/company shortcuts and the map-point row are hidden, so the user
        // can only search or use history.
        if (!TextUtils.isEmpty(type)) {

            rl_commonly.setVisibility(View.GONE);
            rl_point.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(homeOrCompany)) {
                if ("home".equalsIgnoreCase(homeOrCompany)) {
                    etInputDestination.setHint("输入您家庭地址");
                } else if ("company".equalsIgnoreCase(homeOrCompany)) {
                    etInputDestination.setHint("输入您公司地址");
                }
            }
        }
        ivLeft.setOnClickListener(this);
        etInputDestination.addTextChangedListener(this);
        etInputDestination.setOnItemClickListener(this);
        // Focus is requested before asking the input method to show, so the keyboard opens on this
        // field.
        keyboard();
        initPopWindow();

        tvChoisePoint = (TextView) findViewById(R.id.tv_choise_point);
        tvOftenusedRoute = (TextView) findViewById(R.id.tv_oftenused_route);
        tv_choice = (TextView) findViewById(R.id.tv_choice);
        tv_choice.setOnClickListener(this);
        tvChoisePoint.setOnClickListener(this);
        tvOftenusedRoute.setOnClickListener(this);
        btnClear = (Button) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);
        histroyLv = (ListView) findViewById(R.id.listview);
        histroyLv.setDivider(null);
        histroyLv.setDividerHeight(0);
        histroyAdapter = new HistroyAdapter(this);
        histroyLv.setAdapter(histroyAdapter);
        histroyLv.setOnItemClickListener(this);
        // The handler is created here on the main thread, so icon changes sent from the recognizer
        // callback run where the views may be touched.
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RECORD_TYPE_RECORDING:
                        setDialogImage();
                        break;

                    default:
                        break;
                }
            }

        };

        // Runs after the text views are found, because it sets their drawables.
        setIconTheme();
    }

    /**
     * Shows grey shortcut icons for a home or company that is not set, and coloured icons with
     * black text once a value is saved. setCompoundDrawables draws a drawable only within bounds
     * it already has, which is why each icon gets setBounds from its minimum size first.
     */
    public void setIconTheme() {
        Drawable img_off;
        Drawable img_off1;
        if (TextUtils.isEmpty(home)) {
            img_off = getResources().getDrawable(R.drawable.icon_grayhome);// 填写的背景路径
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 左上右下
            tvChoisePoint.setCompoundDrawables(img_off, null, null, null);
        } else {
            tvChoisePoint.setTextColor(Color.BLACK);
            img_off1 = getResources().getDrawable(R.drawable.icon_home);// 填写的背景路径
            img_off1.setBounds(0, 0, img_off1.getMinimumWidth(), img_off1.getMinimumHeight());// 左上右下
            tvChoisePoint.setCompoundDrawables(img_off1, null, null, null);

        }
        if (TextUtils.isEmpty(company)) {
            img_off = getResources().getDrawable(R.drawable.icon_graycompany);// 填写的背景路径
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 左上右下
            tvOftenusedRoute.setCompoundDrawables(img_off, null, null, null);
        } else {
            tvOftenusedRoute.setTextColor(Color.BLACK);
            img_off1 = getResources().getDrawable(R.drawable.icon_company);// 填写的背景路径
            img_off1.setBounds(0, 0, img_off1.getMinimumWidth(), img_off1.getMinimumHeight());// 左上右下
            tvOftenusedRoute.setCompoundDrawables(img_off1, null, null, null);
        }
    }

    @Override
    protected void onResume() {

        // History is reloaded on every resume, so records added before opening PublishActivity
        // show up when the user returns.
        super.onResume();

        getAccess();

    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; each shortcut either opens the picker for a missing value or goes
        // straight to PublishActivity.
        switch (v.getId()) {
            case R.id.iv_close:

                // Ends the current recording; results already heard still come through the
                // listener.
                iatRecognizer.stopListening();

                break;

            case R.id.iv_title_left:

                onBackPressed();
                break;

            case R.id.iv_speak:
                showIatInvisble();
                break;

            /**
             * 设置家和公司
             */
            case R.id.tv_choise_point:
                // With no home saved, this activity starts itself in picker mode with request code
                // 0, and onActivityResult stores the picked value under "homelocation".
                if (TextUtils.isEmpty(home)) {
                    intent = new Intent(this, ReleaseActivity.class);
                    intent.putExtra("title", "我的常用路线");
                    intent.putExtra("type", "home");
                    startActivityForResult(intent, 0);
                    return;
                }
                // The saved value has the form title&latitude&longitude, as written in
                // onActivityResult. The last two '&' are the separators. For example,
                // "Park&39.9&116.4" gives title "Park", latitude "39.9" and longitude "116.4".
                int index2 = home.lastIndexOf("&");
                // Searching backwards from the last '&' leaves any earlier '&' inside the title,
                // so "A&B&31.2&121.5" gives title "A&B".
                int index = home.lastIndexOf("&", index2 - 1);
                String titlehome = home.substring(0, index);
                String LatLathome = home.substring(index + 1, index2);
                String LatLonghome = home.substring(index2 + 1);

                Intent intenthome = new Intent(ReleaseActivity.this,
                        PublishActivity.class);
                // Type "4" is sent for saved shortcuts and history picks, while fresh search picks
                // send "5".
                intenthome.putExtra("type", "4");
                intenthome.putExtra("Title", titlehome);
                intenthome.putExtra("LatLat", LatLathome);
                intenthome.putExtra("LatLong", LatLonghome);
                startActivity(intenthome);
                ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                        R.anim.hold);
                break;
            case R.id.tv_oftenused_route:
                // With no company saved, the picker starts with request code 1, and its pick is
                // stored under "companylocation".
                if (TextUtils.isEmpty(company)) {
                    intent = new Intent(this, ReleaseActivity.class);
                    intent.putExtra("title", "我的常用路线");
                    intent.putExtra("type", "company");
                    startActivityForResult(intent, 1);
                    return;
                }
                // Same split as for home: the last two '&' separate latitude and longitude, so
                // "Office&31.2&121.5" yields "Office", "31.2" and "121.5".
                int indexOf2 = company.lastIndexOf("&");
                int indexOf = company.lastIndexOf("&", indexOf2 - 1);
                String title = company.substring(0, indexOf);
                String LatLat = company.substring(indexOf + 1, indexOf2);
                String LatLong = company.substring(indexOf2 + 1);

                Intent intent1 = new Intent(ReleaseActivity.this,
                        PublishActivity.class);
                intent1.putExtra("type", "4");
                intent1.putExtra("Title", title);
                intent1.putExtra("LatLat", LatLat);
                intent1.putExtra("LatLong", LatLong);
                startActivity(intent1);
                ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                        R.anim.hold);

                break;

            // 清除搜索历史
            case R.id.btn_clear:
                // Writes an empty "Point" string, so the next getAccess finds no history and
                // leaves the list alone.
                setAccess(false, null, null, null);

                btnClear.setVisibility(View.GONE);

                // The list is cleared in place and handed back to the adapter, so the screen
                // empties without a reload.
                histroyList.clear();
                histroyAdapter.refreshData(histroyList);

                break;
            case R.id.tv_choice:
                Intent intenthome1 = new Intent(this, MapChoisePointActivity.class);
                startActivity(intenthome1);
                this.overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
            default:
                break;
        }

    }

    /**
     * Brings up the soft keyboard on the destination field as soon as the screen is built.
     */
    private void keyboard() {
        etInputDestination.requestFocus();
        etInputDestination.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etInputDestination, 0);

    }

    /**
     * In picker mode back just finishes with a fade and sends no result. Otherwise a hidden
     * shortcut row is shown again first, and only when it is already visible does back go to
     * HomeActivity with isRefresh false.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(type)) {
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        } else {
            if (rl_commonly.getVisibility() == View.GONE) {
                rl_commonly.setVisibility(View.VISIBLE);
                etInputDestination.setHint("输入您要去的地方");
            } else {

                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isRefresh", false);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);

            }
        }
    }

    /**
     * Each branch picks an entry from its own list by position. In picker mode it returns title
     * and coordinates as strings with result code 1 for home or 2 for company and finishes;
     * otherwise it opens PublishActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        switch (parent.getId()) {

            case R.id.et_input_destination:

                PoiLocation poh2 = prompList.get(position);

                // Both type and homeOrCompany must be non-empty; if homeOrCompany is neither
                // "home" nor "company", no result is set before finish.
                if (!TextUtils.isEmpty(type)
                        && !TextUtils.isEmpty(homeOrCompany)) {

                    LatLonPoint lat = poh2.getLat();
                    String title = poh2.getTitle();
                    double latitude = lat.getLatitude();
                    double longitude = lat.getLongitude();

                    Intent intent = new Intent();
                    intent.putExtra("location", "" + title);
                    intent.putExtra("latitude", "" + latitude);
                    intent.putExtra("longitude", "" + longitude);

                    if ("home".equalsIgnoreCase(homeOrCompany)) {
                        setResult(1, intent);
                    } else if ("company".equalsIgnoreCase(homeOrCompany)) {
                        setResult(2, intent);
                    }
                    finish();
                    return;
                }
                // Only picks from search results are written to history; the history branch below
                // does not add them again.
                setAccess(true, poh2.getAddress(), poh2.getTitle(), poh2.getLat());

                Intent intent4 = new Intent(ReleaseActivity.this, PublishActivity.class);
                intent4.putExtra("type", "5");
                intent4.putExtra("Title", poh2.getTitle());
                intent4.putExtra("LatLat", poh2.getLat().getLatitude()
                        + "");
                intent4.putExtra("LatLong", poh2.getLat().getLongitude()
                        + "");
                startActivity(intent4);
                ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                        R.anim.hold);
                break;
            case R.id.listview:

                // History entries come from getAccess, and their coordinates are rebuilt from the
                // stored strings.
                PoiLocation pop = histroyList.get(position);

                if (!TextUtils.isEmpty(type)
                        && !TextUtils.isEmpty(homeOrCompany)) {

                    LatLonPoint lat = pop.getLat();
                    // For history entries the address, not the title, is returned as the location.
                    String title = pop.getAddress();
                    double latitude = lat.getLatitude();
                    double longitude = lat.getLongitude();

                    Intent intent = new Intent();
                    intent.putExtra("location", "" + title);
                    intent.putExtra("latitude", "" + latitude);
                    intent.putExtra("longitude", "" + longitude);

                    if ("home".equalsIgnoreCase(homeOrCompany)) {
                        setResult(1, intent);
                    } else if ("company".equalsIgnoreCase(homeOrCompany)) {
                        setResult(2, intent);
                    }
                    finish();
                    return;
                }
                Intent intent1 = new Intent(ReleaseActivity.this,
                        PublishActivity.class);
                intent1.putExtra("type", "4");
                intent1.putExtra("Title", pop.getTitle());
                intent1.putExtra("LatLat", pop.getLat().getLatitude()
                        + "");
                intent1.putExtra("LatLong", pop.getLat().getLongitude()
                        + "");
                startActivity(intent1);
                ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                        R.anim.hold);
                break;
            case R.id.poi_windpw_listview:
                PoiLocation poh1 = prompList.get(position);

                if (!TextUtils.isEmpty(type)
                        && !TextUtils.isEmpty(homeOrCompany)) {

                    LatLonPoint lat = poh1.getLat();
                    String title = poh1.getTitle();
                    double latitude = lat.getLatitude();
                    double longitude = lat.getLongitude();

                    Intent intent = new Intent();
                    intent.putExtra("location", "" + title);
                    intent.putExtra("latitude", "" + latitude);
                    intent.putExtra("longitude", "" + longitude);

                    if ("home".equalsIgnoreCase(homeOrCompany)) {
                        setResult(1, intent);
                    } else if ("company".equalsIgnoreCase(homeOrCompany)) {
                        setResult(2, intent);
                    }
                    finish();
                    return;
                }
                // Saves the pick to history before leaving, so the next onResume lists it.
                setAccess(true, poh1.getAddress(), poh1.getTitle(), poh1.getLat());

                Intent intent3 = new Intent(ReleaseActivity.this, PublishActivity.class);
                intent3.putExtra("type", "5");
                intent3.putExtra("Title", poh1.getTitle());
                intent3.putExtra("LatLat", poh1.getLat().getLatitude()
                        + "");
                intent3.putExtra("LatLong", poh1.getLat().getLongitude()
                        + "");
                startActivity(intent3);
                ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                        R.anim.hold);

                break;

            default:
                break;
        }
    }


    /**
     * Binds the dropdown adapter to the shared prompList once; later searches refresh the same
     * list through this adapter.
     */
    private void initPopWindow() {

        prompAdapter = new PromptAdapter(this);
        etInputDestination.setAdapter(prompAdapter);
        prompAdapter.refreshData(prompList);

    }

    /**
     * Builds a new full-screen, untitled dialog each time speech begins. Touching outside closes
     * it, and onVolumeChanged treats a closed dialog as a sign to stop listening.
     */
    void showVoiceDialog() {

        recordDialog = new Dialog(this, R.style.DialogStyle);
        recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        recordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        recordDialog.setContentView(R.layout.dialog_record);
        recordDialog.setCanceledOnTouchOutside(true);

        dialog_img = (ImageView) recordDialog.findViewById(R.id.dialog_img);
        recordDialog.show();

    }

    /**
     * 根据当前录音音量设置录音框的图片
     */
    void setDialogImage() {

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
     * Callbacks from the recognizer; onBeginOfSpeech must run before onResult, since it creates
     * the buffer that results are added to.
     */
    RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume) {

            // Stored in the static field so the handler can read it when it redraws the image.
            voiceValue = volume;

            // If the user closed the dialog, for example by touching outside it, listening is
            // stopped.
            if (recordDialog != null && !recordDialog.isShowing()) {

                iatRecognizer.stopListening();
            }

            // The image is not changed here; a message goes to the handler so setDialogImage runs
            // on the main thread.
            handle.sendEmptyMessage(RECORD_TYPE_RECORDING);

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial result is parsed from the recognizer's JSON and appended in order.
            sb.append(JsonParser.parseIatResult(results.getResultString()));
            if (isLast) {
                // Setting the text removes the full-width full stop and triggers onTextChanged,
                // which starts a place search for the spoken words.
                etInputDestination.setText(sb.toString().replace("。", ""));

                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.dismiss();
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, String msg) {

        }

        @Override
        public void onError(SpeechError error) {
            // One specific error code shows a network warning; for every error the dialog is
            // closed.
            if (error.getErrorCode() == 20001) {
                Toast.makeText(ReleaseActivity.this, "网络出现异常，请检查网络", 2)
                        .show();
            }
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (recordDialog != null && recordDialog.isShowing()) {
                recordDialog.dismiss();
            }
        }

        @Override
        public void onBeginOfSpeech() {

            // Clearing the input also makes onTextChanged run, but doSearchQuery ignores empty
            // text, so no search starts.
            showVoiceDialog();
            etInputDestination.setText("");
            sb = new StringBuffer();
        }
    };

    /**
     * Sets dictation parameters with a 16000 Hz sample rate on the shared recognizer, then starts
     * listening with the listener above, which drives the dialog and the input text.
     */
    public void showIatInvisble() {

        // 设置参数
        iatRecognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);

        iatRecognizer.setParameter(SpeechConstant.DOMAIN, "iat");

        if ("rate16k".equals("rate8k")) {
            iatRecognizer.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
        } else {
            iatRecognizer.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        }

        iatRecognizer.startListening(recognizerListener);

    }

    /**
     * Appends one history record as address=&&=title=&&=longitude=&&=latitude==== when alas is
     * true, or empties the history when it is false. For example, address "A", title "B" and point
     * (39.9, 116.4) add "A=&&=B=&&=116.4=&&=39.9====". lat must not be null when appending, and
     * alas is unboxed, so it must not be null either.
     */
    public void setAccess(Boolean alas, String history, String points,
                          LatLonPoint lat) {
        SharedPreferences sp = getSharedPreferences("location", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (alas) {
            String his = sp.getString("Point", "");
            // Longitude is stored before latitude; getAccess swaps them back when it builds the
            // point.
            String hitory = his + history + "=&&=" + points
                    + "=&&=" + lat.getLongitude()
                    + "=&&=" + lat.getLatitude()
                    + "====";
            editor.putString("Point", hitory);

        } else {
            editor.putString("Point", "");

        }
        // commit writes at once, so a getAccess in the next onResume sees the new record.
        editor.commit();
    }

    /**
     * 获取最近搜索的目的地
     */
    public void getAccess() {
        SharedPreferences sp = getSharedPreferences("location", Activity.MODE_PRIVATE);
        String his = sp.getString("Point", "");
        if (!his.equals("")) {
            // String.split drops the trailing empty piece after the final "====", so each element
            // is one full record.
            String[] h = his.split("====");
            if (histroyList != null) {
                histroyList.clear();
            }
            for (int i = 0; i < h.length; i++) {
                // Each record must hold four fields; an address or title that itself contains
                // "=&&=" or "====" would shift the fields.
                String[] y = h[i].split("=&&=");
                PoiLocation ai = new PoiLocation();
                ai.setAddress(y[0]);
                ai.setTitle(y[1]);
                // LatLonPoint takes latitude first, which is stored fourth, so the stored order is
                // reversed here.
                ai.setLat(new LatLonPoint(Double.valueOf(y[3]), Double.valueOf(y[2])));
                histroyList.add(ai);
            }
            btnClear.setVisibility(View.VISIBLE);
            histroyAdapter.refreshData(histroyList);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every change to the text starts a new search; onPoiSearched drops answers to earlier
        // queries.
        doSearchQuery(s.toString().trim());

    }

    protected void doSearchQuery(String searchText) {
        // Empty or blank input starts no search, and the previous results stay in the list.
        if (!StringUtil.isEmpty(searchText)) {
            // The search runs in the city code name held by the application object, with no
            // category filter.
            query = new PoiSearch.Query(searchText, "", application
                    .getCitycodeName());

            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);// 设置查第一页
            // A new search object is made per query, and query is kept so its result can be
            // matched later.
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();

        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

    }

    /**
     * Accepts a result only when rCode is 0 and its query equals the latest one, so slow answers
     * to older keystrokes cannot overwrite newer suggestions.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        if (rCode == 0) {

            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(query)) {
                    List<PoiItem> poiItems = result.getPois();
                    if (poiItems != null) {
                        prompList.clear();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiLocation ai = new PoiLocation();
                            // The shown address joins province name, area name and snippet with
                            // single spaces.
                            ai.setAddress(poiItems.get(i).getProvinceName() + " " + poiItems.get(i).getAdName() + " " + poiItems.get(i).getSnippet());
                            ai.setLat(poiItems.get(i).getLatLonPoint());
                            ai.setTitle(poiItems.get(i).getTitle());
                            prompList.add(ai);
                        }
                        prompAdapter.refreshData(prompList);
                        // A successful search with no places shows a short "no result" toast, and
                        // the list is left empty.
                        if (prompList.isEmpty()) {
                            ToastUtil.makeShortText(this, R.string.no_result);
                        }

                        // After each successful search the input's item-click listener is replaced
                        // by this anonymous one, which does what the et_input_destination branch
                        // of onItemClick does.
                        etInputDestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                PoiLocation poh2 = prompList.get(position);
                                // Same picker rule as in onItemClick: both extras must be set
                                // before the pick is returned to the caller.
                                if (!TextUtils.isEmpty(type)
                                        && !TextUtils.isEmpty(homeOrCompany)) {

                                    LatLonPoint lat = poh2.getLat();
                                    String title = poh2.getTitle();
                                    double latitude = lat.getLatitude();
                                    double longitude = lat.getLongitude();

                                    Intent intent = new Intent();
                                    intent.putExtra("location", "" + title);
                                    intent.putExtra("latitude", "" + latitude);
                                    intent.putExtra("longitude", "" + longitude);

                                    if ("home".equalsIgnoreCase(homeOrCompany)) {
                                        setResult(1, intent);
                                    } else if ("company".equalsIgnoreCase(homeOrCompany)) {
                                        setResult(2, intent);
                                    }
                                    finish();
                                    return;
                                }
                                // Outside picker mode the pick is saved to history, then
                                // PublishActivity is opened with type "5".
                                setAccess(true, poh2.getAddress(), poh2.getTitle(), poh2.getLat());

                                Intent intent4 = new Intent(ReleaseActivity.this, PublishActivity.class);
                                intent4.putExtra("type", "5");
                                intent4.putExtra("Title", poh2.getTitle());
                                intent4.putExtra("LatLat", poh2.getLat().getLatitude()
                                        + "");
                                intent4.putExtra("LatLong", poh2.getLat().getLongitude()
                                        + "");
                                startActivity(intent4);
                                ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                                        R.anim.hold);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The recognizer is cancelled before it is destroyed, so no callback runs on a finished
        // activity.
        if (iatRecognizer != null) {
            iatRecognizer.cancel();
            iatRecognizer.destroy();
        }

        if (recordDialog != null) {

            // The dialog is dismissed so its window does not outlive the activity.
            recordDialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request code 0 forwards all its extras to a new PublishActivity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PUBLISH) {
                if (data != null) {
                    Intent intent = new Intent(ReleaseActivity.this, PublishActivity.class);
                    intent.putExtras(data);
                    startActivity(intent);
                    ReleaseActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }

        }

        String location;
        String latitude;
        String longitude;
        // Result code 1 comes from a picker in home mode. The three strings are joined with '&'
        // and saved under "homelocation" only when all three are non-empty, so "Park", "39.9" and
        // "116.4" store "Park&39.9&116.4".
        if (resultCode == 1) {
            location = "";
            latitude = "";
            longitude = "";
            if (data != null) {
                location = data.getStringExtra("location");
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");
            }
            sp = getSharedPreferences("location", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                edit.putString("homelocation", location + "&" + latitude + "&" + longitude);
            }
            edit.commit();
            // 设置完家后获取一次 地址
            home = sp.getString("homelocation", "");
            setIconTheme();
        } else if (resultCode == 2) {
            location = "";
            latitude = "";
            longitude = "";
            if (data != null) {
                location = data.getStringExtra("location");
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");
            }
            sp = getSharedPreferences("location", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                edit.putString("companylocation", location + "&" + latitude + "&" + longitude);
            }
            edit.commit();
            company = sp.getString("companylocation", "");
            setIconTheme();
        }
    }

    /**
     * Does what a search pick does outside picker mode: saves the entry to history and opens
     * PublishActivity with type "5".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        PoiLocation poh1 = prompList.get(position);
        setAccess(true, poh1.getAddress(), poh1.getTitle(), poh1.getLat());

        Intent intent3 = new Intent(ReleaseActivity.this, PublishActivity.class);
        intent3.putExtra("type", "5");
        intent3.putExtra("Title", poh1.getTitle());
        intent3.putExtra("LatLat", poh1.getLat().getLatitude()
                + "");
        intent3.putExtra("LatLong", poh1.getLat().getLongitude()
                + "");
        startActivity(intent3);
        ReleaseActivity.this.overridePendingTransition(R.anim.fade,
                R.anim.hold);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 转成灰色
     */
    private static Bitmap getGreyImage(Bitmap old) {
        int height = old.getHeight();
        int width = old.getWidth();
        Bitmap news = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(news);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        paint.setColorFilter(filter);
        canvas.drawBitmap(old, 0, 0, paint);
        return news;
    }

}
