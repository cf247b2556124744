/*
 * A FrameLayout that takes over an activity's window. attachToActivity moves the content view
 * inside it, on top of a background image and two scrollable menus. openMenu fades one menu in and
 * scales the content down around a pivot off-screen. closeMenu scales the content back and hides
 * the menus when the animation ends. While open, touches on the shrunken content are intercepted,
 * and a release on it closes the menu.
 */
package com.obbero.pinpin.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.activity.LoginActivity;
import com.obbero.pinpin.activity.MeActivity;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;

/**
 * 侧滑菜单（layout residemenu）。attachToActivity 把页面内容放进本控件，菜单垫在内容下面；
 * 打开菜单时内容缩小并移到一边，露出菜单；点缩小后的内容就关上。
 * <br>左侧菜单顶上是用户头部：logOn 显示登录用户的昵称和头像，点它进个人中心（没登录时去登录）。
 */
public class ResideMenu extends FrameLayout {

	/** 菜单打开、关闭的监听 */
	public interface OnMenuListener {
		void openMenu();

		void closeMenu();
	}

	private static final int DIRECTION_LEFT = 0;
	private static final int ANIMATION_DURATION = 250;

	private final ImageView ivBackground;
	private final ScrollView svLeftMenu;
	private final ScrollView svRightMenu;
	private final LinearLayout layoutLeftMenu;
	private final LinearLayout layoutRightMenu;
	private final ImageView ivHead;
	private final TextView tvName;
	// 没登录时的头像（灰色圆）
	private final Drawable defaultHead;

	private GlobalVariables application;
	private View viewActivity;
	private float scaleValue = 0.5f;
	private boolean isOpened;
	private OnMenuListener menuListener;
	private final Rect contentRect = new Rect();

	public ResideMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.residemenu, this);
		ivBackground = (ImageView) findViewById(R.id.iv_background);
		svLeftMenu = (ScrollView) findViewById(R.id.sv_left_menu);
		svRightMenu = (ScrollView) findViewById(R.id.sv_right_menu);
		layoutLeftMenu = (LinearLayout) findViewById(R.id.layout_left_menu);
		layoutRightMenu = (LinearLayout) findViewById(R.id.layout_right_menu);
		ivHead = (ImageView) findViewById(R.id.iv_headicon);
		tvName = (TextView) findViewById(R.id.tv_nameleft);
		// Taken from the layout so logOn can restore it after a logged-in avatar has replaced it.
		defaultHead = ivHead.getDrawable();
		findViewById(R.id.layout_header).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until logOn has supplied the application, a tap always opens login.
				Class<?> target = application != null && application.isLogon() ? MeActivity.class
						: LoginActivity.class;
				getContext().startActivity(new Intent(getContext(), target));
			}
		});
		// The menus start hidden, so only the content shows until openMenu.
		hideMenus();
	}

	/**
	 * 把页面内容从 DecorView 里取出来放进菜单，菜单再放回 DecorView
	 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child is taken as the activity content. It is removed before being
		// re-added here, because a view can have only one parent.
		viewActivity = decor.getChildAt(0);
		decor.removeViewAt(0);
		// 内容缩小后菜单在它下面，所以内容要有不透明的底色
		if (viewActivity.getBackground() == null) {
			TypedValue background = new TypedValue();
			// Takes the theme's colorBackground, so a white theme fills the content white and the
			// menu does not show through it.
			activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
			viewActivity.setBackgroundColor(background.data);
		}
		addView(viewActivity);
		// Index 0 puts this layout where the content was, filling the window.
		decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * 打开菜单时内容缩成的比例（0 到 1）
	 */
	public void setScaleValue(float scaleValue) {
		this.scaleValue = scaleValue;
	}

	/**
	 * 加一个菜单项，direction 0 加在左侧，1 加在右侧
	 */
	public void addMenuItem(ResideMenuItem menuItem, int direction) {
		if (direction == DIRECTION_LEFT) {
			// Items stack in insertion order; any direction other than 0 goes to the right menu.
			layoutLeftMenu.addView(menuItem);
		} else {
			layoutRightMenu.addView(menuItem);
		}
	}

	/**
	 * 头部显示登录用户的昵称和头像
	 */
	public void logOn(GlobalVariables application) {
		this.application = application;
		if (application.isLogon()) {
			// A null or empty name shows a placeholder instead.
			tvName.setText(TextUtils.isEmpty(application.getUserName()) ? "未设置昵称"
					: application.getUserName());
			if (!TextUtils.isEmpty(application.getLogo())) {
				// Loads asynchronously into ivHead through the shared request queue; with an empty
				// logo the current image is left as it is.
				AnsynHttpRequest.readBitmapViaVolley(application.getLogo(), ivHead,
						GlobalVariables.getRequestQueue(getContext()));
			}
		} else {
			tvName.setText("点击登录");
			// When logged out, the placeholder captured in the constructor is put back.
			ivHead.setImageDrawable(defaultHead);
		}
	}

	/**
	 * 打开菜单，direction 0 为左侧菜单，1 为右侧菜单
	 */
	public void openMenu(int direction) {
		isOpened = true;
		ivBackground.setVisibility(View.VISIBLE);
		ScrollView menu = direction == DIRECTION_LEFT ? svLeftMenu : svRightMenu;
		menu.setVisibility(View.VISIBLE);
		// Starts transparent, so the fade always runs from 0, even if the menu was already
		// showing.
		menu.setAlpha(0f);
		menu.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();

		// 以屏幕外的一点为轴缩小，内容就缩到另一边
		int width = getWidth();
		// For the left menu the pivot is half a width past the right edge. With width 1080 and
		// scale 0.5 the pivot is 1620, so the content spans 1620 − 1620·0.5 = 810 to 1620 −
		// 540·0.5 = 1350, leaving the left side to the menu.
		viewActivity.setPivotX(direction == DIRECTION_LEFT ? width * 1.5f : -width * 0.5f);
		viewActivity.setPivotY(getHeight() * 0.5f);
		// setListener(null) drops the end callback left by an earlier closeMenu, so it does not
		// run on this animation.
		viewActivity.animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(ANIMATION_DURATION)
				.setListener(null).start();
		if (menuListener != null) {
			// The listener is called as the animation starts, not when it ends.
			menuListener.openMenu();
		}
	}

	/**
	 * 关上菜单，内容恢复原样
	 */
	public void closeMenu() {
		isOpened = false;
		viewActivity.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Skips hiding if openMenu ran again before the close animation finished.
						if (!isOpened) {
							hideMenus();
						}
					}
				}).start();
		if (menuListener != null) {
			menuListener.closeMenu();
		}
	}

	private void hideMenus() {
		ivBackground.setVisibility(View.GONE);
		svLeftMenu.setVisibility(View.GONE);
		svRightMenu.setVisibility(View.GONE);
	}

	/**
	 * 菜单打开时，按在缩小的内容上的触摸由菜单接管，抬起时关上菜单
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isOpened && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// getHitRect gives the content's bounds after scaling, so only touches on the shrunken
			// content are taken.
			viewActivity.getHitRect(contentRect);
			if (contentRect.contains((int) ev.getX(), (int) ev.getY())) {
				// Intercepting on DOWN sends the rest of the gesture to onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isOpened) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				viewActivity.getHitRect(contentRect);
				if (contentRect.contains((int) ev.getX(), (int) ev.getY())) {
					closeMenu();
				}
			}
			// While open, every touch that reaches here is consumed; only an UP inside the content
			// closes the menu.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
