package com.obbero.pinpin.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.TTSController;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    public GlobalVariables application;
    Bundle bundles = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        application = (GlobalVariables) context.getApplicationContext();
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                if (application.isSetupPush()&&application.isLogon()) {
                    bundles =ParserUtil.JGlJSON(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String bb = bundles.getString("t");
                    String role=bundles.getString("role");
                    if(role.equals("1")){
                        if (bb.equals("1")) {
                            redDot(context);
                            application.setMatching_P(application.getMatching_P() + 1);
                        } else if (bb.equals("2")) {
                            redDot(context);
                            application.setConduct_P(application.getConduct_P() + 1);
                        }
                        if(application.isAccessType()){
                            TTSController.getInstance(context).playText("使用的身份不正确");
                            ToastUtil.makeShortText(context,"使用的身份不正确,请在首页切换");
                            return;
                        }
                    }else if(role.equals("2")){
                        if (bb.equals("1")) {
                            application.setMatching_D(application.getMatching_D() + 1);
                            redDot(context);
                        } else if (bb.equals("2")) {
                            application.setConduct_D(application.getConduct_D() + 1);
                            redDot(context);
                        }
                        if(!application.isAccessType()){
                            TTSController.getInstance(context).playText("使用的身份不正确");
                            ToastUtil.makeShortText(context,"使用的身份不正确,请在首页切换");
                            return;
                        }
                    }
                    if (bb.equals("3")) {
                        TTSController.getInstance(context).playText("乘客支付成功");
                    } else if (bb.equals("1")) {
                        TTSController.getInstance(context).playText("有人申请您的路线");
                        if(!getActivityName(context).equals("com.obbero.pinpin.activity.MainWeixinTitleRightsActivity")){
                            if(isRunningForeground(context)){
                                Intent intents = new Intent(context, MainWeixinTitleRightsActivity.class);
                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intents.putExtra("Jid", notifactionId);
                                context.startActivity(intents);
                            }

                        }
                    } else if (bb.equals("2")) {
                        TTSController.getInstance(context).playText("有一条拼车请求");
                        if(!getActivityName(context).equals("com.obbero.pinpin.activity.MainWeixinTitleRightActivity")){
                            if(isRunningForeground(context)){
                                Intent intents = new Intent(context, MainWeixinTitleRightActivity.class);
                                intents.putExtra("Jid", notifactionId);
                                intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intents);
                            }
                        }
                    }else if(bb.equals("4")){
                        TTSController.getInstance(context).playText("乘客与您进行摇一摇游戏");
                        if(isRunningForeground(context)){
                            JPushInterface.clearNotificationById(context, notifactionId);
                            Intent intents = new Intent(context, GamesActivity.class);
                            intents.putExtras(bundle);
                            intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intents);
                        }
                    }
                } else {
                    JPushInterface.clearNotificationById(context, notifactionId);
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                bundles =ParserUtil.JGlJSON(bundle.getString(JPushInterface.EXTRA_EXTRA));
                String bb = bundles.getString("t");
                String role =bundles.getString("role");
                if(role.equals("1")){
                    if(application.isAccessType()){
                        TTSController.getInstance(context).playText("使用的身份不正确");
                        ToastUtil.makeShortText(context,"使用的身份不正确,请在首页切换");
                        return;
                    }
                    if (bb.equals("1")) {
                        int count=application.getMatching_P()-1;
                        if(count<=0){
                            count=0;
                        }
                        application.setMatching_P(count);
                        redDot(context);
                    } else if (bb.equals("2")) {
                        int count=application.getConduct_P()-1;
                        if(count<=0){
                            count=0;
                        }
                        application.setConduct_P(count);
                        redDot(context);
                    }
                }else if(role.equals("2")){
                    if(!application.isAccessType()){
                        TTSController.getInstance(context).playText("使用的身份不正确");
                        ToastUtil.makeShortText(context,"使用的身份不正确,请在首页切换");
                        return;
                    }
                    if (bb.equals("1")) {
                        int count=application.getMatching_D()-1;
                        if(count<=0){
                            count=0;
                        }
                        application.setMatching_D(count);
                        redDot(context);
                    } else if (bb.equals("2")) {
                        int count=application.getConduct_D()-1;
                        if(count<=0){
                            count=0;
                        }
                        application.setConduct_D(count);
                        redDot(context);
                    }
                }
                if (bb.equals("1")) {
                    Intent intent1 = new Intent(context, ByOtherInviteActivity.class);
                    intent1.putExtras(bundle);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (bb.equals("2")) {
                    Intent intent1 = new Intent(context, OrderActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if(bb.equals("4")){
                    Intent intent1 = new Intent(context, GamesActivity.class);
                    intent1.putExtras(bundle);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }else if(bb.equals("3")) {
                   ToastUtil.makeShortText(context,"乘客支付成功");
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

            }
        }
    }

    public void redDot(Context context){
        Intent intentobd = new Intent("com.pinpin.accesstype");
        intentobd.putExtra("TYPE","reddot");
        intentobd.putExtra("isaccesstype",!application.isAccessType());
        context.sendBroadcast(intentobd);
    }
    public String getActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String activityName = cn.getClassName();
        return activityName;
    }
    public boolean isRunningForeground(Context c) {
        String packageName = getPackageName(c);
        String topActivityClassName = getTopActivityName(c);
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            return true;
        } else {
            return false;
        }
    }
    public String getTopActivityName(Context context) {
        String topActivityClassName=null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null){
            ComponentName f=runningTaskInfos.get(0).topActivity;
            topActivityClassName=f.getClassName();
        }
        return topActivityClassName;
    }
    public String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

}
