/*
 * Shows a list of activity entries fetched from the server and opens the tapped entry's page in
 * WebBrowserActivity. onCreate calls inits, which wires the back button and the list and then
 * calls getShuffling to send a request tagged 10022 through AnsynHttpRequest. The shared callBack
 * parses the reply, replaces DriversOrPassengerConductData and pushes it to the adapter.
 * onItemClick reads that same list to build the page URL with uid and token, so taps find rows
 * only after a successful reply. Leaving through the title button or system back also starts
 * HomeActivity with isRefresh false.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.PagesHoldAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能描述：活动
 */
public class PagesHoldActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    LinearLayout ll_title_left;

    CustomListView lvDriversOrPassengerConduct;
    /**
     * Rows from the last successful parse; onItemClick indexes into this list, so it must be the
     * same list the adapter was last refreshed with.
     */
    private ArrayList<Map<String, String>> DriversOrPassengerConductData = new ArrayList<>();
    private PagesHoldAdapter DPconductadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pageshold);
        Utils.addActivity(this);
        setTitle("活动", true, 1, R.drawable.back, false, 1, R.drawable.back);
        // inits looks up views from layout_pageshold, so it has to run after setContentView.
        inits();
    }

    @SuppressLint("NewApi")
    private void inits() {
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        // The title button goes through onBackPressed, so it also starts HomeActivity like the
        // system back key.
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lvDriversOrPassengerConduct = (CustomListView) findViewById(R.id.lv);
        lvDriversOrPassengerConduct.setDivider(getResources().getDrawable(R.color.unify_gray_2));
        lvDriversOrPassengerConduct.setDividerHeight(Utils.dip2px(PagesHoldActivity.this, 17));
        lvDriversOrPassengerConduct.setFooterDividersEnabled(false);
        // Pull-to-refresh and load-more are both off, so the list only ever shows the single
        // response requested in inits.
        lvDriversOrPassengerConduct.setCanRefresh(false);
        lvDriversOrPassengerConduct.setCanLoadMore(false);
        lvDriversOrPassengerConduct.setOnItemClickListener(this);
        DPconductadapter = new PagesHoldAdapter(this);
        lvDriversOrPassengerConduct.setAdapter(DPconductadapter);
        getShuffling("https://api.carpool.example:8080/v1/index.php?r=default/person/shuffling", application.getUid(), application.getToken());
    }

    private void getShuffling(String url, String uid, String token) {
        // uid and token are joined with "&", so the given url must already carry a "?" query.
        url = url + "&" + "uid=" + uid + "&token=" + token;
        AnsynHttpRequest.requestGetOrPost(2, PagesHoldActivity.this, url, null, callBack, GlobalVariables.getRequestQueue(PagesHoldActivity.this), 10022, null);
    }

    private ObserverCallBack callBack = new ObserverCallBack() {

        @Override
        public void back(String data, int encoding, int method, Object postObj) {
            // The wait dialog is closed for every response, before the tag or encoding is checked.
            dismissWaitDialog();
            // method carries the tag 10022 passed in getShuffling; any other tag, and any encoding
            // other than 10000, is ignored.
            switch (method) {
                case 10022:
                    switch (encoding) {
                        case 10000:
                            Bundle bundle = null;
                            try {
                                bundle = ParserUtil.parserShuffling(data);
                                if (bundle != null) {
                                    int parserBackEncoding = bundle.getInt("state");
                                    // Only state 1 replaces the data; any other state leaves the
                                    // list as it was.
                                    if (parserBackEncoding == 1) {
                                        // The field is replaced rather than appended to, so
                                        // onItemClick sees exactly the rows now shown.
                                        DriversOrPassengerConductData = (ArrayList<Map<String, String>>) bundle.getSerializable("list");
                                        DPconductadapter.refreshMYData(DriversOrPassengerConductData);
                                        lvDriversOrPassengerConduct.onLoadMoreComplete();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure is only printed, and the earlier rows stay in
                                // place.
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Click positions run one ahead of the data list, so position 1 reads index 0.
        Map<String, String> stringStringMap = DriversOrPassengerConductData.get(position - 1);
        String action_key_title = stringStringMap.get("title");
        String action_key_url = stringStringMap.get("req_url_path");
        // Example: "a.html?x=1" becomes "a.html?x=1&uid=…&token=…", while "a.html" becomes
        // "a.html?&uid=…&token=…".
        if (action_key_url.indexOf("?") != -1) {
            action_key_url = action_key_url + "&uid=" + application.getUid() + "&token=" + application.getToken();
        } else {
            action_key_url = action_key_url + "?&uid=" + application.getUid() + "&token=" + application.getToken();
        }
        // The empty check reads the original req_url_path, because the string built above is never
        // empty; an empty path clears the URL so no browser is opened.
        if (stringStringMap.get("req_url_path").equals("")) {
            action_key_url = "";
        }
        if (!action_key_url.equals("")) {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            intent.putExtra("action_key_title", action_key_title);
            intent.putExtra("action_key_url", action_key_url);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started after the default back handling has run.
        super.onBackPressed();
        Intent intent = new Intent(PagesHoldActivity.this, HomeActivity.class);
        intent.putExtra("isRefresh", false);
        startActivity(intent);
    }
}
