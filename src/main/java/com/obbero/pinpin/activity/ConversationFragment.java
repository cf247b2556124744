/*
 * Shows a list of group conversations built in initView from two fixed entries (logo, gname, msg,
 * unread, notice) and drawn by MsgAdapter. Tapping a row opens GroupChatActivity with that row's
 * group name, the group type extra and an empty group id. clear empties the list field and asks
 * the adapter to redraw.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.MsgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConversationFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listview;

    private MsgAdapter adapter;

    private ArrayList<Map<String, String>> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means layout parameters on the layout's root are not
        // resolved against any container.
        View view = inflater.inflate(R.layout.layout_conversation_fragment, null);
        initView(view);
        setListener();
        return view;
    }

    private void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview);

        list = new ArrayList<Map<String, String>>();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("logo", "");
        map.put("gname", "燕郊至立水桥拼车");
        map.put("msg", "哈哈哈哈哈");
        map.put("unread", "100");
        map.put("notice", "1");
        list.add(map);

        map = new HashMap<String, String>();
        map.put("logo", "");
        map.put("gname", "望京到四惠拼车");
        map.put("msg", "Tom:哈哈哈哈哈");
        map.put("unread", "264");
        map.put("notice", "0");
        list.add(map);

        adapter = new MsgAdapter(getActivity(), list, 1);
        listview.setAdapter(adapter);
    }

    private void setListener() {
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into list, so list must keep the same order as the
        // rows the adapter shows.
        String gname = list.get(position).get("gname");
        Intent intent = new Intent(getActivity(), GroupChatActivity.class);
        intent.putExtra("action_key_type", "action_key_type_group");
        intent.putExtra("action_key_group_name", gname);
        // The group id is sent as an empty string, so GroupChatActivity receives only the group
        // name to identify the group.
        intent.putExtra("action_key_group_id", "");
        startActivity(intent);
    }

    /**
     * Call this only after onCreateView has run, because list and adapter are created in initView
     * and are null before that.
     */
    public void clear() {
        list.clear();
        adapter.notifyDataSetChanged();
    }

}
