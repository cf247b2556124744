/*
 * Runs the launch screen and decides where the user goes next. On a device below API level 14 it
 * shows a toast and finishes after 3 seconds. Otherwise a per-version preference flag sends a
 * first run to IntroductionActivity; later runs check for an update after 1 second and post a
 * fallback redirect (run) for 5 seconds. The update reply passes from callbackData through
 * mHandler to updataApkAnalysis, which either shows an update popup or calls redirect. The static
 * winDialog is shared with run, which skips the redirect while the popup is showing.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.updateVersion.UpdateVersionService;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 功    能：引导页面
 */
public class SplashActivity extends BaseActivity implements Runnable {

    /**
     * Message codes that callbackData sends to mHandler for a successful or failed version
     * request.
     */
    private final int updataApkSUCCESS = 10001;
    private final int updataApkFAILURE = 10002;
    private String url;
    private GlobalVariables application;
    public static Dialog downLoadDialog;
    /**
     * Static so that run and onDestroy can see the popup made in showWinDialog.
     */
    static PopupWindow winDialog;
    /**
     * Posts the 5-second fallback that runs this activity's run; onDestroy removes it.
     */
    Handler handlers = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        // Used only on the unsupported-version branch, where it finishes the activity from the
        // Timer's thread.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                finish();
            }
        };
        Timer timer = new Timer();
        if (getAndroidSDKVersion() < 14) {
            ToastUtil.makeShortText(SplashActivity.this, "暂不支持低版本的手机系统");
            timer.schedule(task, 3000);
        } else {
            // The timer is not needed on this branch, so it is cancelled at once and its thread is
            // stopped.
            timer.cancel();
            PackageManager pms = getPackageManager();
            PackageInfo pis = null;
            try {
                pis = pms.getPackageInfo("com.obbero.pinpin", 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The preference file name includes versionName, so a different version name reads a
            // different file, where an absent "FIRST" key defaults to true and the introduction is
            // shown.
            SharedPreferences setting = getSharedPreferences("FIRST" + pis.versionName, 0);
            Boolean user_first = setting.getBoolean("FIRST", true);
            if (user_first == true) {
                Intent intent = new Intent(SplashActivity.this, IntroductionActivity.class);
                startActivity(intent);
                finish();
            } else {
                try {
                    PackageManager pm = getPackageManager();
                    PackageInfo pi = pm.getPackageInfo("com.obbero.pinpin", 0);
                    String versionName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Fallback after 5 seconds: run redirects unless the update popup is showing.
                handlers.postDelayed(this, 5000);
                Handler handler = new Handler();
                // The update check starts after 1 second; tag 10016 is matched again in
                // callbackData.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        //检测更新
                        updataApkInterface(10016);
                    }
                }, 1000);
            }

        }
    }

    /**
     * Parses the Build.VERSION.SDK string; if parsing fails the result stays 0, which is below 14
     * and is treated as unsupported.
     */
    private int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    /**
     * Sends the app's own versionCode as a query parameter; logo is passed as the request tag and
     * returns as the callback's method argument.
     */
    private void updataApkInterface(int logo) {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int code = pi.versionCode;
        String url = "https://carpool.example:8080/v1/index.php?r=default/login/version&version=" + code;
        AnsynHttpRequest.requestGetOrPost(2, SplashActivity.this, url, null,
                callbackData, GlobalVariables.getRequestQueue(this), logo, null);
    }

    /**
     * The application flag picks HomeActivity when true and IdentitySelectorActivity otherwise;
     * finish keeps the splash screen off the back stack.
     */
    private void redirect() {
        Intent intent = null;
        application = (GlobalVariables) getApplicationContext();
        if (application.isIschooseAccessType()) {
            intent = new Intent(SplashActivity.this, HomeActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, IdentitySelectorActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Wraps the reply in a Message for mHandler: encoding 10000 carries the body in obj, 40001
     * carries only the failure code, and any other encoding sends nothing, which leaves the
     * redirect to the 5-second fallback.
     */
    private ObserverCallBack callbackData = new ObserverCallBack() {
        @Override
        public void back(String data, int encoding, int method, Object callbackObject) {
            Message msg = new Message();
            switch (method) {
                case 10016:
                    switch (encoding) {
                        case 10000:
                            msg.what = updataApkSUCCESS;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                            break;
                        case 40001:
                            msg.what = updataApkFAILURE;
                            mHandler.sendMessage(msg);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Created as a field while the activity is built, so messages are handled on the main thread
     * where UI work is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissWaitDialog();
            // A success message with a null body does nothing here; a failure message redirects at
            // once.
            switch (msg.what) {
                case updataApkSUCCESS:
                    if (msg.obj != null) {
                        updataApkAnalysis(msg.obj.toString());
                    }
                    break;
                case updataApkFAILURE:
                    redirect();
                    break;

            }
        }
    };

    /**
     * Only state "1" is acted on: result "1" reads url and desc and shows the update popup, while
     * "0" or "2" redirects. A reply such as state "1", result "0" goes straight to redirect.
     * Invalid JSON or a missing key throws and also redirects; any other state or result value
     * leaves the redirect to the fallback.
     */
    private void updataApkAnalysis(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String result = object.getString("result");
            if (object.getString("state").equals("1")) {
                if (result.equals("1")) {

                    url = object.getString("url");
                    String desc = object.getString("desc");
                    showWinDialog(SplashActivity.this, url, desc);
                } else if (result.equals("0")) {
                    redirect();
                } else if (result.equals("2")) {
                    redirect();
                }
            }
        } catch (Exception e) {
            redirect();
            e.printStackTrace();
        }
    }

    /**
     * The first button starts the download and then redirects, the second button only redirects,
     * and a touch outside the popup dismisses it and redirects.
     */
    private void showWinDialog(Context context, final String url, String desc) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_weixin_top_rights, null);
        winDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView btn_game_win_check_price = (TextView) view.findViewById(R.id.btn_game_win_check_price);
        TextView btn_game_win_share = (TextView) view.findViewById(R.id.btn_game_win_share);
        LinearLayout ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
        ll_dialog.setVisibility(View.VISIBLE);
        TextView tv_describe = (TextView) view.findViewById(R.id.textView2);
        tv_describe.setText(desc);
        btn_game_win_check_price.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                downloadApk(url);
                redirect();
            }
        });
        btn_game_win_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                redirect();
            }
        });
        winDialog.setOutsideTouchable(true);
        winDialog.setFocusable(true);
        winDialog.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside are consumed here; all other events return false and get the
                // popup's normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    winDialog.dismiss();
                    redirect();
                    return true;
                }
                return false;
            }
        });

        // If showing throws, the exception is dropped and winDialog is left created but not
        // showing, so the fallback run will still redirect.
        try {
            winDialog.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Starts the downloadApkThread of an UpdateVersionService built with this activity and the
     * url; the click handler then calls redirect right away.
     */
    private void downloadApk(String url) {
        UpdateVersionService update = new UpdateVersionService(SplashActivity.this, url);
        UpdateVersionService.downloadApkThread apkfiles = update.new downloadApkThread();
        apkfiles.start();
    }

    @Override
    public void run() {
        if (winDialog != null) {
            if (!winDialog.isShowing()) {
                redirect();
            }
        } else {
            redirect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the delayed fallback redirect must not fire after leaving this screen
        handlers.removeCallbacks(this);
        // winDialog is static and outlives this instance, so it is dismissed and cleared to keep a
        // later instance's run from seeing this popup.
        if (winDialog != null) {
            winDialog.dismiss();
            winDialog = null;
        }
    }
}
