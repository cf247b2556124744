/*
 * Lets the user give a star rating, written feedback and optional labels. onCreate calls init to
 * bind views and read the info_id and record_id extras, then fetches the selectable labels at
 * once. Both network calls share dataCallback, which branches on the method value: 10019 for the
 * label list, 10049 for the comment submit. It forwards each result to handler as a Message.
 * handler either builds toggleable label views or reports the submit outcome. labelIds is the
 * shared state: label taps add or remove ids, and onClick joins them into the comment request.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @ClassName: CommentUserActivity
 * @Description: 评价
 */
public class CommentUserActivity extends BaseActivity implements View.OnClickListener {
    private RatingBar ratingbar;
    private EditText etCommend;
    private Button btnCommit;
    private LinearLayout labelContainer;
    private String info_id;
    private String record_id;
    /**
     * Holds the ids of labels currently toggled on, in the order they were selected. The click
     * listener in addLabel keeps it free of duplicates.
     */
    private List<String> labelIds = new ArrayList<String>();


    /**
     * These are the handler codes for a fetched label list and for any failure. A submit result
     * instead reuses 10049 itself as its code.
     */
    private static final int REQUESTSGETSUCCESS = 10001;
    private static final int REQUESTSGETFAILURL = 10002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_userinfo);
        setTitle("评价", true, 1, R.drawable.back, false, -1, -1);
        init();

        // The label request starts after init, so labelContainer is already bound by the time
        // handler adds label views.
        getLabelList();
    }

    private void init() {
        registerBack();
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        etCommend = (EditText) findViewById(R.id.et_commend);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        labelContainer = (LinearLayout) findViewById(R.id.layout_label_container);
        btnCommit.setOnClickListener(this);

        info_id = getIntent().getStringExtra("info_id");
        record_id = getIntent().getStringExtra("record_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String commend = etCommend.getText().toString().trim();
                if (TextUtils.isEmpty(commend)) {
                    ToastUtil.makeShortText(this, "请输入您的评价");
                    return;
                }
                float rating = ratingbar.getRating();
                // A rating of 0 means no star was chosen, so the submit is refused before any
                // request is made.
                if (rating == 0) {
                    ToastUtil.makeShortText(this, "您还没有评分");
                    return;
                }

                // Joins the selected ids with commas, for example ["3","7","9"] becomes "3,7,9".
                // With nothing selected the label is an empty string.
                StringBuffer label = new StringBuffer();
                if (labelIds.size() > 0) {
                    for (int i = 0; i < labelIds.size(); i++) {
                        label.append(labelIds.get(i));
                        if (i != labelIds.size() - 1) {
                            label.append(",");
                        }
                    }
                }

                // When info_id is missing, both ids are sent as empty strings, even if record_id
                // had a value.
                if (StringUtil.isEmpty(info_id)) {
                    info_id = "";
                    record_id = "";
                }

                String url;
                // application.isAccessType() picks the endpoint: true posts to circuit/comment,
                // false posts to line/comment. The request fields are the same either way.
                if (application.isAccessType()) {
                    url = "https://api.example:8080/v1/index.php?r=default/circuit/comment";
                } else {
                    url = "https://api.example:8080/v1/index.php?r=default/line/comment";
                }

                // The rating is sent as float text, for example four stars becomes "4.0".
                comment(url, application.getUid(), application.getToken(), info_id, record_id,
                        String.valueOf(rating),
                        label.toString(), commend);

                break;
            default:
                break;
        }
    }


    /**
     * Adds one TextView per entry, taking its text from "name" and keeping "id" as a tag. All
     * views go into a single LinearLayout, which is horizontal by default; it is created on the
     * first item and appended to labelContainer. Each view stores its selection flag and its id as
     * view tags, so its click listener can toggle itself without outside lookups.
     */
    protected void addLabel(ArrayList<Map<String, String>> list) {
        LinearLayout layout = null;
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String id = map.get("id");
            String name = map.get("name");
            // The row layout is created only when i == 0, so the list must not be empty. handler
            // checks size > 0 before calling this method.
            if (i == 0) {
                layout = new LinearLayout(this);
                labelContainer.addView(layout);
            }
            final TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Applies a left margin of 10, converted with Utils.dip2px, so adjacent labels do not
            // touch.
            params.setMargins(Utils.dip2px(this, 10), 0, 0, 0);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.shape_btn_coral_rect);
            tv.setTextColor(getResources().getColor(R.color.white));
            int padding = Utils.dip2px(this, 5);
            tv.setPadding(padding, padding, padding, padding);
            // label_state starts false, matching the unselected background set just above.
            tv.setTag(R.id.label_state, false);
            tv.setTag(R.id.label_id, id);
            tv.setText(name);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag, swaps between the plain and _pre backgrounds, and
                    // updates labelIds to match. The contains checks stop an id from being added
                    // twice or removed when absent.
                    if ((Boolean) tv.getTag(R.id.label_state)) {
                        tv.setTag(R.id.label_state, false);
                        tv.setBackgroundResource(R.drawable.shape_btn_coral_rect);
                        if (labelIds.contains(tv.getTag(R.id.label_id))) {
                            // getTag returns Object, so this calls List.remove(Object) and removes
                            // by value, not by index.
                            labelIds.remove(tv.getTag(R.id.label_id));
                        }
                    } else {
                        tv.setTag(R.id.label_state, true);
                        tv.setBackgroundResource(R.drawable.shape_btn_coral_rect_pre);
                        if (!labelIds.contains(tv.getTag(R.id.label_id))) {
                            labelIds.add((String) tv.getTag(R.id.label_id));
                        }
                    }
                }
            });
            layout.addView(tv);
        }

    }


    /**
     * @param uid      用户id
     * @param token    用户token
     * @param info_id  星运-id
     * @param id       订单id
     * @param rank     评分
     * @param label    标签
     * @param content  评论内容
     */
    private void comment(String url, String uid, String token, String info_id, String id, String rank, String label, String content) {
        showWaitDialog();
        // Replaces the inherited map so the comment fields do not mix with entries from an earlier
        // request.
        map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("info_id", info_id);
        map.put("id", id);
        map.put("rank", rank);
        map.put("label", label);
        map.put("content", content);
        // 10049 is passed here and matches the method case in dataCallback that handles the submit
        // reply.
        AnsynHttpRequest.requestGetOrPost(1, this, url, map, dataCallback, GlobalVariables.getRequestQueue(this), 10049, null);
    }


    private void getLabelList() {
        showWaitDialog();
        // 10019 is passed here and matches the method case in dataCallback that handles the
        // label-list reply.
        AnsynHttpRequest.requestGetOrPost(2, this, "https://api.example:8080/v1/index.php?r=default/owner/labelList", map, dataCallback, GlobalVariables.getRequestQueue(this), 10019, null);
    }


    private ObserverCallBack dataCallback = new ObserverCallBack() {

        @Override
        public void back(String data, int encoding, int method, Object obj) {
            dismissWaitDialog();
            // Exactly one Message is built per callback. Encoding values other than 10000 and
            // 40001 send nothing, so the screen is left unchanged.
            Message msg = new Message();
            switch (method) {
                case 10019:
                    switch (encoding) {
                        case 10000:
                            msg.what = REQUESTSGETSUCCESS;
                            msg.obj = data;
                            handler.sendMessage(msg);
                            break;
                        case 40001:
                            msg.what = REQUESTSGETFAILURL;
                            handler.sendMessage(msg);
                            break;
                    }
                    break;
                case 10049:
                    switch (encoding) {
                        case 10000:
                            msg.what = 10049;
                            try {
                                // The submit reply is parsed here, before reaching handler, so a
                                // JSONException can switch the message to the failure code
                                // instead.
                                msg.obj = ParserUtil.parserJson(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msg.what = REQUESTSGETFAILURL;
                            }
                            handler.sendMessage(msg);
                            break;
                        case 40001:
                            msg.what = REQUESTSGETFAILURL;
                            handler.sendMessage(msg);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUESTSGETSUCCESS:
                    try {
                        // The label list is parsed on the handler side. Labels are added only when
                        // state is 1 and the list is non-empty; a parse error is only logged.
                        Bundle bundle = ParserUtil.parserLabelList((String) msg.obj);
                        if (bundle != null) {
                            int state = bundle.getInt("state");
                            if (state == 1) {
                                ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle.getSerializable("list");
                                if (list != null && list.size() > 0) {
                                    addLabel(list);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Failures from either request end without feedback; the wait dialog was already
                // dismissed in dataCallback.
                case REQUESTSGETFAILURL:
                    break;
                case 10049:
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle != null) {
                        int state = bundle.getInt("state");
                        if (state == 1) {
                            ToastUtil.makeShortText(CommentUserActivity.this, "成功");
                            finish();
                        } else {
                            // When state is not 1, the server's message is shown. getString with a
                            // default returns "失败" when the key is missing.
                            ToastUtil.makeShortText(CommentUserActivity.this, bundle.getString("message", "失败"));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
