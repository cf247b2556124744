/*
 * Robolectric tests that drive the group screens end to end against the backend started before
 * each test, checking results both in widgets and in the Store tables. Helpers build each scenario
 * through direct backend calls (user, again, group, join, audit), then reach the screens the way a
 * user would: from the home screen through the trip page. Each sign-in changes which account the
 * next opened screen acts for. That is why tests call again to switch back before opening screens
 * for an earlier user. The static counters phones and here keep phone numbers, names, search words
 * and locations apart between tests.
 */
package com.obbero.pinpin.activity;

import static com.obbero.pinpin.TestSupport.settle;
import static com.obbero.pinpin.TestSupport.type;
import static com.obbero.pinpin.TestSupport.rows;
import static com.obbero.pinpin.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.services.core.LatLonPoint;
import com.obbero.pinpin.R;
import com.obbero.pinpin.TestSupport;
import com.obbero.pinpin.application.GlobalVariables;

import server.Store;

/** 群组：附近 / 推荐 / 我的群、建群（头像裁剪上传、地图选点）、搜索、详情与申请加入、消息中心的审核与删除、群聊、活动 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	/**
	 * Bumped before each registration in user(), so every new user gets a phone number not used
	 * earlier in the run; tests also append it to names and search words to keep them unique.
	 */
	private static int phones = 1000;
	// 每个测试在自己的地方（相隔两百多公里），附近的群互不相扰
	private static double here = 20;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// Static, so the first test runs at latitude 22, the next at 24, and so on.
		here += 2;
	}

	/** 注册并登录一个新用户，位置在 here（首页定位所得）：{uid, token, phone} */
	private static String[] user() throws Exception {
		// The uid and token slots are empty because again reads only the phone slot; the first
		// call signs in with the number ending in 1001.
		return again(new String[] { "", "", "1350000" + (++phones) });
	}

	private static String[] again(String[] who) throws Exception {
		// Signing in again and pinning the start point to (here, 110) makes the screens opened
		// next act for this user at this test's place; the uid and token passed in are ignored and
		// fresh ones are returned.
		GlobalVariables app = TestSupport.signIn(who[2], "2");
		app.setStartPoint(new LatLonPoint(here, 110));
		return new String[] { app.getUid(), app.getToken(), who[2] };
	}

	/** 经后端建一个群，返回它的 id */
	private static String group(String[] owner, String name, double lat) throws Exception {
		// All fields go in the third argument; lng is fixed at 110, and notice is the notice
		// prefix plus the name, which the recommend and details tests read back.
		TestSupport.call("group/messageAdd", "", "uid=" + owner[0] + "&token=" + owner[1] + "&name=" + name
				+ "&logo=&place=某地&introduce=介绍&notice=公告" + name + "&lat=" + lat + "&lng=110");
		// The owner's last groups row is taken as the new one; if the call stored nothing, get(-1)
		// throws IndexOutOfBoundsException.
		List<Map<String, String>> mine = Store.rows("groups", "uid", owner[0]);
		return mine.get(mine.size() - 1).get("id");
	}

	private static void join(String[] who, String gid) throws Exception {
		// Only the request is sent; the mine test shows it still pending, and audit is what admits
		// the member.
		TestSupport.call("group/joinGroup", "uid=" + who[0] + "&token=" + who[1] + "&id=" + gid, null);
	}

	/** 首页标题栏右侧进入行程页，再点其中一项 */
	private static <T extends Activity> T fromHub(int item, Class<T> cls) {
		// setup() takes the home screen through create, start and resume, so its title bar can be
		// clicked at once.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_title_right).performClick();
		TripActivity trips = next(home, TripActivity.class);
		trips.findViewById(item).performClick();
		// next is given the trip page, which is the activity that started cls after the item
		// click.
		return next(trips, cls);
	}

	/** 页签里的第 index 个 Fragment（先点页签） */
	private static Fragment tab(FragmentActivity activity, int tabId, int index)
			throws InterruptedException {
		// The click makes the pager show that tab, but the fragment and its view do not exist at
		// once, so the wait guards the return against null.
		activity.findViewById(tabId).performClick();
		TestSupport.idleUntil(() -> page(activity, index) != null && page(activity, index).getView() != null);
		return page(activity, index);
	}

	private static Fragment page(FragmentActivity activity, int index) {
		// This is the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager id +
		// ":" + position; for example the create tab is position 1, and a page not yet made yields
		// null.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
	}

	private static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.listview);
	}

	/** 列表第 position 行里某个文字 */
	private static String text(ListView list, int position, int id) {
		// The header count is added so position 0 is the first data row, and a null convertView
		// makes the adapter inflate a fresh row from its current data.
		View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		int at = position + list.getHeaderViewsCount();
		// The header-adjusted index is passed as both position and id, so an item listener reading
		// either sees the same value.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	@Test
	public void createGroupWithCroppedLogoAndPlacePickedOnMap() throws Exception {
		String[] me = user();
		GroupActivity groups = fromHub(R.id.tv_my_group, GroupActivity.class);
		tab(groups, R.id.create_tv, 1);
		ShadowActivity shadow = shadowOf(groups);

		// 头像：从图库选图，再裁剪，裁剪结果上传
		groups.findViewById(R.id.iv_header).performClick();
		// The avatar click opens a popup window; its gallery option is found in the latest popup's
		// content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_gallery).performClick();
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Returning a content URI from the gallery is what makes the screen start the crop request
		// checked next.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Logo count before the upload, so the wait below sees exactly one new stored logo and
		// index logos later points at it.
		int logos = Store.table("group_logos").size();
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertTrue(TestSupport.idleUntil(() -> Store.table("group_logos").size() == logos + 1));

		// 拼车地点：地图选点后交回建群页
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The seeded GPS fix gives the picker a current position to hand back, 0.01 degrees off
		// here in both coordinates.
		fix.setLatitude(here + 0.01);
		fix.setLongitude(110.01);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		groups.findViewById(R.id.iv_choise_point).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		ActivityController<MapChoisePointActivity> opened = Robolectric.buildActivity(MapChoisePointActivity.class,
				pick.intent);
		// Naming the group screen as caller gives the picker's setResult a target; the result is
		// then copied over by hand below.
		shadowOf(opened.get()).setCallingActivity(new ComponentName(groups, GroupActivity.class));
		MapChoisePointActivity picker = opened.setup().get();
		settle();
		picker.findViewById(R.id.ll_title_right).performClick();
		assertTrue(picker.isFinishing());
		// The group screen writes "lat,lng" into the location box, built from the same doubles the
		// fix used.
		shadow.receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals((here + 0.01) + "," + 110.01,
				((EditText) groups.findViewById(R.id.et_pinche_location)).getText().toString());

		type(groups, R.id.et_group_name, "晨跑拼车");
		type(groups, R.id.et_group_introduce, "每天早上");
		type(groups, R.id.et_group_notice, "七点出发");
		groups.findViewById(R.id.btn_create_group).performClick();
		// Creation finishes asynchronously; the wait ends once the backend holds a group owned by
		// me.
		assertTrue(TestSupport.idleUntil(() -> !Store.rows("groups", "uid", me[0]).isEmpty()));
		Map<String, String> g = Store.find("groups", "uid", me[0]);
		assertEquals("晨跑拼车", g.get("name"));
		// The stored logo is a URL ending in the id of the logo row uploaded above.
		assertTrue(g.get("logo").endsWith("group/logo&id=" + Store.table("group_logos").get(logos).get("id")));
		// 群的位置是用户所在处（最近一次定位）
		assertEquals(String.valueOf(here + 0.01), g.get("lat"));
		assertEquals("110.01", g.get("lng"));
		// Success is shown as a popup with a button to view my groups; the wait ends when that
		// popup is the latest one.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.btn_lookover_my_group) != null));
	}

	@Test
	public void createGroupNeedsNameThenLogo() throws Exception {
		user();
		GroupActivity groups = fromHub(R.id.tv_my_group, GroupActivity.class);
		tab(groups, R.id.create_tv, 1);
		// Checks run in order: an empty name is reported first, and only once a name is typed does
		// the missing logo get reported.
		groups.findViewById(R.id.btn_create_group).performClick();
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		type(groups, R.id.et_group_name, "没有头像的群");
		groups.findViewById(R.id.btn_create_group).performClick();
		assertEquals("请上传群头像", ShadowToast.getTextOfLatestToast());
	}

	/** 附近的群列表（第一页） */
	private static ListView nearList(GroupActivity groups, int count) throws InterruptedException {
		// Page 0, its view, its adapter and the row count are checked together, since any of them
		// may still be null or stale right after the screen opens.
		assertTrue(TestSupport.idleUntil(() -> page(groups, 0) != null && page(groups, 0).getView() != null
				&& list(page(groups, 0)).getAdapter() != null && rows(list(page(groups, 0))) == count));
		return list(page(groups, 0));
	}

	@Test
	public void nearListsGroupsAroundMeNearestFirst() throws Exception {
		String[] owner = user();
		// Three groups north of here at 0.01, 1 and 0.001 degrees; the one a degree away (about
		// 111 km) is left out, and the other two come nearest first.
		group(owner, "稍远的群", here + 0.01);
		group(owner, "很远的群", here + 1);
		group(owner, "最近的群", here + 0.001);
		// The list is read as a second user at the same place.
		user();
		ListView near = nearList(fromHub(R.id.tv_my_group, GroupActivity.class), 2);
		assertEquals("最近的群", text(near, 0, R.id.tv_name));
		assertEquals("稍远的群", text(near, 1, R.id.tv_name));
		// 0.01 degrees of latitude is about 1.11 km, shown to one decimal as 1.1km.
		assertEquals("1.1km", text(near, 1, R.id.tv_distance));
		assertEquals("1人", text(near, 1, R.id.tv_num));
	}

	@Test
	public void recommendListsLivelyGroupsIHaveNotJoined() throws Exception {
		String[] owner = user();
		group(owner, "安静的群", here);
		String lively = group(owner, "热闹的群", here);
		// One message in the lively group through the same endpoint, this time with gid and
		// content; it is what gives that group the hot value 1 and puts it first.
		TestSupport.call("group/messageAdd", "", "uid=" + owner[0] + "&token=" + owner[1] + "&gid=" + lively + "&content=早");
		String[] me = user();
		// My own group must stay out, so recommend lists only the owner's two groups.
		group(me, "我自己的群", here);
		GroupActivity groups = fromHub(R.id.tv_my_group, GroupActivity.class);
		ListView recommend = list(tab(groups, R.id.recommend_tv, 2));
		assertTrue(TestSupport.idleUntil(() -> recommend.getAdapter() != null && rows(recommend) == 2));
		assertEquals("热闹的群", text(recommend, 0, R.id.tv_name));
		assertEquals("1", text(recommend, 0, R.id.tv_hot));
		// The signature shows the notice that group() builds from the name.
		assertEquals("公告安静的群", text(recommend, 1, R.id.tv_signature));
	}

	@Test
	public void mineListsMyGroupsAndTheOnesWaitingForAudit() throws Exception {
		String[] owner = user();
		String other = group(owner, "别人的群", here);
		String[] me = user();
		group(me, "我建的群", here);
		// An unaudited join lists the other group under mine with the pending label; my own group
		// comes first with its state view hidden.
		join(me, other);
		GroupActivity groups = fromHub(R.id.tv_my_group, GroupActivity.class);
		ListView mine = list(tab(groups, R.id.mine_tv, 3));
		assertTrue(TestSupport.idleUntil(() -> mine.getAdapter() != null && rows(mine) == 2));
		View row = mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine);
		assertEquals("我建的群", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_state).getVisibility());
		assertEquals("审核中", text(mine, 1, R.id.tv_state));
		assertEquals("1人", text(mine, 1, R.id.tv_num));
	}

	private static SearchGroupActivity searchScreen() {
		GroupActivity groups = fromHub(R.id.tv_my_group, GroupActivity.class);
		groups.findViewById(R.id.ll_title_right).performClick();
		return next(groups, SearchGroupActivity.class);
	}

	private static SearchGroupResultActivity search(String name) {
		SearchGroupActivity search = searchScreen();
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText(name);
		// Firing the IME search action runs the box's editor-action listener, which must open the
		// result screen.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return next(search, SearchGroupResultActivity.class);
	}

	@Test
	public void searchFindsGroupsByNameAndKeepsHotSearches() throws Exception {
		String[] owner = user();
		// The phone counter makes the word unique to this test's group.
		String word = "跑友" + phones;
		String gid = group(owner, "晨练" + word + "群", here);
		user();
		SearchGroupResultActivity result = search(word);
		ListView found = (ListView) result.findViewById(R.id.listview);
		assertTrue(TestSupport.idleUntil(() -> found.getAdapter() != null && rows(found) == 1));
		assertEquals("晨练" + word + "群", text(found, 0, R.id.tv_name));
		click(found, 0);
		// Tapping a result starts the details screen with the group id in the "id" extra.
		assertEquals(gid, shadowOf(result).getNextStartedActivity().getStringExtra("id"));

		// 搜过的词出现在热门搜索里，点它再搜
		SearchGroupActivity again = searchScreen();
		GridView hot = (GridView) again.findViewById(R.id.gridview);
		assertTrue(TestSupport.idleUntil(() -> hot.getAdapter().getCount() > 0));
		// Keeps the last index whose item equals the word; it stays -1 if the word is absent.
		int at = -1;
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			at = word.equals(hot.getAdapter().getItem(i)) ? i : at;
		}
		// Clicks with a null view and the found index as both position and id.
		hot.performItemClick(null, at, at);
		assertEquals(word, shadowOf(again).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void searchWithNoResultSaysSo() throws Exception {
		user();
		// The phone counter keeps the name unique, so no group matches and the screen only toasts.
		search("没有这个群" + phones);
		assertTrue(TestSupport.idleUntil(() -> "没有找到相关群组".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void detailsShowMembersAndApplyToJoin() throws Exception {
		String[] owner = user();
		String gid = group(owner, "详情群", here);
		String[] member = user();
		join(member, gid);
		// Approving with type "1" admits the member; the count line then reads (2人).
		audit(owner, gid, "1");
		// A third user at the same place sees this as the only nearby group and is the one who
		// applies.
		String[] me = user();
		ListView near = nearList(fromHub(R.id.tv_my_group, GroupActivity.class), 1);
		click(near, 0);
		GroupDetailActivity detail = next(host(near), GroupDetailActivity.class);
		TextView members = (TextView) detail.findViewById(R.id.tv_group_members_count);
		assertTrue(TestSupport.idleUntil(() -> "(2人)".equals(members.getText().toString())));
		assertEquals("详情群", ((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString());
		assertEquals("公告详情群", ((TextView) detail.findViewById(R.id.tv_group_notice)).getText().toString());
		// 每个成员一个头像一个名字
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.layout_group_members_container)).getChildCount());

		detail.findViewById(R.id.btn_apply_join_in).performClick();
		assertTrue(TestSupport.idleUntil(() -> "您已申请加入，请等待群主审核".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> request = Store.find("group_msgs", "uid", me[0]);
		assertEquals(owner[0], request.get("to_uid"));
		assertEquals("5", request.get("type"));
	}

	private static Activity host(View view) {
		// A list's context is the activity that inflated it, here the screen that starts the
		// details page.
		return (Activity) view.getContext();
	}

	/** 群主审核最近一条入群申请 */
	private static void audit(String[] owner, String gid, String type) throws Exception {
		// The owner needs at least one message addressed to them, else get(-1) throws; type passes
		// through unchanged, and these tests use "1" to approve.
		List<Map<String, String>> requests = Store.rows("group_msgs", "to_uid", owner[0]);
		TestSupport.call("group/audit", "uid=" + owner[0] + "&token=" + owner[1] + "&gid=" + gid + "&type=" + type
				+ "&info_id=" + requests.get(requests.size() - 1).get("info_id"), null);
	}

	/** 消息中心的“通知”页 */
	private static ListView messages(MessageFragmentActivity centre, int count) throws InterruptedException {
		// Position 2 of the message centre pager holds the notices; the wait asks for exactly
		// count rows.
		ListView list = list(tab(centre, R.id.message_tv, 2));
		assertTrue(TestSupport.idleUntil(() -> rows(list) == count));
		return list;
	}

	@Test
	public void ownerApprovesOneRequestAndRefusesAnother() throws Exception {
		String[] owner = user();
		String gid = group(owner, "审核群", here);
		String[] first = user();
		join(first, gid);
		String[] second = user();
		join(second, gid);
		// user() left the second applicant signed in; again makes the owner current, so the
		// message centre lists the owner's requests.
		again(owner);
		MessageFragmentActivity centre = fromHub(R.id.tv_message, MessageFragmentActivity.class);
		ListView list = messages(centre, 2);

		// 新的在前：先是第二个人的申请，拒绝
		click(list, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_no).performClick();
		// A handled request leaves the list, so the one row left is the first applicant's.
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 1));
		click(list, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_yes).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 0));

		assertEquals("1", Store.find("group_members", "uid", first[0]).get("type"));
		assertEquals(null, Store.find("group_members", "uid", second[0]));
		// Each applicant receives a message naming the outcome, found by its to_uid.
		assertTrue(Store.find("group_msgs", "to_uid", first[0]).get("content").contains("同意"));
		assertTrue(Store.find("group_msgs", "to_uid", second[0]).get("content").contains("拒绝"));
	}

	@Test
	public void deleteOneMessageThenClearAll() throws Exception {
		String[] owner = user();
		String gid = group(owner, "消息群", here);
		for (int i = 0; i < 3; i++) {
			join(user(), gid);
		}
		again(owner);
		MessageFragmentActivity centre = fromHub(R.id.tv_message, MessageFragmentActivity.class);
		ListView list = messages(centre, 3);
		int at = list.getHeaderViewsCount();
		// The long-click listener is called directly with a null view on the first data row, which
		// brings up the confirm dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 2));
		// The delete reaches the backend too: two rows stay addressed to the owner.
		assertEquals(2, Store.rows("group_msgs", "to_uid", owner[0]).size());

		// The title-bar button clears every notice, emptying both the list and the owner's rows in
		// the store.
		centre.findViewById(R.id.ll_title_right).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows(list) == 0));
		assertTrue(Store.rows("group_msgs", "to_uid", owner[0]).isEmpty());
	}

	@Test
	public void membersChatInTheirGroup() throws Exception {
		String[] owner = user();
		String gid = group(owner, "聊天群", here);
		String[] me = user();
		join(me, gid);
		audit(owner, gid, "1");
		// After the audit, again makes me current, so the details button offers the member action
		// instead of applying.
		again(me);
		ListView near = nearList(fromHub(R.id.tv_my_group, GroupActivity.class), 1);
		click(near, 0);
		GroupDetailActivity detail = next(host(near), GroupDetailActivity.class);
		Button send = (Button) detail.findViewById(R.id.btn_apply_join_in);
		// The text changes once membership has loaded; only then does the click open the chat.
		assertTrue(TestSupport.idleUntil(() -> "发送消息".equals(send.getText().toString())));
		send.performClick();
		GroupChatActivity chat = next(detail, GroupChatActivity.class);
		ListView lines = (ListView) chat.findViewById(R.id.listview);
		// 入群通知是第一条
		assertTrue(TestSupport.idleUntil(() -> lines.getAdapter().getCount() == 1));
		type(chat, R.id.et_sendmessage, "明早七点走");
		chat.findViewById(R.id.btn_commit).performClick();
		assertTrue(TestSupport.idleUntil(() -> lines.getAdapter().getCount() == 2));

		// 群主那边也收到
		Map<String, String> got = Store.rows("group_msgs", "to_uid", owner[0]).get(0);
		assertEquals("明早七点走", got.get("content"));
		assertEquals(gid, got.get("gid"));
		assertEquals("1", Store.find("groups", "id", gid).get("liveness"));

		chat.findViewById(R.id.ll_title_right).performClick();
		// The chat title-bar button leads to the group settings screen.
		next(chat, GroupSettingActivity.class);
	}

	@Test
	public void activitiesListWithCampaignBanner() throws Exception {
		user();
		// Rows go straight into the store, with titles made unique by the phone counter.
		Store.insert("activities", "id", "title", "春季拼车节" + phones, "add_time", Store.now());
		Store.insert("shuffling", "id", "title", "横幅" + phones, "pic", "https://app-server.example:8080/none.png",
				"req_url_path", "");
		MessageFragmentActivity centre = fromHub(R.id.tv_message, MessageFragmentActivity.class);
		assertTrue(TestSupport.idleUntil(() -> page(centre, 0) != null && page(centre, 0).getView() != null));
		ListView list = list(page(centre, 0));
		// One row per activity in the table is expected, rows from earlier tests included.
		assertTrue(TestSupport.idleUntil(() -> rows(list) == Store.table("activities").size()));
		// Row 0 is the activity inserted last, so the newest comes first.
		assertEquals("春季拼车节" + phones, text(list, 0, R.id.tv_content));
		// Adapter position 1 is taken as the banner pager; its page count must match the banner
		// table.
		ViewPager banner = (ViewPager) list.getAdapter().getView(1, null, list);
		assertTrue(TestSupport.idleUntil(() -> banner.getAdapter().getCount() == Store.table("shuffling").size()));

		click(list, 0);
		Intent page = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The URL ends with the id of the last activity row, the same one shown in row 0.
		assertTrue(page.getStringExtra("action_key_url").endsWith("group/activityDetails&id="
				+ Store.table("activities").get(Store.table("activities").size() - 1).get("id")));
	}
}
