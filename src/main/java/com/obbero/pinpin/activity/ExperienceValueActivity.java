/*
 * Shows a fixed table of ways to earn level points. The screen sets its title with a back icon,
 * then fills a list view from ten hard-coded rows. Each row is a map with a "description" text and
 * a "count" string, and all ten reach the adapter in one refresh. No data comes from the network
 * or from intent extras.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.ExperienceValueAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ExperienceValueActivity extends BaseActivity{

    private ListView experienceListView;
    private ExperienceValueAdapter experienceAdapter;
    /**
     * Every entry is a raw HashMap using the same two keys, "description" and "count", with the
     * count held as a string rather than a number.
     */
    private ArrayList experienceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_value);
        setTitle("等级值介绍", true, 1, R.drawable.back, false, -1, -1);
        initView();
    }

    private void initView(){

        experienceListView=(ListView)findViewById(R.id.lv_experience_value);
        experienceAdapter = new ExperienceValueAdapter(this);
        // The adapter is attached while it is still empty; rows appear only once refreshData runs
        // at the end of this method.
        experienceListView.setAdapter(experienceAdapter);
        experienceList = new ArrayList();
        HashMap map1=new HashMap();
        map1.put("description", "发布拼车路线，请求(每天最多20)");
        map1.put("count", "10");
        // Rows are shown in the order they are added here.
        experienceList.add(map1);
        HashMap map2=new HashMap();
        map2.put("description", "完成订单(每天最多20—双方加)");
        map2.put("count", "10");
        experienceList.add(map2);
        HashMap map3=new HashMap();
        map3.put("description", "评价对方(每天最多20)");
        map3.put("count", "5");
        experienceList.add(map3);
        HashMap map4=new HashMap();
        map4.put("description", "分享应用(每人限一次)");
        map4.put("count", "20");
        experienceList.add(map4);
        HashMap map5=new HashMap();
        map5.put("description", "第一次完成订单(每人限一次)");
        map5.put("count", "100");
        experienceList.add(map5);
        HashMap map6=new HashMap();
        map6.put("description", "分享拼车请求(每天最多10)");
        map6.put("count", "5");
        experienceList.add(map6);
        HashMap map7=new HashMap();
        map7.put("description", "邀请新用户成功");
        map7.put("count", "20");
        experienceList.add(map7);
        HashMap map8=new HashMap();
        // This row's count of 50 is the cap given in its own text: ten points for each of the five
        // listed profile items.
        map8.put("description", "完善个人资料(上传头像，设置上下班信息，设置被保险人，设置提现方式，绑定社交媒体账号——每加一项加10，最多加50)");
        map8.put("count", "50");
        experienceList.add(map8);
        HashMap map9=new HashMap();
        map9.put("description", "初次成功创建群(每人限一次)");
        map9.put("count", "20");
        experienceList.add(map9);
        HashMap map10=new HashMap();
        map10.put("description", "初次加入群(每人限一次)");
        map10.put("count", "20");
        experienceList.add(map10);
        experienceAdapter.refreshData(experienceList);

        registerBack();
    }
}
