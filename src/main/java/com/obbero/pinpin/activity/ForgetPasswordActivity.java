/*
 * Handles password recovery by phone. One tap requests a verification code and locks that label
 * for 30 seconds. The finish button checks the phone, code, password length and confirmation
 * before sending the reset. Both requests go through AnsynHttpRequest on the Volley queue from
 * GlobalVariables and report to one callback, which tags each result and posts it to a Handler.
 * That Handler shows toasts, stores a returned token and closes the screen on success.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.TextWatcherUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvGetode;
    private Button btnFinish;

    private EditText etPhone;
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etNewPwds;
    private ImageView iv_back;
    /**
     * Created in onCreate and stopped in onDestroy, but the requests in this class go through
     * GlobalVariables.getRequestQueue rather than this queue.
     */
    private RequestQueue mQueue;
    /**
     * Replaced by a new timer on every code request; only the latest one is reachable for
     * cancelling.
     */
    private TimeCount countdown;
    private TextWatcherUtil textWatcher;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mQueue= Volley.newRequestQueue(this);
        setTitle("找回密码", true, 1, R.drawable.back, false, -1, -1);
        initView();
        initListener();



    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick or onFinish calls from touching the label of a destroyed
        // screen. The null checks cover a screen closed before any code was requested.
        if (countdown != null) {
            countdown.cancel();
        }
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
    private void initView(){
        tvGetode=(TextView)findViewById(R.id.tv_countdown);
        btnFinish=(Button)findViewById(R.id.btn_forgetpwd_finish);
        etPhone=(EditText)findViewById(R.id.et_forgetpwd_phone);
        etCode=(EditText)findViewById(R.id.et_forgetpwd_code);
        etNewPwd=(EditText)findViewById(R.id.et_forgetpwd_newpwd);
        etNewPwds=(EditText)findViewById(R.id.et_forgetpwd_newpwds);
        iv_back=(ImageView)findViewById(R.id.iv_back);
    }
    private void initListener(){

        // The watcher gets the bounds 6 and 16 and watches only the new-password field. Its result
        // code is read when finish is pressed, so the confirmation field is only compared for
        // equality.
        textWatcher=new TextWatcherUtil(6, 16, etNewPwd);
        etNewPwd.addTextChangedListener(textWatcher);

        registerBack();
        tvGetode.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_back://返回按钮
                finish();
                break;
            case R.id.tv_countdown://获取验证码
                String tphone=etPhone.getText().toString();
                // Empty or malformed numbers stop here, before any request is sent or the timer is
                // started.
                if (StringUtil.isEmpty(tphone)||!StringUtil.isPhoneNumberValid(tphone)){
                    ToastUtil.makeShortText(this,"请输入正确手机号");
                    return;
                }else {
                    String ttype = "2";

                    String url="https://api.rideshare.example:8080/v1/index.php?r=default/login/getCode";
                    String tmember="";
                    // The member value is "1" when the application reports the access type,
                    // otherwise "2"; submit uses the same mapping.
                    boolean type=application.isAccessType();
                    if (type){
                        tmember="1";
                    }else {
                        tmember="2";
                    }
                    modify(url, ttype, tphone, tmember);
                    // The timer starts as soon as the request is sent, not when the reply arrives,
                    // so a failed request still locks the label for 30 seconds.
                    countdown=new TimeCount(30000,1000);
                    countdown.start();
                }
                break;
            case R.id.btn_forgetpwd_finish:
                String phone=etPhone.getText().toString();
                if (StringUtil.isEmpty(phone)||!StringUtil.isPhoneNumberValid(phone)){
                    ToastUtil.makeShortText(this,"请输入正确手机号");
                    return;
                }else {
                    String code=etCode.getText().toString();
                    if (StringUtil.isEmpty(code)){
                        ToastUtil.makeShortText(this,"请输入验证码");
                        return;
                    }
                    String newPwd=etNewPwd.getText().toString();
                    if (StringUtil.isEmpty(newPwd)){
                        ToastUtil.makeShortText(this,"请输入新的登录密码");
                        return;
                    }
                    // Checks run in order and stop at the first failure: valid phone, code
                    // present, password present, watcher result equal to 3, then a match with the
                    // confirmation text.
                    if (textWatcher.getResultCode()!= 3) {
                        ToastUtil.makeShortText(this, "请输入6-16位的密码");
                        return;
                    }
                    String newPwds=etNewPwds.getText().toString();
                    if (!newPwd.equals(newPwds)){
                        ToastUtil.makeShortText(this,"两次输入密码不一致");
                        return;
                    }
                    //确定密码
                    String type = "";
                    boolean isaccess=application.isAccessType();
                    if (isaccess){
                        type="1";
                    }else {
                        type="2";
                    }
                    String url="https://api.rideshare.example:8080/v1/index.php?r=default/login/forgetPassword";
                    submit(url, newPwd, phone, type, code);
                }
                break;

        }

    }

    private final int REQUESTSGETSUCCESS=10001;
    private final int REQUESTSGETFAILURE=10002;
    /**
     * Sends the code request with request mode 2. Type, phone and member are appended to a URL
     * that already holds a query string, hence the leading ampersand; for example, type 2 and
     * member 1 yield "...getCode&type=2&phone=<number>&member=1".
     */
    private void modify(String url,String type,String phone,String member){
        showWaitDialog();
        // Request codes 10035 and 10036 are what the callback uses to tell the two calls apart.
        final int requestCode = 10035;
        int requestMode = 2;
        AnsynHttpRequest.requestGetOrPost(requestMode, this, url+"&"+"type="+type+"&"+"phone="+phone+"&"+"member="+member, map, callbackData, GlobalVariables.getRequestQueue(this), requestCode, null);
    }
    private void submit(String url,String password,String phone,String member,String code){
        showWaitDialog();
        final int requestCode = 10036;
        int requestMode = 1;
        // A fresh map carries phone, password, member and code, sent with request mode 1 instead
        // of in the URL.
        map=new HashMap();
        map.put("phone",phone);
        map.put("password",password);
        map.put("member",member);
        map.put("code",code);
        AnsynHttpRequest.requestGetOrPost(requestMode, this, url, map, callbackData, GlobalVariables.getRequestQueue(this), requestCode, null);
    }
    private ObserverCallBack callbackData=new ObserverCallBack() {
        @Override
        public void back(String jsonString, int requestCode, int responseCode, Object tag) {
            Message msg=new Message();
            // The wait dialog is dismissed for every reply before any branching, so it also closes
            // on failures and on pairs no case handles.
            dismissWaitDialog();
            // The outer switch compares responseCode with 10035 or 10036. The inner one compares
            // requestCode with 10000 for a reply to parse, or 40001 for a request that never
            // reached the server. Any other pair sends no message.
            switch (responseCode){

                case 10035://获取验证码
                    switch (requestCode){
                        case 10000:
                            // Code replies keep what set to 10035, which the handler matches
                            // directly; only reset replies use REQUESTSGETSUCCESS.
                            msg.what=responseCode;
                            try{
                                msg.obj= ParserUtil.parserCode(jsonString);
                            }catch (JSONException e){
                                e.printStackTrace();
                                msg.what=REQUESTSGETFAILURE;
                            }
                            mHandler.sendMessage(msg);
                            break;
                        case 40001://请求未传送到服务器
                            msg.what=REQUESTSGETFAILURE;
                            mHandler.sendMessage(msg);
                            break;
                    }
                    break;
                case 10036:
                    switch (requestCode){
                        case 10000:
                            msg.what=REQUESTSGETSUCCESS;
                            try{
                                msg.obj = ParserUtil.parserForgetPwd(jsonString);
                            }catch (JSONException e){
                                e.printStackTrace();
                                msg.what=REQUESTSGETFAILURE;
                            }
                            mHandler.sendMessage(msg);
                            break;
                        case 40001://请求未传送到服务器
                            msg.what=REQUESTSGETFAILURE;
                            mHandler.sendMessage(msg);
                    }
                    break;
            }
        }
    };

    /**
     * Built with the no-argument constructor while the activity is constructed, so messages run on
     * that thread's looper, where the toasts and finish happen.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            switch (msg.what){

                case REQUESTSGETFAILURE:
                    ToastUtil.makeShortText(ForgetPasswordActivity.this, getResources().getString(R.string.http_request_failed));
                    break;
                case REQUESTSGETSUCCESS://修改密码
                    bundle=(Bundle)msg.obj;
                    // State 1 means success: a token, when present, replaces the application's
                    // token before the screen closes. Other states show the server's message, or a
                    // default text when the bundle has none.
                    if(bundle.getInt("state")==1){
                        if(bundle.containsKey("token")){
                            application.setToken(bundle.getString("token"));
                        }
                        ToastUtil.makeShortText(ForgetPasswordActivity.this, "修改密码成功");
                        ForgetPasswordActivity.this.finish();
                    }else{
                        ToastUtil.makeShortText(ForgetPasswordActivity.this, bundle.getString("message", "失败"));
                    }
                    break;
                case 10035://获取验证码
                    bundle=(Bundle)msg.obj;
                    // A successful code request shows nothing; only failures produce a toast.
                    if(bundle.getInt("state")==1){
                        bundle.containsKey("code");
                    }else{
                        ToastUtil.makeShortText(ForgetPasswordActivity.this, bundle.getString("message", "失败"));
                    }
                    break;
            }
        }
    };

    //计时器类
    class TimeCount extends CountDownTimer {
        /**
         * Ticks once per second. With 30000 ms, onTick truncates the remaining time, so 29400 ms
         * left shows 29 seconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetode.setText("重新发送");
            tvGetode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label stays unclickable on every tick and becomes clickable again, with new
            // text, only in onFinish.
            tvGetode.setClickable(false);
            tvGetode.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
