/*
 * Covers the Me page, reached from the home header, and the screens behind it: profile and role
 * switch, profile editing, ratings, levels, licence upload, cars, carbon savings, promotion,
 * settings, setup toggles and customer-service chat. Each test signs in through TestSupport,
 * drives real activities under Robolectric and checks labels, toasts and started intents. It then
 * confirms the effect in backend Store tables or through TestSupport.call. Finished trips are
 * written straight into the deals table by deal(), and calls made with a second user's uid and
 * token play the other side of a trip. Results that arrive over the network are awaited with
 * idleUntil before they are read.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.text;
import static com.obbero.pinpin.TestSupport.menuItem;
import static com.obbero.pinpin.TestSupport.has;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;

import server.BackendServer;
import server.Store;

/** 我的页：资料头、身份切换与各入口，编辑资料，评价，等级，证件认证，车辆，碳排放，推广，设置 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

	@Before
	public void setUp() throws Exception {
		// Starts the backend that every sign-in and page load below talks to.
		TestSupport.startBackend();
	}

	/** 首页侧滑菜单的头像（已登录）进入我的页 */
	private static MeActivity openMe() {
		// Each call builds a new home page, so the Me page it opens reflects whoever is signed in
		// at that moment.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layout_header).performClick();
		return next(home, MeActivity.class);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Returns the screen started by the click, so chains such as open(openMe(), ...) read as
		// navigation steps.
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/** 成交要经过整个接单、上车、付款流程：按共用字段直接写入 deals 表 */
	private static String deal(String driverUid, String passengerUid, String km, String finish) {
		// Writes one deals row with every shared column filled in; only the two uids, distance and
		// deal_finish vary between tests. The returned deal_id lets a test comment on that deal.
		// In the carbon test, deal_finish "3" and "2" are counted and "1" is not.
		return Store.insert("deals", "deal_id", "driver_uid", driverUid, "passenger_uid", passengerUid, "driver_order_id", "",
				"passenger_order_id", "", "start_loc", "A", "stop_loc", "B", "setoff_time", Store.now(), "distance", km,
				"price", "10", "deal_finish", finish, "status", "0", "paid", "10", "discount", "0", "voucher_id", "",
				"driver_commented", "0", "passenger_commented", "0", "add_time", Store.now()).get("deal_id");
	}

	@Test
	public void meShowsProfileAndOpensEachEntryForItsRole() throws Exception {
		GlobalVariables app = TestSupport.signIn("13400000001", "1");
		MeActivity me = openMe();
		// The header shows the signed-in phone number as the user name.
		assertEquals("13400000001", text(me, R.id.tv_me_username));
		// 车主：保险、账户、认证、车辆可见，拼车券不可见
		assertEquals(View.GONE, me.findViewById(R.id.linear_me_coupon).getVisibility());
		open(me, R.id.linearLayout1, MyLevelActivity.class);
		open(me, R.id.linear_me_safe, SafeActivity.class);
		open(me, R.id.linear_me_paifang, TanPaiFangActivity.class);
		open(me, R.id.linear_me_tuiguang, TuiGuangActivity.class);
		open(me, R.id.layout_me_myaccount, MyAccountActivity.class);
		open(me, R.id.layout_me_identity, IdentityAutherActivity.class);
		open(me, R.id.layout_me_managercar, CarManagerActivity.class);
		open(me, R.id.layout_me_setting, SettingPpActivity.class);
		// The comments screen is opened with the signed-in uid as its "id" extra.
		assertEquals(app.getUid(), open(me, R.id.layout_me_pingjia, UserCommentActivity.class).getIntent().getStringExtra("id"));

		// 切换为乘客：服务器记下身份，拼车券出现，并在钱包里打开
		me.findViewById(R.id.slipButton1).performClick();
		assertTrue(TestSupport.idleUntil(() -> me.findViewById(R.id.linear_me_coupon).getVisibility() == View.VISIBLE));
		assertFalse(app.isAccessType());
		assertEquals("2", Store.find("identities", "uid", app.getUid()).get("member"));
		open(me, R.id.linear_me_coupon, MyWalletActivity.class);
	}

	@Test
	public void roleSwitchRefusedKeepsTheRole() throws Exception {
		GlobalVariables app = TestSupport.signIn("13400000002", "2");
		MeActivity me = openMe();
		// A stale token makes the server refuse the switch; the role stays as it was and the
		// coupon entry stays visible.
		app.setToken("stale");
		me.findViewById(R.id.slipButton1).performClick();
		assertTrue(TestSupport.idleUntil(() -> "切换失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(app.isAccessType());
		assertEquals(View.VISIBLE, me.findViewById(R.id.linear_me_coupon).getVisibility());
	}

	@Test
	public void editProfileSavesChangedItemsToServerAndApp() throws Exception {
		GlobalVariables app = TestSupport.signIn("13400000003", "2");
		ModifyPersonInfoActivity edit = open(openMe(), R.id.ll_title_right, ModifyPersonInfoActivity.class);
		// The profile loads asynchronously; the test waits for the gender label before it reads
		// the age.
		assertTrue(TestSupport.idleUntil(() -> text(edit, R.id.tv_person_gender).equals("男")));
		assertEquals("30", text(edit, R.id.tv_person_age));

		// 性别从对话框选，感情状态从下一页选（返回 8000 与 typename）
		edit.findViewById(R.id.layout_persion_gender).performClick();
		// The second dialog item is chosen, which is saved as gender "2" below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.findViewById(R.id.layout_persion_emotion).performClick();
		Intent toEmotion = shadowOf(edit).getNextStartedActivity();
		// The emotion screen is built from the intent the edit screen started. Its result (code
		// 8000) is passed back with receiveResult so that the edit screen's onActivityResult sets
		// the label.
		ModifyEmotionActivity emotion = Robolectric.buildActivity(ModifyEmotionActivity.class, toEmotion).setup().get();
		emotion.findViewById(R.id.iv_married).performClick();
		assertEquals(8000, shadowOf(emotion).getResultCode());
		shadowOf(edit).receiveResult(toEmotion, 8000, shadowOf(emotion).getResultIntent());
		assertEquals("已婚", text(edit, R.id.tv_person_emotion));

		((EditText) edit.findViewById(R.id.et_person_nick)).setText("");
		edit.findViewById(R.id.ll_title_right).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.et_person_nick)).setText("小王");
		((EditText) edit.findViewById(R.id.et_person_work)).setText("教师");
		((EditText) edit.findViewById(R.id.et_person_qianming)).setText("早出晚归");
		edit.findViewById(R.id.ll_title_right).performClick();
		assertTrue(TestSupport.idleUntil(edit::isFinishing));
		java.util.Map<String, String> row = Store.find("users", "uid", app.getUid());
		// All six stored fields are compared in one string. The gender and emotion picked above
		// are both stored as "2", and the untouched age stays 30; the app's own copy is updated to
		// match.
		assertEquals("小王 2 2 教师 早出晚归 30", row.get("name") + " " + row.get("gender") + " " + row.get("emotion") + " "
				+ row.get("profession") + " " + row.get("signature") + " " + row.get("age"));
		assertEquals("小王 2 教师 早出晚归", app.getUserName() + " " + app.getFeeling() + " " + app.getIndustry() + " "
				+ app.getSignature());
	}

	@Test
	public void ratingsShowAverageStarsAndTags() throws Exception {
		GlobalVariables signedIn = TestSupport.signIn("13400000005", "2");
		// The passenger's uid and token are copied into strings before the driver signs in, so the
		// comment calls below still carry the passenger's credentials.
		String passenger = signedIn.getUid(), asPassenger = "uid=" + passenger + "&token=" + signedIn.getToken();
		GlobalVariables app = TestSupport.signIn("13400000004", "1");
		// 乘客在两次行程后评价车主：一次 5 星带“准时”（标签 1），一次 4 星
		String first = deal(app.getUid(), passenger, "5.0", "3");
		String second = deal(app.getUid(), passenger, "5.0", "3");
		// The first comment sends tag 1 with a trailing comma and the second sends no tags. Ranks
		// 5 and 4 average to 4.5, which gives star counts of 1, 1 and 0.
		TestSupport.call("passenger/dealComment", "", asPassenger + "&deal_id=" + first + "&tag_ids=1,&rank=5&content=很好");
		TestSupport.call("passenger/dealComment", "", asPassenger + "&deal_id=" + second + "&tag_ids=&rank=4&content=不错");

		UserCommentActivity comments = open(openMe(), R.id.layout_me_pingjia, UserCommentActivity.class);
		assertTrue(TestSupport.idleUntil(() -> text(comments, R.id.tv_level_count).equals("4.5")));
		assertEquals("5星(1) 4星(1) 1星(0)", text(comments, R.id.tv_star5) + " " + text(comments, R.id.tv_star4) + " "
				+ text(comments, R.id.tv_star1));
		assertEquals(2, ((ListView) comments.findViewById(R.id.lv_pingjia_info)).getAdapter().getCount());
		// The first row of the label container holds the tag labels, and its first child is the
		// tag sent above.
		LinearLayout labels = (LinearLayout) ((LinearLayout) comments.findViewById(R.id.layout_container)).getChildAt(0);
		assertEquals("准时", ((TextView) labels.getChildAt(0)).getText().toString());

		// 更多 → 我的评价：平均分、评价人数与标签次数
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		menuItem(home, "更多").performClick();
		AppraiseManagerActivity appraise = open(next(home, MoreActivity.class), R.id.layout_me_pinpin_service,
				AppraiseManagerActivity.class);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds page 0 and reads its view.
		View header = appraise.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
				.getView();
		assertTrue(TestSupport.idleUntil(() -> text(header, R.id.tv_appraise_count).equals("共2人评价")));
		assertEquals("4.5", text(header, R.id.tv_appraise_dengji));
		GridView tags = (GridView) header.findViewById(R.id.grid);
		// Position 0 of the tag grid shows the tag name with its count in brackets.
		assertEquals("准时(1)", text(tags.getAdapter().getView(0, null, tags), R.id.tvCity));
	}

	@Test
	public void levelCountsExperienceFromTripsAndDeals() throws Exception {
		GlobalVariables app = TestSupport.signIn("13400000006", "1");
		String passenger = TestSupport.signIn("13400000007", "2").getUid();
		// Signing the driver in again after creating the passenger makes the driver the current
		// user for the pages opened below.
		TestSupport.signIn("13400000006", "1");
		// The published order and the deal written next are the two sources of experience counted
		// below.
		TestSupport.call("driver/orderPublish", "", "uid=" + app.getUid() + "&token=" + app.getToken()
				+ "&start_loc=A&stop_loc=B&start_lat=39.9&start_lng=116.4&end_lat=40.0&end_lng=116.5&setoff_time=x&seat=1");
		deal(app.getUid(), passenger, "5.0", "3");

		// 发布 10 + 成交 10 + 第一次成交 100 = 120：2 级，进度 20
		MyLevelActivity level = open(openMe(), R.id.linearLayout1, MyLevelActivity.class);
		assertTrue(TestSupport.idleUntil(() -> text(level, R.id.tv_level).equals("2")));
		assertEquals("20/100 120", text(level, R.id.tv_progress) + " " + text(level, R.id.tv_sucess_count));
		ExperienceValueActivity values = open(level, R.id.linearLayout1, ExperienceValueActivity.class);
		assertEquals(10, ((ListView) values.findViewById(R.id.lv_experience_value)).getAdapter().getCount());
	}

	@Test
	public void drivingLicenceFromPickedPhotosIsVerified() throws Exception {
		GlobalVariables app = TestSupport.signIn("13400000008", "1");
		IdentityAutherActivity auther = open(openMe(), R.id.layout_me_identity, IdentityAutherActivity.class);
		// The licence status loads asynchronously, so the test waits for "未提交" before it opens the
		// upload screen.
		assertTrue(TestSupport.idleUntil(() -> text(auther, R.id.tv_identity_jiashi).equals("未提交")));
		JiaShiActivity jiashi = open(auther, R.id.layout_identity_jiashi, JiaShiActivity.class);
		// Submitting with no photo is refused with a toast for the front page.
		jiashi.findViewById(R.id.btn_submit).performClick();
		assertEquals("请上传驾驶证正本", ShadowToast.getTextOfLatestToast());

		pick(jiashi, R.id.ll_zhengben, R.id.iv_zhengben_upload);
		pick(jiashi, R.id.ll_fuben, R.id.iv_fuben_upload);
		jiashi.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestSupport.idleUntil(jiashi::isFinishing));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		// A fresh authentication screen fetches the status again: the driving licence is now
		// verified and the other licence is still not submitted.
		IdentityAutherActivity again = Robolectric.buildActivity(IdentityAutherActivity.class).setup().get();
		assertTrue(TestSupport.idleUntil(() -> text(again, R.id.tv_identity_jiashi).equals("已认证")));
		assertEquals("未提交", text(again, R.id.tv_identity_xingshi));
		// 上传的照片存下了，证件页再打开时取得到它
		String one = TestSupport.call("person/getLicence", "uid=" + app.getUid() + "&token=" + app.getToken() + "&type=1",
				null).getString("one");
		// The stored front-page URL serves a non-empty image.
		assertTrue(new URL(one).openStream().readAllBytes().length > 0);
	}

	/** 从相册选一张图：相册答复图片的 uri，媒体库给出它的文件路径；上传后预览换成这张图 */
	private static void pick(JiaShiActivity screen, int part, int preview) throws Exception {
		// Each part gets its own file, named by its view id, so the two picks do not overwrite
		// each other; the 40×30 bitmap is written as a real PNG.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence" + part + ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri uri = Uri.parse("content://gallery.example/images/" + part);
		// Every column lookup on this cursor returns index 0 and every getString returns the PNG
		// path, so the app's media query for the gallery URI resolves to the file written above.
		shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return png.getAbsolutePath();
			}
		});
		// The current drawable is kept so the wait below can see the preview replaced by a
		// different object.
		Drawable before = ((ImageView) screen.findViewById(preview)).getDrawable();
		screen.findViewById(part).performClick();
		// Tapping a part opens a chooser popup, and its album button starts an ACTION_GET_CONTENT
		// request for a result.
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.from_album).performClick();
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Returning RESULT_OK with the gallery URI starts the lookup and upload, which ends with
		// the preview changing.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(TestSupport.idleUntil(() -> ((ImageView) screen.findViewById(preview)).getDrawable() != before));
	}

	@Test
	public void carManagerSaysNoCarWithoutOne() throws Exception {
		TestSupport.signIn("13400000009", "1");
		open(openMe(), R.id.layout_me_managercar, CarManagerActivity.class);
		// With no car on record, the car screen reports this in a toast once its request returns.
		assertTrue(TestSupport.idleUntil(() -> "您还没有添加车辆".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void carbonSavedFollowsDealDistancesForTheRole() throws Exception {
		String driver = TestSupport.signIn("13400000011", "1").getUid();
		GlobalVariables app = TestSupport.signIn("13400000010", "2");
		// For the passenger only the 10 km and 5 km deals count, 15 km in all; the label expects
		// 3.0kg and the list holds those two rows.
		deal(driver, app.getUid(), "10.0", "3");
		deal(driver, app.getUid(), "5.0", "2");
		deal(driver, app.getUid(), "50.0", "1"); // 还没上车的不算
		deal(app.getUid(), driver, "100.0", "3"); // 作为车主的行程不算进乘客身份

		TanPaiFangActivity carbon = open(openMe(), R.id.linear_me_paifang, TanPaiFangActivity.class);
		assertTrue(TestSupport.idleUntil(() -> text(carbon, R.id.tv_tan_jiesheng).equals("您当前节省的碳排放量为:3.0kg")));
		assertEquals(2, ((ListView) carbon.findViewById(R.id.lv_tan_jiesheng)).getAdapter().getCount());

		// 排行：按节省量从多到少
		carbon.findViewById(R.id.btn_paihang).performClick();
		ListView best = (ListView) carbon.findViewById(R.id.lv_tan_paihang);
		assertTrue(TestSupport.idleUntil(() -> best.getAdapter().getCount() > 1));
		// carbonOf removes every character except digits and dots, so the values parse as doubles.
		double first = Double.parseDouble(carbonOf(best, 0)), second = Double.parseDouble(carbonOf(best, 1));
		assertTrue(first >= second);
	}

	@Test
	public void promotionRanksSharesAndShowsMyStanding() throws Exception {
		GlobalVariables other = TestSupport.signIn("13400000014", "2");
		String otherQuery = "uid=" + other.getUid() + "&token=" + other.getToken();
		GlobalVariables app = TestSupport.signIn("13400000012", "1");
		TuiGuangActivity promote = open(openMe(), R.id.linear_me_tuiguang, TuiGuangActivity.class);
		ListView ranking = (ListView) promote.findViewById(R.id.lv_tg_paihang);
		// The ranking list loads asynchronously; at least one row must appear before the share
		// buttons are used.
		assertTrue(TestSupport.idleUntil(() -> ranking.getAdapter().getCount() > 0));

		// 我要推广 → 微信：分享完成后记一次分享（类型 10）
		promote.findViewById(R.id.relative_tg_woyao).performClick();
		promote.findViewById(R.id.relative_wechat).performClick();
		assertTrue(TestSupport.idleUntil(() -> !Store.rows("shares", "uid", app.getUid()).isEmpty()));
		assertEquals("10", Store.find("shares", "uid", app.getUid()).get("type"));

		// 粉丝页：推广指数即分享次数，分享过的排在没分享的前面
		promote.findViewById(R.id.relative_tg_fensi).performClick();
		// The promotion index equals this user's one share, while the count label reads "0次".
		assertTrue(TestSupport.idleUntil(() -> text(promote, R.id.tv_zhishu_count).equals("1")));
		assertEquals("0次", text(promote, R.id.tv_cishu_count));
		// The first two characters of the ranking label come before the number; the other user has
		// not shared, so their ranking number must be larger.
		int mine = Integer.parseInt(text(promote, R.id.tv_paiming).substring(2));
		assertTrue(mine < TestSupport.call("person/myFans", otherQuery, null).getInt("ranking"));
	}

	@Test
	public void settingsCheckVersionSwitchCityAndLogOut() throws Exception {
		GlobalVariables app = TestSupport.signIn("13400000013", "2");
		MeActivity me = openMe();
		// latestVersion is static, so the finally block lowers it again even if an assertion
		// fails.
		try {
			BackendServer.latestVersion = 1;
			SettingPpActivity latest = open(me, R.id.layout_me_setting, SettingPpActivity.class);
			assertTrue(TestSupport.idleUntil(() -> text(latest, R.id.tv_version_description).equals("当前已是最新版本")));
			BackendServer.latestVersion = 2;
			SettingPpActivity settings = open(me, R.id.layout_me_setting, SettingPpActivity.class);
			assertTrue(TestSupport.idleUntil(() -> text(settings, R.id.tv_version_description).equals("发现新版本")));

			ChangeCityActivity change = open(settings, R.id.layout_city, ChangeCityActivity.class);
			ListView provinces = (ListView) change.findViewById(R.id.listview_search_city);
			// Picking the first province opens city selection, where filtering by "杭" leaves one
			// city; picking it updates the app's city name.
			provinces.performItemClick(null, 0, 0);
			SelectCityActivity select = next(change, SelectCityActivity.class);
			((EditText) select.findViewById(R.id.filter_edit)).setText("杭");
			ListView cities = (ListView) select.findViewById(R.id.country_lvcountry);
			assertEquals(1, cities.getAdapter().getCount());
			cities.performItemClick(null, 0, 0);
			assertEquals("杭州市", app.getCitycodeName());

			// Log-out from settings asks for confirmation too; after it completes, the app is
			// signed out and home is started.
			settings.findViewById(R.id.btn_quit_login).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(TestSupport.idleUntil(() -> !app.isLogon()));
			next(settings, HomeActivity.class);
		} finally {
			BackendServer.latestVersion = 1;
		}
	}

	@Test
	public void setupTogglesAreKept() throws Exception {
		// No sign-in is needed; the toggles are read straight from the application object.
		GlobalVariables app = (GlobalVariables) RuntimeEnvironment.getApplication();
		boolean voice = app.isSetupPhonetic();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		setup.findViewById(R.id.mCheckSwithcButton).performClick();
		assertEquals(!voice, app.isSetupPhonetic());
		// The label shows the state before the click: a voice setting that started on reads "已关闭"
		// afterwards.
		assertEquals(voice ? "已关闭" : "已开启", text(setup, R.id.tv_1));
		setup.findViewById(R.id.mCheckSwithcButton3).performClick();
		// Whatever the starting value, the third label must match the app's flag after the click.
		assertEquals(app.isSetupSimulationNav() ? "已开启" : "已关闭", text(setup, R.id.tv_3));
	}

	@Test
	public void customerServiceKeepsWhatTheUserSends() throws Exception {
		TestSupport.signIn("13400000015", "2");
		MeActivity me = openMe();
		GroupChatActivity chat = open(me, R.id.layout_me_pinpin_service, GroupChatActivity.class);
		ListView lines = (ListView) chat.findViewById(R.id.listview);
		TestSupport.settle();
		TestSupport.type(chat, R.id.et_sendmessage, "你好");
		chat.findViewById(R.id.btn_commit).performClick();
		// Each send adds one line to the chat list once the send has been handled.
		assertTrue(TestSupport.idleUntil(() -> lines.getAdapter().getCount() == 1));
		TestSupport.type(chat, R.id.et_sendmessage, "怎么开发票");
		chat.findViewById(R.id.btn_commit).performClick();
		assertTrue(TestSupport.idleUntil(() -> lines.getAdapter().getCount() == 2));

		// 再打开时，两条都还在
		GroupChatActivity again = open(me, R.id.layout_me_pinpin_service, GroupChatActivity.class);
		ListView kept = (ListView) again.findViewById(R.id.listview);
		assertTrue(TestSupport.idleUntil(() -> kept.getAdapter().getCount() == 2));
		assertEquals("怎么开发票", text(kept.getAdapter().getView(1, null, kept), R.id.tv_chat_content));
	}

	/** 排行第 row 行显示的节省量 */
	private static String carbonOf(ListView list, int row) {
		// Builds the row's view from the adapter and keeps only its digits and dots.
		return text(list.getAdapter().getView(row, null, list), R.id.tv_tan_count).replaceAll("[^0-9.]", "");
	}
}
