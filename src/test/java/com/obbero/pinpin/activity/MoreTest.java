/*
 * Exercises the More screen and the screens behind it, reaching MoreActivity as a user would:
 * through the identity chooser, the home page and its side menu. The tests cover each entry's
 * navigation, the version check driven by the static BackendServer.latestVersion, log-out, sharing
 * on four platforms, the help pages, feedback, campaigns and the update download started from the
 * splash screen. Assertions read started intents, popups and toasts from Robolectric shadows, and
 * rows written to the backend Store. Static state these tests change (latestVersion, the push
 * stop, SplashActivity.winDialog) is put back in setUp, tearDown or the test itself.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.popup;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.utils.ShareUtil;

import server.BackendServer;
import server.Store;

/** 更多：各项入口、版本检查、退出登录、分享、帮助、意见反馈、活动、更新下载 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// With latestVersion at 1 the app reports it is up to date; tests that need an update
		// raise it to 2.
		BackendServer.latestVersion = 1;
	}

	@After
	public void tearDown() {
		// Tests that raise the version leave it at 2, so it is lowered here for the next test.
		BackendServer.latestVersion = 1;
		// 推送替身的状态是静态的：退出登录停掉的推送恢复
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
	}

	/** 像启动后那样经身份选择进入首页 */
	private static HomeActivity home() {
		// Choosing the car identity starts HomeActivity, and that started intent is replayed to
		// build the home page with whatever extras the chooser put in it.
		IdentitySelectorActivity chooser = Robolectric.buildActivity(IdentitySelectorActivity.class).setup().get();
		chooser.findViewById(R.id.btn_identity_car).performClick();
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
	}

	/** 首页侧滑菜单的第 i 项（钱包、活动、更多、身份） */
	private static View menuItem(HomeActivity home, int i) {
		// The menu is found through the window's decor view, and its children are taken by
		// position, so reordering the menu changes what indices 1 and 2 open.
		return ((ViewGroup) home.getWindow().getDecorView().findViewById(R.id.layout_left_menu)).getChildAt(i);
	}

	/** 从首页侧滑菜单的“更多”进入 */
	private static MoreActivity more() {
		HomeActivity home = home();
		// Index 2 is the "More" item; the log-out test below shows it leads to login instead when
		// nobody is signed in.
		menuItem(home, 2).performClick();
		return next(home, MoreActivity.class);
	}

	private static String hint(Activity a, int id) {
		// Returns an empty string when no hint is set, so callers compare strings without a null
		// check.
		CharSequence hint = ((TextView) a.findViewById(id)).getHint();
		return hint == null ? "" : hint.toString();
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		GlobalVariables user = TestSupport.signIn("13200000101", "1");
		MoreActivity more = more();
		// A LinkedHashMap keeps the click order fixed, so each getNextStartedActivity below pairs
		// with the click just made.
		Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
		entries.put(R.id.linearLayout1, MyLevelActivity.class);
		entries.put(R.id.linear_me_safe, SafeActivity.class);
		entries.put(R.id.linear_me_paifang, TanPaiFangActivity.class);
		entries.put(R.id.linear_me_tuiguang, TuiGuangActivity.class);
		entries.put(R.id.layout_me_managercar, CarManagerActivity.class);
		entries.put(R.id.layout_me_pingjia, UserCommentActivity.class);
		entries.put(R.id.layout_me_pinpin_service, AppraiseManagerActivity.class);
		entries.put(R.id.layout_me_routes, OftenusedRouteActivity.class);
		entries.put(R.id.layout_me_help, HelpActivity.class);
		entries.put(R.id.layout_me_share, ShareActivity.class);
		entries.put(R.id.layout_me_setting, SettingPpActivity.class);
		entries.put(R.id.layout_user_xieyi, WebBrowserActivity.class);
		entries.put(R.id.layout_opinion, OpinionActivity.class);
		for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
			more.findViewById(e.getKey()).performClick();
			// Each click should start exactly one activity; if an entry started nothing, started
			// would be null and the next line would throw.
			Intent started = shadowOf(more).getNextStartedActivity();
			assertEquals(e.getValue().getName(), started.getComponent().getClassName());
			// The comments entry also carries the signed-in uid as the extra "id".
			if (e.getKey() == R.id.layout_me_pingjia) {
				assertEquals(user.getUid(), started.getStringExtra("id"));
			}
		}
		more.findViewById(R.id.layout_grade).performClick();
		// The grade entry opens the store page for this package through a market: URI.
		assertEquals("market://details?id=" + more.getPackageName(), shadowOf(more).getNextStartedActivity().getDataString());

		TelephonyManager phone = (TelephonyManager) more.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM is set to ready before the call entry is used; confirming in the popup then
		// yields an ACTION_CALL intent to the service number.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		more.findViewById(R.id.layout_call_server).performClick();
		popup().getContentView().findViewById(R.id.tv_callphone_sos_enable).performClick();
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void versionCheckOffersTheNewerVersionOnly() throws Exception {
		TestSupport.signIn("13200000102", "2");
		MoreActivity latest = more();
		// The description is a hint filled in after the version request returns, so the test polls
		// for it; while the app is current, tapping the row starts nothing.
		assertTrue(TestSupport.idleUntil(() -> "当前已是最新版本".equals(hint(latest, R.id.tv_version_description))));
		latest.findViewById(R.id.layout_versinon).performClick();
		assertNull(shadowOf(latest).getNextStartedActivity());

		// A second More screen is built so that its version request sees the raised version.
		BackendServer.latestVersion = 2;
		MoreActivity more = more();
		assertTrue(TestSupport.idleUntil(() -> "发现新版本".equals(hint(more, R.id.tv_version_description))));
		more.findViewById(R.id.layout_versinon).performClick();
		// The popup's confirm button opens the download URL with ACTION_VIEW.
		popup().getContentView().findViewById(R.id.btn_game_win_check_price).performClick();
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://carpool.example:8080/v1/download/pinpin.apk", view.getDataString());
	}

	@Test
	public void logOutClearsTheProfileStopsPushAndGoesHome() throws Exception {
		GlobalVariables user = TestSupport.signIn("13200000103", "1");
		MoreActivity more = more();
		more.findViewById(R.id.btn_quit_login).performClick();
		// Log-out asks for confirmation first, and the positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Log-out completes asynchronously. Once isLogon is false, the saved uid is gone, push is
		// stopped, home is started and More is finishing.
		assertTrue(TestSupport.idleUntil(() -> !user.isLogon()));
		assertFalse(user.getSharedPreferences("ownconfigure", 0).contains("uid"));
		assertTrue(JPushInterface.isPushStopped(user));
		assertEquals(HomeActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());

		// 未登录时侧滑菜单的“更多”先去登录
		HomeActivity home = home();
		menuItem(home, 2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareThroughEachPlatformIsReported() throws Exception {
		GlobalVariables user = TestSupport.signIn("13200000104", "2");
		MoreActivity more = more();
		more.findViewById(R.id.layout_me_share).performClick();
		ShareActivity share = next(more, ShareActivity.class);
		int[] platforms = { R.id.relative_wechat, R.id.relative_space, R.id.relative_qq, R.id.relative_sinawebo };
		// The toast count is taken before sharing, so the wait below counts only toasts from the
		// four share replies.
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < platforms.length; i++) {
			share.findViewById(R.id.rl_share).performClick();
			popup().getContentView().findViewById(platforms[i]).performClick();
			// The loop index is copied because the lambda needs an effectively final value; the
			// backend gains one share row per platform.
			int shared = i + 1;
			assertTrue(TestSupport.idleUntil(() -> Store.rows("shares", "uid", user.getUid()).size() == shared));
		}
		// 后端记下一次分享时，应用未必已收到答复：等四个答复都到（各一条提示），免得迟到的答复盖住下面的“取消分享”
		assertTrue(TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == toasts + platforms.length
				&& "访问网络成功".equals(ShadowToast.getTextOfLatestToast())));

		// 用户在分享平台取消
		new ShareUtil(share, share).getPlatformActionListener().onCancel(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE);
		// A cancel from the platform listener only shows a toast; the share count stays at four.
		assertTrue(TestSupport.idleUntil(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(4, Store.rows("shares", "uid", user.getUid()).size());
	}

	@Test
	public void helpShowsTheDriverAndPassengerGuides() throws Exception {
		TestSupport.signIn("13200000105", "1");
		MoreActivity more = more();
		more.findViewById(R.id.layout_me_help).performClick();
		HelpActivity help = next(more, HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager_help);
		// The two pages' loaded URLs are gathered into a set, so the order of the pager's children
		// does not matter.
		assertEquals(2, pager.getAdapter().getCount());
		Set<String> pages = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl());
		}
		assertEquals(new HashSet<String>(Arrays.asList("file:///android_asset/chezhu.html", "file:///android_asset/chengke.html")), pages);
		// This tab moves the pager to page 1 and changes the title to the passenger guide.
		help.findViewById(R.id.relative_tg_woyao).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("乘客指南", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void feedbackIsSentUnlessEmpty() throws Exception {
		GlobalVariables user = TestSupport.signIn("13200000106", "2");
		MoreActivity more = more();
		more.findViewById(R.id.layout_opinion).performClick();
		OpinionActivity opinion = next(more, OpinionActivity.class);
		// An empty submission is refused with a toast and sends nothing.
		opinion.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) opinion.findViewById(R.id.feedback_content_edit)).setText("希望多些车主");
		opinion.findViewById(R.id.btn_submit).performClick();
		assertTrue(TestSupport.idleUntil(opinion::isFinishing));
		// After the page finishes, the backend holds the text under this uid.
		assertEquals("希望多些车主", Store.find("feedback", "uid", user.getUid()).get("content"));
	}

	@Test
	public void campaignOpensItsPage() throws Exception {
		GlobalVariables user = TestSupport.signIn("13200000107", "1");
		// 活动由运营方录入，没有路由写它们
		String id = Store.insert("shuffling", "id", "title", "春运拼车", "pic", "", "req_url_path", "").get("id");
		String url = "https://api.carpool.example:8080/v1/index.php?r=default/group/shufflingDetails&id=" + id;
		Store.find("shuffling", "id", id).put("req_url_path", url);
		HomeActivity home = home();
		menuItem(home, 1).performClick();
		PagesHoldActivity campaigns = next(home, PagesHoldActivity.class);
		ListView list = (ListView) campaigns.findViewById(R.id.lv);
		// The campaign list loads asynchronously, so the test waits until at least one data row
		// exists beyond the header and footer views.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		// The first data row sits right after the header views.
		int position = list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		Intent page = shadowOf(campaigns).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("春运拼车", page.getStringExtra("action_key_title"));
		// The app appends the signed-in uid and token to the campaign's stored URL before it opens
		// the browser.
		assertEquals(url + "&uid=" + user.getUid() + "&token=" + user.getToken(), page.getStringExtra("action_key_url"));
	}

	@Test
	public void updateDownloadsTheFileThenAsksToInstallIt() throws Exception {
		// Mounted storage, a newer backend version and the FIRST preference set to false are all
		// arranged before launch; the splash screen then shows its update popup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackendServer.latestVersion = 2;
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRST1.0", 0).edit().putBoolean("FIRST", false).commit();
		Context app = RuntimeEnvironment.getApplication();
		// 弹窗是静态的：不用前一个测试留下的
		SplashActivity.winDialog = null;
		Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		assertTrue(TestSupport.idleUntil(() -> SplashActivity.winDialog != null && SplashActivity.winDialog.isShowing()));
		SplashActivity.winDialog.getContentView().findViewById(R.id.btn_game_win_check_price).performClick();

		// A one-element array lets the lambda record its result. Each poll drains every started
		// intent and keeps the last one whose MIME type is an Android package archive.
		Intent[] install = new Intent[1];
		assertTrue(TestSupport.idleUntil(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if ("application/vnd.android.package-archive".equals(i.getType())) {
					install[0] = i;
				}
			}
			return install[0] != null;
		}));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		File apk = new File(install[0].getData().getPath());
		// The downloaded file holds exactly what the backend serves for version 2, and the
		// download posted a single notification.
		assertEquals("PINPIN-APK 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}
}
