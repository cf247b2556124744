/*
 * Shows a sharing screen whose link text, read once from the layout, is sent to a social platform
 * through ShareSDK. Tapping the share row opens a full-width popup of platform buttons at the
 * bottom. Each platform button closes the popup, builds ShareParams with the fixed title and the
 * captured text, and hands them to that platform with the action listener supplied by ShareUtil. A
 * separate path, startApi to shareApp, sends an HTTP request tagged 10046, and callbackData
 * reports its result as a toast.
 */
package com.obbero.pinpin.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.utils.ShareUtil;
import com.obbero.pinpin.utils.ToastUtil;

public class ShareActivity extends BaseActivity implements View.OnClickListener, ShareUtil.CanUseAPI {

    /**
     * Content of the popup, inflated in init; the four platform rows and the cancel button are
     * looked up inside it.
     */
    private View popview;
    private PopupWindow pw;
    private TextView tv_btn_pop;
    private RelativeLayout relative_wechat, relative_qq, relative_space, relative_sinawebo, rl_share, rl_background;
    private TextView tv_cancel, tv_share, tv_content;
    private ShareUtil shareUtil;
    /**
     * Captured once in init from tv_linkcontent, so later changes to that TextView do not reach
     * the share methods.
     */
    private String shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_moreinshare);
        setTitle("分享", true, 1, R.drawable.back, false, 1, R.drawable.back);
        // init must run before initListener, because initListener attaches this activity to views
        // that init looks up.
        init();
        initListener();

    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
        relative_wechat.setOnClickListener(this);
        relative_qq.setOnClickListener(this);
        relative_space.setOnClickListener(this);
        relative_sinawebo.setOnClickListener(this);
        rl_share.setOnClickListener(this);
    }

    private void init() {
        // The SDK is initialised here, before any share method asks ShareSDK for a platform.
        ShareSDK.initSDK(this);
        registerBack();
        // This activity is passed to ShareUtil both as the context and as its CanUseAPI.
        shareUtil = new ShareUtil(this, this);
        popview = View.inflate(this, R.layout.pop_moreinshare, null);
        // The popup is created without a size; the width and height set below make it a full-width
        // strip only as tall as its content.
        pw = new PopupWindow(popview);
        // 点击其他地方消失
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        // A focusable popup takes key events, so the back key closes it instead of the activity.
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.MyPopupAnimation);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 主界面的
        tv_btn_pop = (TextView) findViewById(R.id.tv_share_btn);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_content = (TextView) findViewById(R.id.tv_linkcontent);
        // The text is read once here and reused by every share method.
        shareContent = tv_content.getText().toString();
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        // 弹出框的
        tv_cancel = (TextView) popview.findViewById(R.id.tv_cancel);
        relative_wechat = (RelativeLayout) popview.findViewById(R.id.relative_wechat);
        relative_qq = (RelativeLayout) popview.findViewById(R.id.relative_qq);
        relative_space = (RelativeLayout) popview.findViewById(R.id.relative_space);
        relative_sinawebo = (RelativeLayout) popview.findViewById(R.id.relative_sinawebo);
    }

    @Override
    public void onClick(View arg0) {
        // Each platform case dismisses the popup before sharing, so the popup is already gone when
        // the platform takes over; view ids not listed here do nothing.
        switch (arg0.getId()) {
            case R.id.relative_wechat:
                pw.dismiss();
                shareWe();
                break;
            case R.id.tv_cancel:
                pw.dismiss();
                break;
            case R.id.relative_space:
                pw.dismiss();
                shareQQZone();
                break;
            case R.id.relative_sinawebo:
                pw.dismiss();
                shareSinaWeibo();
                break;
            case R.id.relative_qq:
                pw.dismiss();
                shareQQ();
                break;
            case R.id.rl_share:
                // 显示窗口
                pw.showAtLocation(arg0, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
        }
    }

    /**
     * Sends the title and captured text to Sina Weibo without setting a share type, unlike the
     * WeChat methods.
     */
    private void shareSinaWeibo() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("拼拼");
        sp.setText(shareContent);
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        sina.setPlatformActionListener(shareUtil.getPlatformActionListener());
        sina.share(sp);
    }

    /**
     * Same plain-text share as shareWe, but aimed at WechatMoments instead of Wechat.
     */
    private void shareWeChat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("拼拼");
        sp.setText(shareContent);
        sp.setShareType(Platform.SHARE_TEXT);
        Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
        weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());
        weChat.share(sp);
    }

    /**
     * Sends a plain-text share (SHARE_TEXT) to a WeChat chat.
     */
    private void shareWe() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("拼拼");
        sp.setText(shareContent);
        sp.setShareType(Platform.SHARE_TEXT);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(shareUtil.getPlatformActionListener());
        weChat.share(sp);
    }

    /**
     * QZone sharing also sets a title link, a site name and a site link besides the title and
     * text.
     */
    private void shareQQZone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("拼拼");
        sp.setText(shareContent);

        sp.setTitleUrl("http://www.baidu.com");
        sp.setSite("拼拼");
        sp.setSiteUrl("http://sharesdk.cn");
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(shareUtil.getPlatformActionListener());
        qzone.share(sp);
    }

    /**
     * Uses the same parameters as shareQQZone but sends them to the QQ platform.
     */
    private void shareQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("拼拼");
        sp.setText(shareContent);

        sp.setTitleUrl("http://www.baidu.com");
        sp.setSite("拼拼");
        sp.setSiteUrl("http://sharesdk.cn");
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(shareUtil.getPlatformActionListener());
        qq.share(sp);
    }

    @Override
    public void startApi() {
        shareApp();
    }

    /**
     * Shows the wait dialog and builds the request URL from the uid and token in the application
     * object; the tag 10046 comes back as the callback's method argument.
     */
    private void shareApp() {
        showWaitDialog();
        String url = "https://carpool.example:8080/v1/index.php?r=default/person/shareApp&uid=" + application.getUid() + "&token=" + application.getToken();
        AnsynHttpRequest.requestGetOrPost(2, ShareActivity.this, url, map,
                callbackData, GlobalVariables.getRequestQueue(this), 10046, null);
    }

    private ObserverCallBack callbackData = new ObserverCallBack() {
        @Override
        public void back(String data, int encoding, int method, Object callbackObject) {
            // The wait dialog is dismissed only for tag 10046; encoding 10000 shows a success
            // toast, 40001 a failure toast, and any other encoding shows nothing.
            switch (method) {
                case 10046:
                    dismissWaitDialog();
                    switch (encoding) {
                        case 10000:
                            ToastUtil.makeShortText(ShareActivity.this, "访问网络成功");

                            break;
                        case 40001:
                            ToastUtil.makeShortText(ShareActivity.this, "访问网络失败");

                            break;
                    }

                    break;

            }
        }
    };

}
