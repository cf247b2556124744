/*
 * Shows a user profile screen built from a list view whose header holds a picture carousel,
 * profile fields, a one-row tag grid and a car row, with paged comments listed below. The
 * launching intent's "id" extra decides the path: the signed-in user's own profile is loaded with
 * uid and token, and another user's profile is loaded by uid alone. The profile request and the
 * comment-page requests all report to one shared callback, which routes by request id. The profile
 * response fills the header, and each comment page is appended to the adapter and advances the
 * page counter. Carousel pictures pass through a Handler, which builds padded ImageViews for
 * looping, sets the pager adapter and starts a scheduled task that posts an advance message every
 * few seconds. Touch handling, the lifecycle methods and the mark flag together pause and resume
 * that auto-advance.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.CommentAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the header's back and edit buttons, and as the pager's
 * page-change listener, which the looping carousel depends on.
 */
public class OtherDataFragment extends  BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View header;//头布局
    private CustomListView listviewtitle;//拥有headerview的listview
    private TextView iv_bianji;
    private ImageView iv_logo,iv_car;
    private RelativeLayout rl_car;
    private TextView tv_name;
    private TextView tv_single;
    private ImageView iv_fanhui;
    public List<ImageView> mViews;
    private ViewPager viewpagerHeader;
    private LinearLayout ll_scroll;
    private HeaderAdapter headerAdapter;
    private Intent intent;
    private GridView gridView;
    private TextView tv_age;
    private TextView tv_profession;
    private TextView tv_signature;
    private TextView tv_car;
    private TextView tv_driving;
    private TextView tv_frequency;
    private TextView tv_haopin;
    private TextView tv_baoxian;
    /**
     * Holds every comment page received so far, in arrival order; the whole list is handed to the
     * comment adapter after each page.
     */
    private ArrayList<Map<String, String>> Evaluatel = new ArrayList<>();
    /**
     * Tag entries from the profile response, each read by its "tag_name" key; it starts empty, so
     * the first grid layout has zero columns.
     */
    private ArrayList<Map<String, String>> cityList = new ArrayList<>();
    protected static final int GROUP_ACTIVITY_LIST_SUCCESS = 10001;
    protected static final int GROUP_ACTIVITY_LIST_FAILURE = 10002;
    /**
     * Target user's id from the intent; it is compared with the signed-in uid to choose
     * own-profile or other-profile requests, and it is null if the extra is absent, which those
     * comparisons guard against.
     */
    String uid = "";
    RequestQueue mQueue;
    private ImageLoader mImageLoader;
    /**
     * Gate for auto-advance: the handler moves the pager only while this is true. A touch-down,
     * onStop and onDestroy clear it; touch-up, onResume and the delayed resume runnable set it
     * again.
     */
    private boolean mark = true;
    private final int GETDATAMessage = 101;
    private final int EmptyMessage = 102;
    /**
     * Set in onDestroy so that a profile response arriving afterwards leaves the views untouched.
     */
    private boolean destroy = false;
    /**
     * Cleared while resumeScrollRunnable is pending, and set back when that runnable runs or when
     * a touch-down removes it.
     */
    private boolean isRunThread = true;
    /**
     * Runs on the handler after a cancelled touch and reopens both the auto-advance gate and the
     * slot for the next delayed resume.
     */
    private final Runnable resumeScrollRunnable = new Runnable() {
        @Override
        public void run() {
            isRunThread = true;
            mark = true;
        }
    };
    GridViewAdapter adapterGridView;
    /**
     * Shared response sink for every request here: id 10140 is the profile request, id 10141 is a
     * comment page, and code 10000 is treated as success. Any other combination, apart from code
     * 40001 on a comment page, only dismisses the wait dialog.
     */
    private ObserverCallBack callBack = new ObserverCallBack() {
        @Override
        public void back(final String result, int code, int id, Object tag) {
            // Every response dismisses the wait dialog first, including comment pages, whose
            // requests never show it.
            dismissWaitDialog();
            Bundle bundle;
            switch (id) {
                case 10140:
                    switch (code) {
                        case 10000:
                            bundle = ParserUtil.informationJSON(result);
                            // Skips all view updates once the activity is destroyed, because the
                            // response can arrive after teardown.
                            if (!destroy) {
                                final ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle.getSerializable("listpic");
                                if (null != list && list.size() > 0) {
                                    // The picture list reaches the handler as a message, so the
                                    // carousel is built in handleMessage rather than here; a null
                                    // or empty list leaves the carousel empty.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = handler.obtainMessage();
                                            msg.obj = list;
                                            msg.what = GETDATAMessage;
                                            handler.sendMessage(msg);
                                        }
                                    }).start();
                                }
                                // Tags replace the previous list and the grid is rebuilt, because
                                // setGridView sizes the grid from the list's current count.
                                cityList = (ArrayList<Map<String, String>>) bundle.getSerializable("listtags");
                                setGridView();
                                String carName = bundle.getString("carname").toString();
                                // An empty car name hides the car row; a non-empty one shows it,
                                // even where initView hid the row for the current role.
                                if (TextUtils.isEmpty(carName)) {
                                    rl_car.setVisibility(View.GONE);
                                } else {
                                    rl_car.setVisibility(View.VISIBLE);
                                    tv_car.setText(carName);
                                }
                                // The car logo goes through the Volley ImageLoader with the same
                                // drawable for loading and for error; an empty logo leaves the
                                // view as it is.
                                String carlogos = bundle.getString("carlogo").toString();
                                if (!TextUtils.isEmpty(carlogos)) {
                                    ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(iv_car,
                                            R.drawable.wo_addcar_chexing, R.drawable.wo_addcar_chexing);
                                    mImageLoader.get(carlogos, listener);
                                }
                                // Picks the count for tv_driving by the same rule initView uses
                                // for the tv_haopin label, so value and label agree. With an empty
                                // uid, a true access type selects drv_exp. With any other uid,
                                // null included, the choice is inverted.
                                if("".equals(uid)){
                                    if (application.isAccessType()) {
                                        tv_driving.setText(bundle.getString("drv_exp").toString());
                                    } else {
                                        tv_driving.setText(bundle.getString("haopin_sum").toString());
                                    }
                                }else{
                                    // 非空uid时按相反的身份类型显示
                                    if (!application.isAccessType()) {
                                        tv_driving.setText(bundle.getString("drv_exp").toString());
                                    } else {
                                        tv_driving.setText(bundle.getString("haopin_sum").toString());
                                    }
                                }


                                // pinche_sum is shown exactly as received, with no formatting.
                                String frequency = bundle.getString("pinche_sum").toString();
                                tv_frequency.setText(frequency);
                                String name = bundle.getString("name").toString();
                                tv_name.setText(name);
                                String logo = bundle.getString("logo").toString();
                                if (!TextUtils.isEmpty(logo)) {
                                    AnsynHttpRequest.readBitmapViaVolley(logo, iv_logo, mQueue);
                                }
                                // Gender "1" or "2" sets a matching icon and background on the age
                                // view. setBounds is needed because setCompoundDrawables uses the
                                // drawable's existing bounds. Any other value keeps the age view's
                                // current styling.
                                String gender = bundle.getString("gender");
                                if ("1".equals(gender)) {
                                    Drawable img_off = getResources().getDrawable(R.drawable.icon_boy_arrowers);
                                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                                    tv_age.setCompoundDrawables(img_off, null, null, null);
                                    tv_age.setBackgroundResource(R.drawable.shape_gender_boy);
                                } else if ("2".equals(gender)) {
                                    Drawable img_off = getResources().getDrawable(R.drawable.icon_girl_arrowers);
                                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                                    tv_age.setCompoundDrawables(img_off, null, null, null);
                                    tv_age.setBackgroundResource(R.drawable.shape_gender_girl);
                                }
                                String age = bundle.getString("age");
                                tv_age.setText(age);
                                // Emotion codes "1", "2" and "3" map to three fixed labels; any
                                // other value, or a missing one, leaves an empty hint.
                                String emotion = "";
                                if ("1".equals(bundle.getString("emotion"))) {
                                    emotion = "单身";
                                } else if ("2".equals(bundle.getString("emotion"))) {
                                    emotion = "已婚";
                                } else if ("3".equals(bundle.getString("emotion"))) {
                                    emotion = "保密";
                                }
                                String pro = bundle.getString("profession");
                                tv_single.setHint(emotion);
                                // The profession row is hidden when the value is empty; otherwise
                                // it is shown as a hint after a fixed label prefix.
                                if (!TextUtils.isEmpty(pro)) {
                                    tv_profession.setVisibility(View.VISIBLE);
                                    tv_profession.setHint("职业         " + pro);
                                } else {
                                    tv_profession.setVisibility(View.GONE);
                                }
                                tv_signature.setHint(bundle.getString("signature"));
                            }
                            break;
                    }
                    break;
                case 10141:
                    switch (code) {
                        case 10000:
                            // logoCONDUCT is the next page to request: it starts at 1 and each
                            // successful page raises it by one, so the next load-more asks for the
                            // following page. Example: once pages 1 and 2 have arrived, it is 3.
                            logoCONDUCT++;
                            ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) ParserUtil
                                    .evaluationJSON(result).getSerializable("list");
                            // Pages are appended rather than replaced, and the adapter receives
                            // the whole accumulated list each time.
                            Evaluatel.addAll(list);
                            adapter.refreshMYData(Evaluatel);
                            listviewtitle.onLoadMoreComplete();
                            break;
                        // Code 40001 only ends the load-more state without advancing the page, so
                        // a later load-more asks for the same page again.
                        case 40001:
                            listviewtitle.onLoadMoreComplete();
                            break;
                    }
                    break;
            }
        }
    };
    protected static final int GROUP_SHUFFLING_SUCCESS = 20001;
    protected static final int GROUP_SHUFFLING_FAILURE = 20002;
    /**
     * Carousel pictures, set only in the handler; onResume uses the list's size to decide whether
     * to restart the timer.
     */
    private ArrayList<Map<String, String>> list;
    private CommentAdapter adapter;
    private int logoCONDUCT = 1;
    /**
     * Timer that posts carousel advances. It is created only when there are at least two pictures,
     * shut down in onStop and onDestroy, and recreated in onResume.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 当前View的序号
     */
    private int currentIndex;
    /**
     * 当前页面该组件是处于停止状态还是开始状态
     */
    private boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpage_header);
        intent = getIntent();
        mQueue = GlobalVariables.getRequestQueue(this);
        uid = intent.getStringExtra("id");
        // application must be set before initView, which reads the access type and the signed-in
        // uid from it.
        application = (GlobalVariables) getApplicationContext();
        initView();
    }

    //图片内存缓存
    public class BitmapCache implements ImageLoader.ImageCache {

        /**
         * Memory cache keyed by image URL for the Volley ImageLoader; lookups and stores go
         * straight to this LRU map, which evicts the least recently used entries first.
         */
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The limit is 10 * 1024 * 1024 = 10,485,760, measured in the units sizeOf returns.
            // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400 * 100 =
            // 40,000.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }

            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }

    }

    private void initView() {
        // Profile-level images such as the car logo use this loader; handleMessage later replaces
        // it with a fresh loader and cache for the carousel.
        mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(this),
                new BitmapCache());
        listviewtitle = (CustomListView) findViewById(R.id.listview);
        // The header is inflated without a parent and attached later with addHeaderView, so every
        // header view is looked up through header rather than through the activity.
        header = LayoutInflater.from(this).inflate(R.layout.layout_activity_otherdata, null);
        viewpagerHeader = (ViewPager) header.findViewById(R.id.guidePages);
        ll_scroll = (LinearLayout) header.findViewById(R.id.ll_scroll);
        iv_fanhui = (ImageView) header.findViewById(R.id.iv_fanhui);
        iv_bianji = (TextView) header.findViewById(R.id.iv_bianji);
        intent = getIntent();
        // The title bar views may be absent, hence the null checks; the left button opens
        // HomeActivity with isRefresh false and leaves this activity running.
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        if (llLeft != null) {
            llLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(OtherDataFragment.this,HomeActivity.class);
                    intent.putExtra("isRefresh",false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade,R.anim.hold);
                }
            });
        }
        LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        if (ll_title_right != null) {
            ll_title_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(OtherDataFragment.this, ModifyPersonInfoActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            });
        }
        tv_car = (TextView) header.findViewById(R.id.tv_car);
        iv_car = (ImageView) header.findViewById(R.id.iv_car);
        gridView = (GridView) header.findViewById(R.id.grid);
        tv_driving = (TextView) header.findViewById(R.id.tv_driving);
        tv_frequency = (TextView) header.findViewById(R.id.tv_frequency);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        iv_logo = (ImageView) header.findViewById(R.id.iv_logo);
        tv_age = (TextView) header.findViewById(R.id.tv_age);
        tv_single = (TextView) header.findViewById(R.id.tv_single);
        tv_signature = (TextView) header.findViewById(R.id.tv_signature);
        tv_profession = (TextView) header.findViewById(R.id.tv_profession);
        tv_haopin = (TextView) header.findViewById(R.id.tv_haopin);
        rl_car = (RelativeLayout) header.findViewById(R.id.rl_car);
        tv_baoxian = (TextView) header.findViewById(R.id.tv_baoxian);
        // Chooses the label beside the count field and whether the car row starts hidden. With an
        // empty uid, a true access type gives the driving-age label. With any other uid, null
        // included, the test is inverted. Whenever the praise label is chosen, the car row is
        // hidden.
        if("".equals(uid)) {
            if (application.isAccessType()) {
                tv_haopin.setText("年\n驾龄");
            } else {
                rl_car.setVisibility(View.GONE);
                tv_haopin.setText("次\n好评");
            }
        }else{
            // 非空uid时按相反的身份类型显示
            if (!application.isAccessType()) {
                tv_haopin.setText("年\n驾龄");
            } else {
                rl_car.setVisibility(View.GONE);
                tv_haopin.setText("次\n好评");
            }
        }
        iv_fanhui.setOnClickListener(this);
        iv_bianji.setOnClickListener(this);
        // The first call runs with the empty tag list, so the grid has zero columns until the
        // profile arrives.
        setGridView();
        // The header is added as a non-selectable item, with refresh off and load-more on, so the
        // list grows only by pages.
        listviewtitle.addHeaderView(header, null, false);
        listviewtitle.setDivider(getResources().getDrawable(R.color.light_white));
        listviewtitle.setDividerHeight(Utils.dip2px(this, 0));
        listviewtitle.setFooterDividersEnabled(false);
        listviewtitle.setCanRefresh(false);//禁止刷新
        listviewtitle.setCanLoadMore(true);//开启加载
        // Load-more repeats the own-or-other decision and sends the current page counter. The
        // counter advances only in the callback, so a load-more fired before the reply asks for
        // the same page.
        listviewtitle.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(uid!=null&&uid.equals(application.getUid())){
                    evaluationInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/getCommentList",
                            application.getUid(), application.getToken(), logoCONDUCT);
                }else {
                    evaluationOtherInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/getCommentList",
                            uid,logoCONDUCT);
                }
            }
        });
        // The adapter must be set before the first page arrives, because the callback calls
        // refreshMYData on it.
        adapter = new CommentAdapter(this);
        listviewtitle.setAdapter(adapter);

        // The own-profile path runs only when uid equals the signed-in uid; it sends the token and
        // keeps the edit button. Any other uid, null included, hides the edit button and requests
        // the public profile and comment page 1.
        if (null != uid &&uid.equals(application.getUid())) {
            setTitle("个人资料", true, 1, R.drawable.back, true, 0, "编辑");
            personalInformationInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/myInfo",
                    application.getUid(), application.getToken());
            evaluationInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/getCommentList",
                    application.getUid(), application.getToken(), logoCONDUCT);
        } else {
            iv_bianji.setVisibility(View.GONE);
            setTitle("Ta的资料", true, 1, R.drawable.back, false, 0, "编辑");
            personalOtherInformationInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/otherInfo", uid);
            evaluationOtherInterface("https://www.rideshare.example:8080/v1/index.php?r=default/person/getCommentList",uid,logoCONDUCT);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's back icon takes the same route as the system back key.
            case R.id.iv_fanhui:
                onBackPressed();
                break;
            case R.id.iv_bianji:
                startActivity(new Intent(this, ModifyPersonInfoActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, HomeActivity is started with isRefresh false and this
        // activity is finished.
        super.onBackPressed();
        Intent intent=new Intent(OtherDataFragment.this,HomeActivity.class);
        intent.putExtra("isRefresh",false);
        startActivity(intent);
        finish();
    }


    int oldRecod = 100;

    /**
     * Lays the tags out as a single row, with one fixed-width column per tag and an explicit pixel
     * width for the whole grid.
     */
    private void setGridView() {
        int size = cityList.size();
        int length = 100;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int itemWidth = (int) (length * density);
        // Each item is 100 dp converted with the display density, and the total adds 15 px per gap
        // plus two extra. Example: density 2.0 with 3 tags gives itemWidth 200 and width 3*200 +
        // 15*5 = 675 px; zero tags give a width of 30.
        int width = itemWidth * size +15  * (size +2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(15);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // The column count equals the tag count, so every tag sits in one row and the width set
        // above decides how far the grid extends.
        gridView.setNumColumns(size);
        // A new adapter is built over the current list on each call, so the grid reflects any
        // replacement of cityList.
        this.adapterGridView = new GridViewAdapter(this, cityList);
        gridView.setAdapter(adapterGridView);

    }

    /**
     * Adapter over tag maps that displays only each entry's "tag_name" value.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context context;
        ArrayList<Map<String, String>> list;

        public GridViewAdapter(Context _context, ArrayList<Map<String, String>> _list) {
            this.list = _list;
            this.context = _context;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            // Inflates a fresh item view on every call and does not reuse the recycled view passed
            // in.
            View contentView = LayoutInflater.from(context).inflate(R.layout.list_item_gallery, null);
            TextView tvCity = (TextView) contentView.findViewById(R.id.tvCity);

            String name = list.get(pos).get("tag_name");
            tvCity.setText(name);
            return contentView;
        }
    }

    public class CityItem {
        private String Name;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    /**
     * Request id 10140 is how callBack recognises the profile response; the uid and token are
     * appended as query parameters.
     */
    private void personalInformationInterface(String path, String uid, String token) {
        showWaitDialog();
        // path already carries a query string, so each parameter is joined with "&".
        String url = path + "&" +
                "uid=" + uid +
                "&token=" + token;
        AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
                10140, null);
    }

    /**
     * Same as the own-profile request but without the token, and also under id 10140, so both
     * kinds of profile share one branch in callBack.
     */
    private void personalOtherInformationInterface(String path, String uid) {
        showWaitDialog();
        String url = path + "&" +
                "uid=" + uid;
        AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
                10140, null);
    }


    /**
     * Comment pages use id 10141; unlike the profile requests, these calls do not show the wait
     * dialog.
     */
    private void evaluationInterface(String path, String uid, String token, int page) {
        String url = path + "&" +
                "uid=" + uid +
                "&token=" + token +
                "&page=" + page;
        AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
                10141, null);
    }

    /**
     * Another user's comment page, under the same id 10141 and driven by the same page counter.
     */
    private void evaluationOtherInterface(String path, String uid, int page) {
        String url = path + "&" +
                "uid=" + uid +
                "&page=" + page;
        AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
                10141, null);
    }


    /**
     *当Activity不可视的时候取消轮播
     */
    @Override
    public void onStop() {
        // Clearing mark first makes any advance message still queued on the main thread leave the
        // pager in place.
        mark = false;
        super.onStop();
        // The executor is shut down rather than paused, so onResume must build a new one; isStop
        // records that this happened.
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        isStop = true;
    }

    /**
     *当Activity从进入不可视页面时候，重新启动轮播定时器
     */
    @Override
    public void onResume() {
        mark = true;
        super.onResume();
        // Restarts the timer only after an onStop and only with at least two pictures.
        // handleMessage performs the first start, and isStop keeps the first onResume from
        // starting a second timer.
        if (list !=null&&list.size() > 1 && isStop) {
            if (scheduledExecutorService != null)
                scheduledExecutorService.shutdown();
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes after 4 seconds, then 3 seconds pass between the end of one
            // post and the start of the next.
            scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 4, 3, TimeUnit.SECONDS);
        }
        isStop = false;

    }
    @Override
    public void onDestroy() {
        // Stops the timer and drops every pending handler message and runnable, including a queued
        // advance or delayed resume, before marking the activity destroyed.
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mark = false;
        destroy = true;
        super.onDestroy();
    }

    /**
     * 轮播定时任务
     */
    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread and only posts a message, so the pager itself is moved
            // on the handler's thread.
            handler.sendEmptyMessage(EmptyMessage);
        }

    }

    /**
     *轮播图更新UI的Handler
     */
    private Handler handler = new Handler() {
        // The handler is created with the no-argument constructor during activity construction, so
        // it is bound to the main looper and all carousel work here runs there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATAMessage:
                    list = (ArrayList<Map<String, String>>) msg.obj;
                    if (null != list && list.size() > 0) {
                        // A new loader with its own cache is made for the carousel pictures; it
                        // replaces the field, so later loads use it as well.
                        mImageLoader = new ImageLoader(
                                GlobalVariables.getRequestQueue(OtherDataFragment.this),
                                new BitmapCache());
                        // mViews is rebuilt from empty; initImg appends to it, and setImg,
                        // onPageScrolled and onPageSelected all read its size.
                        mViews = new ArrayList<>();
                        initImg(list);
                        setAdapter();
                        // The timer starts only for two or more pictures; a single picture never
                        // advances.
                        if (list.size() > 1) {
                            scheduledExecutorService = Executors
                                    .newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleWithFixedDelay(
                                    new ViewPagerTask(), 4, 3, TimeUnit.SECONDS);
                        }
                    }
                    break;
                case EmptyMessage:
                    // Advances only while mark allows. currentIndex comes from onPageSelected, and
                    // a step onto a padding page is undone by onPageScrolled.
                    if (mark) {
                        currentIndex++;
                        viewpagerHeader.setCurrentItem(currentIndex, true);// 切换当前显示的图片
                    }
                    break;
            }
        }
    };


    /**
     * 根据网络图片动态创建ViewPager的所有View
     */
    public void initImg(ArrayList<Map<String, String>> list){
        // Creates one ImageView for a single picture, or n + 2 views for n pictures so that a copy
        // sits at each end for looping. Example: 3 pictures give 5 views.
        if (null == list || list.size() == 0)
            return;
        int size = 1;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (list.size() != 1) {
            size = list.size() + 2;//循环加载，添加两张图片
        }
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            mViews.add(img);
        }
        // setImg receives the view count, not the picture count.
        int length = mViews.size();
        setImg(length, list);
    }
    /**
     * 为创建的ViewPager中的View设置图片和监听
     */
    public void setImg(final int length, ArrayList<Map<String, String>> list) {


        // lengths is the number of real pictures: 1 for a single view, otherwise the view count
        // minus the two padding views.
        int lengths = 1;
        if (length == 1) {
            lengths = 1;
        } else {
            lengths = length - 2;
        }

            for (int i = 0; i < length; i++) {
                if (i < lengths) {
                    int index = 1;
                    // When looping, real picture i goes to view i + 1, leaving views 0 and length
                    // - 1 for the copies; a single picture goes to view 0. Example: 3 pictures
                    // fill views 1, 2 and 3 from pictures 0, 1 and 2.
                    if (list.size() == 1) {
                        index = i;
                    } else {
                        index = i + 1;
                    }
                    Map<String, String> map = list.get(i);
                    ImageLoader.ImageListener listeners = ImageLoader.getImageListener(mViews.get(index), R.drawable.icon_loadfailed_bg, R.drawable.icon_loadfailed_bg);
                    mImageLoader.get(map.get("pic"), listeners);
                    // Only the real-picture views get this touch handler; the padding views have
                    // none.
                    mViews.get(index).setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View vw, MotionEvent event) {
                            switch (event.getAction()) {
                                // A press stops auto-advance and drops any pending delayed resume,
                                // which frees the slot for a new one.
                                case MotionEvent.ACTION_DOWN:
                                    mark = false;
                                    handler.removeCallbacks(resumeScrollRunnable);
                                    isRunThread = true;
                                    break;
                                // Lifting the finger resumes auto-advance at once.
                                case MotionEvent.ACTION_UP:
                                    mark = true;
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    // On cancel, for example when the pager takes over a swipe,
                                    // auto-scroll resumes after one second on the main
                                    // thread. isRunThread allows only one such timer at a time.
                                    if (isRunThread) {
                                        isRunThread = false;
                                        handler.postDelayed(resumeScrollRunnable, 1000);
                                    }
                                    break;
                            }
                            // Returning true consumes the gesture, so this view keeps receiving
                            // the later UP and CANCEL events.
                            return true;
                        }
                    });


                    // 判断是否来添加小圆点
                    if (mViews.size() > 1) {
                        // 添加小圆点
                        View view = new View(this);
                        // 添加小圆点组的布局参数
                        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(15, 15);
                        // One indicator dot is added per real picture, and only when looping;
                        // every dot starts disabled and onPageSelected enables one.
                        lay.leftMargin = 7;// 设置小圆点之间的间隔
                        view.setBackgroundResource(R.drawable.select_radio);// 添加小圆点的样式
                        view.setLayoutParams(lay);// 设置小圆点布局参数
                        view.setEnabled(false);// 默认未选中

                        ll_scroll.addView(view);// 将小圆点添加到布局
                    }

                }
            }

        // Fills the padding views: view 0 shows the last picture and the final view shows the
        // first, so sliding past either end shows the expected neighbour. Example: with 3
        // pictures, view 0 shows picture 2 and view 4 shows picture 0.
        if (lengths != 1) {
            Map<String, String> mapAfter = list.get(list.size() - 1);
            ImageLoader.ImageListener listenerAfter = ImageLoader.getImageListener(mViews.get(0), R.drawable.icon_loadfailed_bg, R.drawable.icon_loadfailed_bg);
            mImageLoader.get(mapAfter.get("pic"), listenerAfter);
            Map<String, String> mapFirst = list.get(0);
            ImageLoader.ImageListener listenerFirst = ImageLoader.getImageListener(mViews.get(length - 1), R.drawable.icon_loadfailed_bg, R.drawable.icon_loadfailed_bg);
            mImageLoader.get(mapFirst.get("pic"), listenerFirst);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int i, float offset, int position) {
        // Keeps the loop seamless by jumping, without animation, from a padding view to the real
        // view that holds the same picture. With 5 views, settling on 0 jumps to 3 and settling on
        // 4 jumps to 1.
        if (mViews.size() > 1) {
            if (offset == 0.0) {
                if (i == 0) {
                    viewpagerHeader.setCurrentItem(mViews.size() - 2, false);
                } else if (i == mViews.size() - 1) {
                    viewpagerHeader.setCurrentItem(1, false);
                }
            } else if (offset > 0.98 && i == mViews.size() - 2) {
                // Also jumps early when a forward swipe from the last real view is nearly
                // complete, or when a backward swipe into view 0 is nearly complete.
                viewpagerHeader.setCurrentItem(1, false);

            } else if (i == 0 && offset < 0.00999) {
                viewpagerHeader.setCurrentItem(mViews.size() - 2, false);

            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stores the position so the next auto-advance continues from the page now showing.
        currentIndex = position;
        int childCount = ll_scroll.getChildCount();
        View view;
        // Disables every dot, then enables the dot for the current picture; padding positions map
        // to the dot of the picture they copy. Example with 3 pictures: position 0 enables dot 2
        // (mViews.size() - 3), position 4 enables dot 0, and position 2 enables dot 1.
        if (mViews.size() > 1) {
            for (int i = 0; i < childCount; i++) {
                view = ll_scroll.getChildAt(i);
                view.setEnabled(false);
            }
            if (position == 0) {
                view = ll_scroll.getChildAt(mViews.size() - 3);
                if (view != null) {
                    view.setEnabled(true);
                }
            } else if (position == mViews.size() - 1) {
                view = ll_scroll.getChildAt(0);
                if (view != null) {
                    view.setEnabled(true);
                }
            } else {
                view = ll_scroll.getChildAt(position - 1);
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }
    }

    /**
     * 将viewpage和View适配起来
     */
    public void setAdapter() {
        // Registers this activity as the page listener so the wrap-around and dot logic run. The
        // pager starts on view 1 when looping, so a padding view sits on each side; with a single
        // picture it starts on view 0.
        headerAdapter = new HeaderAdapter(mViews);
        viewpagerHeader.setAdapter(headerAdapter);
        viewpagerHeader.setOnPageChangeListener(this);
        viewpagerHeader.setCurrentItem(mViews.size() == 1 ? 0 : 1);
    }
}
