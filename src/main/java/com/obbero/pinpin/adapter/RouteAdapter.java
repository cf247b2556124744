/*
 * Binds route rows, each a map of string fields, into one of four row layouts chosen by the
 * current type: invitations, passenger applications, routes in progress and finished routes. A
 * caller hands in the list and the type through refreshMYData; getView then sends every row to the
 * matching get*View method, which inflates or reuses a row, fills it through a ViewHolder and
 * loads the avatar with Volley into a per-adapter LRU bitmap cache. Buttons and the avatar get
 * small per-row click classes that capture the row position and forward it, with the clicked view
 * and a caller-chosen int tag, to whichever callback the caller registered through the matching
 * setter. The isAccessType flag fixed at construction decides whether the passenger count is shown
 * and, for routes in progress, which buttons appear for each status.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getCount reads data directly, so data must never be null: the constructor starts with an empty
 * list and refreshMYData keeps the old list when handed null.
 */
public class RouteAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Rows read by position in every get*View; refreshMYData assigns the caller's list itself, so
	 * later changes the caller makes to that list show up on the next redraw.
	 */
	private List<Map<String, String>> data;
	private Context context;
	
	private ImageLoader mImageLoader;
	/**
	 * Selects the row layout in getView; holds one of the TYPE_ values below, which match the
	 * literals 0 to 3 tested there, and defaults to 0 (TYPE_INVITE) until refreshMYData sets it.
	 */
	private int type;
	public static final int TYPE_INVITE = 0;//我被邀请的路线
	public static final int TYPE_APPLY = 1;//乘客申请邀请
	public static final int TYPE_BEING= 2;//正在执行的
	public static final int TYPE_DONE = 3;//已完成的
	
	/**
	 * Fixed at construction. True keeps the passenger count visible and, in the in-progress
	 * layout, lets status "1" show the confirmation button; false hides the count and lets status
	 * "2" show the payment button instead.
	 */
	boolean isAccessType;
	public RouteAdapter(Context c ,boolean isAccessType) {
		context = c;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<Map<String,String>>();
		
		this.isAccessType = isAccessType;
		// Each adapter builds its own ImageLoader over the request queue from GlobalVariables and
		// its own BitmapCache, so avatars cached by one adapter are not reused by another.
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(context), new BitmapCache());
	}
	/**
	 * Swaps in a new row list and layout type, then calls notifyDataSetChanged so the list view
	 * asks for every visible row again. A null list keeps the previous rows but still applies the
	 * new type, so the old rows are redrawn in the new layout.
	 */
	public void refreshMYData(List<Map<String, String>> data , int type){
		if (data != null)
		this.data = data;
		this.type = type;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Chooses the layout by the current type. A recycled convertView may come from another
		// type's layout; getBeingView detects that case by testing ivPhone.
		if (type==0){
			convertView = getInviteView(position,convertView);
		}else if (type==1){
			convertView = getApplyView(position,convertView);
		}else if(type==2){
			convertView = getBeingView(position,convertView);
		}else if (type==3){
			convertView = getDoneView(position,convertView);
		}
		return convertView;
	}
/********************************************************************************8
 * 
 *获得路线显示 
 *	
 *
 */
	private View getInviteView (int position,View convertView){
		// Builds or reuses an invitation row: a null convertView is inflated from the invite
		// layout and each child looked up once into a new ViewHolder stored as the view's tag,
		// while a recycled view gets its holder back from the tag. The row's map then fills the
		// holder, and the avatar, detail and cancel controls get listeners bound to this position.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_route_my_invite, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);//转化为星级评分
			holder.tvTimeAndDistance = (TextView) convertView.findViewById(R.id.tv_time_and_distance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			// Keeps the icon the layout itself declares for ivSex, so a recycled row that showed
			// the male icon can be put back for any gender other than "1".
			holder.sexDefault = holder.ivSex.getDrawable();
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_level);
			holder.tvPassenger = (TextView) convertView.findViewById(R.id.tv_passenger_num);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd =  (TextView) convertView.findViewById(R.id.tv_end);
			
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.btnDetail = (Button) convertView.findViewById(R.id.btn_detail);
			holder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
			holder.Baoxian=(ImageView)convertView.findViewById(R.id.iv_baoxian);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = data.get(position);
		String gender=item.get("gender");
		// gender must be present, since equals on a missing key throws NullPointerException. Only
		// "1" picks the male icon; any other value restores sexDefault.
		if(gender.equals("1")){
			holder.ivSex.setImageResource(R.drawable.icon_sex_male);
		}else{
			holder.ivSex.setImageDrawable(holder.sexDefault);
		}
		String name = item.get("user_name");
		String time=item.get("time");
		// This layout reads the count from the "passenger" key, while the other three layouts read
		// it from "numbers".
		String passenger = item.get("passenger");
		String level  = item.get("comment_rank");
		String start = item.get("origin");
		String end   = item.get("terminal");
		String reputation= item.get("rank");
		String baoxian=item.get("is_insurance");
		String heade=item.get("user_logo");
		String distatnce = item.get("distance");
		String usetime = item.get("use_time");
		
		// comment_rank must parse as a float: "4.5" gives four and a half stars, while null or
		// non-numeric text makes Float.valueOf throw.
		holder.ratingbar.setRating(Float.valueOf(level));//设定星级
		// With distance "350" and use_time "12" this shows " 350 m" over " 12 min"; a missing key
		// shows as "null" through string concatenation.
		holder.tvTimeAndDistance.setText(" "+distatnce + " m\n " + usetime + " min");
		holder.tvName.setText(name);
		holder.tvTime.setText("出发时间:"+time);
		holder.tvStart.setText(start);
		holder.tvPassenger.setText(passenger);
		holder.tvLevel.setText(reputation);
		
		//根据是地否是接送方把人数隐藏
		if (!isAccessType)
			holder.tvPassenger.setVisibility(View.GONE);
		else
			holder.tvPassenger.setText(passenger);
		
		// Only the exact string "1" for is_insurance shows the insurance icon; null or any other
		// value hides it, and the null test comes first so a missing key does not throw.
		if (baoxian!=null&&baoxian.equals("1")){
			holder.Baoxian.setVisibility(View.VISIBLE);
		}else{
			holder.Baoxian.setVisibility(View.GONE);
		}
		
		holder.tvEnd.setText(end);
		// Fresh listeners are attached on every bind, not only at inflation, because each captures
		// the position it was created for; reusing the first ones would make a recycled row report
		// the position it first showed.
		holder.ivHeader.setOnClickListener(new UserInfoOnClickListener(position));
		holder.btnDetail.setOnClickListener(new DetailsOnClickListener(position));
		holder.btnCancel.setOnClickListener(new CancelOnClickListener(position));
		
		// Volley's ImageLoader checks BitmapCache first and delivers a hit at once; otherwise this
		// listener shows pictureloading while the request runs and also on error, then sets the
		// downloaded bitmap on ivHeader.
		ImageListener listener = ImageLoader.getImageListener(holder.ivHeader, R.drawable.pictureloading,
				R.drawable.pictureloading);
		mImageLoader.get(heade, listener);
		
		return convertView;
	}
	
	/**
	 * Same inflate-or-reuse and fill steps as getInviteView, using the passenger-application
	 * layout, which has accept and refuse buttons instead of cancel; accept, refuse, detail and
	 * the avatar are wired to this position.
	 */
	private View getApplyView (int position,View convertView){
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_route_passenger_apply, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMatchState = (TextView) convertView.findViewById(R.id.tv_match_state);//匹配状态
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.tvTimeAndDistance = (TextView) convertView.findViewById(R.id.tv_time_and_distance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.sexDefault = holder.ivSex.getDrawable();
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_level);//同时设置信用等级
			holder.tvPassenger = (TextView) convertView.findViewById(R.id.tv_passenger_num);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd =  (TextView) convertView.findViewById(R.id.tv_end);
			
			holder.btnDetail = (Button) convertView.findViewById(R.id.btn_detail);
			holder.btnAccept = (Button) convertView.findViewById(R.id.btn_accept);
			holder.btnRefuse = (Button) convertView.findViewById(R.id.btn_refuse);
			holder.Baoxian=(ImageView) convertView.findViewById(R.id.iv_baoxian);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = data.get(position);
		String gender=item.get("gender");
		if(gender.equals("1")){
			holder.ivSex.setImageResource(R.drawable.icon_sex_male);
		}else{
			holder.ivSex.setImageDrawable(holder.sexDefault);
		}
		String name = item.get("user_name");
		String time=item.get("time");
		// The count comes from "numbers" here and is written only when isAccessType is true.
		String passenger = item.get("numbers");
		String level  = item.get("comment_rank");
		String start = item.get("origin");
		String end   = item.get("terminal");
		String reputation= item.get("rank");
		String baoxian=item.get("is_insurance");
		String heade=item.get("user_logo");
		String distatnce = item.get("distance");
		String usetime = item.get("use_time");
		
		holder.tvLevel.setText(reputation);
		holder.ratingbar.setRating(Float.valueOf(level));//设定星级
		holder.tvTimeAndDistance.setText(" "+distatnce + " m\n " + usetime + " min");
		holder.tvName.setText(name);
		holder.tvTime.setText("出发时间:"+time);
		//根据是地否是接送方把人数隐藏
		if (!isAccessType)
			holder.tvPassenger.setVisibility(View.GONE);
		else
			holder.tvPassenger.setText(passenger);
		
		if (baoxian!=null&&baoxian.equals("1")){
			holder.Baoxian.setVisibility(View.VISIBLE);
		}else{
			holder.Baoxian.setVisibility(View.GONE);
		}
		
		holder.tvStart.setText(start);
		holder.tvEnd.setText(end);
		
		holder.btnAccept.setOnClickListener(new AcceptOnClickListener(position));		
		holder.ivHeader.setOnClickListener(new UserInfoOnClickListener(position));		
		holder.btnRefuse.setOnClickListener(new RefuseOnClickListener(position));
		holder.btnDetail.setOnClickListener(new DetailsOnClickListener(position));
			
		ImageListener listener = ImageLoader.getImageListener(holder.ivHeader, R.drawable.pictureloading,
				R.drawable.pictureloading);
		mImageLoader.get(heade, listener);
		return convertView;
	}	
	
	/**
	 * Binds an in-progress route with the being layout, which adds a phone icon and navigation,
	 * boarding-confirmation and payment buttons but no time-and-distance text.
	 */
	private View getBeingView (int position,View convertView){
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_route_being, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.sexDefault = holder.ivSex.getDrawable();
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_level);//同时设置信用等级
			holder.tvPassenger = (TextView) convertView.findViewById(R.id.tv_passenger_num);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd =  (TextView) convertView.findViewById(R.id.tv_end);
			
			holder.confirmation = (Button) convertView.findViewById(R.id.btn_confirmation);//确认上车

			holder.payment = (Button) convertView.findViewById(R.id.btn_payment);
			
			holder.btnDetail = (Button) convertView.findViewById(R.id.btn_detail);
			holder.btnNavigation = (Button) convertView.findViewById(R.id.btn_navigation);
			holder.Baoxian=(ImageView)convertView.findViewById(R.id.iv_baoxian);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// ivPhone is looked up only in this layout, so a null ivPhone marks a recycled view
			// inflated for another type; calling again with null forces a fresh inflation rather
			// than binding into a view that lacks this layout's buttons.
			if (holder.ivPhone == null)
				return getBeingView(position, null);
		}
		Map<String, String> item = data.get(position);
		String gender=item.get("gender");
		if(gender.equals("1")){
			holder.ivSex.setImageResource(R.drawable.icon_sex_male);
		}else{
			holder.ivSex.setImageDrawable(holder.sexDefault);
		}
		String name = item.get("user_name");
		String time=item.get("time");
		String passenger = item.get("numbers");
		String level  = item.get("comment_rank");
		String start = item.get("origin");
		String end   = item.get("terminal");
		String reputation= item.get("rank");
		String baoxian=item.get("is_insurance");
		String heade=item.get("user_logo");
		// status must be present, because the button table below calls equals on it.
		String state = item.get("status");
		
		holder.tvLevel.setText(reputation);
		holder.ratingbar.setRating(Float.valueOf(level));//设定星级
		holder.tvName.setText(name);
		// This layout labels the time as the order time, where invite and apply rows label it as
		// the departure time.
		holder.tvTime.setText("订单时间:"+time);
		//根据是地否是接送方把人数隐藏
		if (!isAccessType)
			{
				// The navigation button's label also follows isAccessType: the owner-location
				// label when false, the one-tap navigation label when true.
				holder.tvPassenger.setVisibility(View.GONE);
				holder.btnNavigation.setText("车主定位");
			}else{
				holder.tvPassenger.setText(passenger);
				holder.btnNavigation.setText("一键导航");
			}
		
		
		if (baoxian!=null&&baoxian.equals("1")){
			holder.Baoxian.setVisibility(View.VISIBLE);
		}else{
			holder.Baoxian.setVisibility(View.GONE);
		}
		/*0:显示导航按钮
			1:需要确认上车
			2:需要支付车费 */
		if (isAccessType){//接送方
			// With isAccessType true: status "0" shows only navigation, "1" only the confirmation
			// button, "2" none of the three. For example a row with status "1" hides navigation
			// and payment and shows confirmation.
			if (state.equals("0")){
				holder.btnNavigation.setVisibility(View.VISIBLE);
				holder.confirmation.setVisibility(View.GONE);
				holder.payment.setVisibility(View.GONE);
			}else if (state.equals("1")){
				holder.btnNavigation.setVisibility(View.GONE);
				holder.confirmation.setVisibility(View.VISIBLE);
				holder.payment.setVisibility(View.GONE);
			}else if (state.equals("2")){
				holder.btnNavigation.setVisibility(View.GONE);
				holder.confirmation.setVisibility(View.GONE);
				holder.payment.setVisibility(View.GONE);
			}
		}else{
			// With isAccessType false: "0" shows only navigation, "1" none, "2" only payment. Each
			// branch sets all three buttons, because a recycled row may still carry the visibility
			// left by another status.
			if (state.equals("0")){
				holder.btnNavigation.setVisibility(View.VISIBLE);
				holder.confirmation.setVisibility(View.GONE);
				holder.payment.setVisibility(View.GONE);
			}else if(state.equals("1")){
				holder.btnNavigation.setVisibility(View.GONE);
				holder.confirmation.setVisibility(View.GONE);
				holder.payment.setVisibility(View.GONE);
			}else if (state.equals("2")){
				holder.btnNavigation.setVisibility(View.GONE);
				holder.confirmation.setVisibility(View.GONE);
				holder.payment.setVisibility(View.VISIBLE);
			}
		}
		
		holder.tvStart.setText(start);
		holder.tvEnd.setText(end);
		
		// All six controls get listeners, confirmation and payment included even while hidden; a
		// view set to GONE takes no clicks, so visibility alone decides which of them can fire.
		holder.ivPhone.setOnClickListener(new PhoneOnClickListener(position));		
		holder.ivHeader.setOnClickListener(new UserInfoOnClickListener(position));		
		holder.btnDetail.setOnClickListener(new DetailsOnClickListener(position));
		holder.btnNavigation.setOnClickListener(new NaviOnClickListener(position));
		holder.confirmation.setOnClickListener(new ConfirmationOnClickListener(position));//确认上车
		holder.payment.setOnClickListener(new PaymentOnClickListener(position));

		ImageListener listener = ImageLoader.getImageListener(holder.ivHeader, R.drawable.pictureloading,
				R.drawable.pictureloading);
		mImageLoader.get(heade, listener);
		return convertView;
	}
	
	/**
	 * Binds a finished route with the done layout, whose comment button switches between an
	 * already-commented and a to-comment state by status.
	 */
	private View getDoneView (int position,View convertView){
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_route_done, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.sexDefault = holder.ivSex.getDrawable();
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_level);//同时设置信用等级
			holder.tvPassenger = (TextView) convertView.findViewById(R.id.tv_passenger_num);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd =  (TextView) convertView.findViewById(R.id.tv_end);
			
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tvCommentState = (TextView) convertView.findViewById(R.id.tv_comment_state);
			holder.btnDetail = (Button) convertView.findViewById(R.id.btn_detail);
			holder.btnComment = (Button) convertView.findViewById(R.id.btn_comment);
			holder.Baoxian=(ImageView)convertView.findViewById(R.id.iv_baoxian);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = data.get(position);
		String gender=item.get("gender");
		if(gender.equals("1")){
			holder.ivSex.setImageResource(R.drawable.icon_sex_male);
		}else{
			holder.ivSex.setImageDrawable(holder.sexDefault);
		}
		String name = item.get("user_name");
		String time=item.get("time");
		String passenger = item.get("numbers");
		String level  = item.get("comment_rank");
		String start = item.get("origin");
		String end   = item.get("terminal");
		String reputation= item.get("rank");
		String baoxian=item.get("is_insurance");
		String heade=item.get("user_logo");
		
		// status must be present; only "4" counts as already commented.
		String Pstate = item.get("status");
		
		
		holder.tvLevel.setText(reputation);
		holder.ratingbar.setRating(Float.valueOf(level));//设定星级
		holder.tvName.setText(name);
		holder.tvTime.setText("订单时间:"+time);
		//根据是地否是接送方把人数隐藏
		if (!isAccessType)
			holder.tvPassenger.setVisibility(View.GONE);
		else
			holder.tvPassenger.setText(passenger);
		
		if (baoxian!=null&&baoxian.equals("1")){
			holder.Baoxian.setVisibility(View.VISIBLE);
		}else{
			holder.Baoxian.setVisibility(View.GONE);
		}
		holder.tvStart.setText(start);
		holder.tvEnd.setText(end);
		
		holder.ivHeader.setOnClickListener(new UserInfoOnClickListener(position));		
		holder.btnDetail.setOnClickListener(new DetailsOnClickListener(position));
	
		//根据状态显示评价
		if (Pstate.equals("4")){
			// Status "4" gives the already-commented label with the trans_omment colour as
			// background; any other status gives the to-comment label, the dark-blue selector and
			// a comment listener for this position.
			holder.btnComment.setText("已评价");
			holder.btnComment.setBackgroundDrawable(context.getResources().getDrawable(R.color.trans_omment));
			// a recycled row may still carry the comment listener of another position
			holder.btnComment.setOnClickListener(null);
		}else{
			holder.btnComment.setText("去评价");
			holder.btnComment.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_darkblue_selector));
			holder.btnComment.setOnClickListener(new CommentOnClickListener(position));
		}
	
		ImageListener listener = ImageLoader.getImageListener(holder.ivHeader, R.drawable.pictureloading,
				R.drawable.pictureloading);
		mImageLoader.get(heade, listener);
		return convertView;
	}
	
	/******************************************************************************************
	 *  用户信息监听
	 *  
	 *******************************************************************************************/

	private int userInfoTag ;
	/**
	 * Callback for avatar taps. Like every callback pair below, it is stored with an int tag that
	 * is read when the tap happens, not when the row was bound, so changing the callback or tag
	 * later also affects rows already on screen.
	 */
	private OnUserInfoClickListener onUserInfoClickListener;
	
	public OnUserInfoClickListener getOnUserInfoClickListener() {
		return onUserInfoClickListener;
	}

	/**
	 * Sets the callback and the tag passed back with each avatar tap; passing null makes taps do
	 * nothing, since the row listener checks for null.
	 */
	public void setOnUserInfoClickListener(
			OnUserInfoClickListener onUserInfoClickListener , int tag) {
		this.onUserInfoClickListener = onUserInfoClickListener;
		this.userInfoTag = tag;
	}

	/**
	 * position is the row index captured at bind time, view is the tapped avatar and Tag is the
	 * value given to the setter.
	 */
	public interface OnUserInfoClickListener{
		public void onUserInfoClick(int position ,View view, int Tag);
	}
	/**
	 * Per-row click class created on each bind; it forwards its captured position and does nothing
	 * while no callback is set. As a non-static inner class it reads the adapter's current
	 * callback and tag fields.
	 */
	class UserInfoOnClickListener implements View.OnClickListener{
		private int position;
		public UserInfoOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onUserInfoClickListener != null)
				onUserInfoClickListener.onUserInfoClick(position, v, userInfoTag);
		}
	}
	
	/**************************************************************************************
	 *  详情监听
	 *
	 *************************************************************************************/
	private int detailsTag ;
	/**
	 * Callback for the detail button, which is wired in all four layouts.
	 */
	private OnDetailsClickListener onDetailsClickListener;
	
	public OnDetailsClickListener getonDetailsClickListener() {
		return onDetailsClickListener;
	}

	public void setonDetailsClickListener(
			OnDetailsClickListener onDetailsClickListener , int tag) {
		this.onDetailsClickListener = onDetailsClickListener;
		this.detailsTag = tag;
	}

	public interface OnDetailsClickListener{
		public void onDetailsClick(int position ,View view, int Tag);
	}
	/**
	 * Forwards the captured position with detailsTag; ignored while no callback is registered.
	 */
	class DetailsOnClickListener implements View.OnClickListener{
		private int position;
		public DetailsOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onDetailsClickListener != null)
				onDetailsClickListener.onDetailsClick(position, v, detailsTag);
		}
	}
	/**************************************************************************************
	 *  取消邀请监听
	 *
	 *************************************************************************************/
	
	private OnCancelClickListener onCancelClickListener;
	/**
	 * The cancel button exists only in the invite layout, so this callback fires only for
	 * TYPE_INVITE rows.
	 */
	private int cancelTag ;
	public OnCancelClickListener getonCancelClickListener() {
		return onCancelClickListener;
	}

	public void setonCancelClickListener(
			OnCancelClickListener onCancelClickListener , int tag) {
		this.onCancelClickListener = onCancelClickListener;
		this.cancelTag = tag;
	}

	public interface OnCancelClickListener{
		public void onCancelClick(int position ,View view, int Tag);
	}
	class CancelOnClickListener implements View.OnClickListener{
		private int position;
		public CancelOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onCancelClickListener != null)
				onCancelClickListener.onCancelClick(position, v,cancelTag);
		}
	}
	/**************************************************************************************
	 * 接受邀请监听
	 *
	 *************************************************************************************/
	
	private OnAcceptClickListener onAcceptClickListener;
	/**
	 * The accept and refuse callbacks are wired only in the apply layout, so they fire only for
	 * TYPE_APPLY rows.
	 */
	private int acceptTag ;
	public OnAcceptClickListener getonAcceptClickListener() {
		return onAcceptClickListener;
	}

	public void setonAcceptClickListener(
			OnAcceptClickListener onAcceptClickListener , int tag) {
		this.onAcceptClickListener = onAcceptClickListener;
		this.acceptTag = tag;
	}

	public interface OnAcceptClickListener{
		public void onAcceptClick(int position ,View view, int Tag);
	}
	class AcceptOnClickListener implements View.OnClickListener{
		private int position;
		public AcceptOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onAcceptClickListener != null)
				onAcceptClickListener.onAcceptClick(position, v,acceptTag);
		}
	}
	/**************************************************************************************
	 * 拒绝邀请监听
	 *
	 *************************************************************************************/
	
	private OnRefuseClickListener onRefuseClickListener;
	private int refuseTag ;
	public OnRefuseClickListener getonRefuseClickListener() {
		return onRefuseClickListener;
	}

	public void setonRefuseClickListener(
			OnRefuseClickListener onRefuseClickListener , int tag) {
		this.onRefuseClickListener = onRefuseClickListener;
		this.refuseTag = tag;
	}

	public interface OnRefuseClickListener{
		public void onRefuseClick(int position ,View view, int Tag);
	}
	class RefuseOnClickListener implements View.OnClickListener{
		private int position;
		public RefuseOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onRefuseClickListener != null)
				onRefuseClickListener.onRefuseClick(position, v,refuseTag);

		}
	}
	
	
	
	/**********************************************************************************
	 *一键导航监听
	 *
	 **********************************************************************************/
	private OnNaviClickListener onNaviClickListener;
	/**
	 * The navigation button is bound only in the being layout and is visible only for status "0",
	 * whatever isAccessType is.
	 */
	private int naviTag ;
	public OnNaviClickListener getonNaviClickListener() {
		return onNaviClickListener;
	}

	public void setonNaviClickListener(
			OnNaviClickListener onNaviClickListener , int tag) {
		this.onNaviClickListener = onNaviClickListener;
		this.naviTag = tag;
	}

	public interface OnNaviClickListener{
		public void onNaviClick(int position ,View view, int Tag);
	}
	
	class NaviOnClickListener implements View.OnClickListener{
		private int position;
		public NaviOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onNaviClickListener != null)
				onNaviClickListener.onNaviClick(position, v,naviTag);
		}
	}
	
	/**********************************************************************************
	 *电话图标监听
	 *
	 **********************************************************************************/
	private OnPhoneClickListener onPhoneClickListener;
	/**
	 * The phone icon is bound in the being layout only; its presence in the holder is also what
	 * getBeingView uses to recognise its own recycled views.
	 */
	private int phoneTag ;
	public OnPhoneClickListener getonPhoneClickListener() {
		return onPhoneClickListener;
	}

	public void setonPhoneClickListener(
			OnPhoneClickListener onPhoneClickListener , int tag) {
		this.onPhoneClickListener = onPhoneClickListener;
		this.phoneTag = tag;
	}

	public interface OnPhoneClickListener{
		public void onPhoneClick(int position ,View view, int Tag);
	}
	class PhoneOnClickListener implements View.OnClickListener{
		private int position;
		public PhoneOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onPhoneClickListener != null)
				onPhoneClickListener.onPhoneClick(position, v,phoneTag);
		}
	}
	/**********************************************************************************
	 *确认上车监听
	 *
	 **********************************************************************************/
	private OnConfirmationClickListener onConfirmationClickListener;
	/**
	 * The confirmation button is visible only when isAccessType is true and status is "1", so this
	 * callback fires only then.
	 */
	private int confirmationTag ;
	
	public OnConfirmationClickListener getonConfirmationClickListener() {
		return onConfirmationClickListener;
	}

	public void setonConfirmationClickListener(
			OnConfirmationClickListener onConfirmationClickListener, int tag) {
		this.onConfirmationClickListener = onConfirmationClickListener;
		this.confirmationTag = tag;
	}

	public interface OnConfirmationClickListener{
		public void onConfirmationClick(int position ,View view, int Tag);
	}
	class ConfirmationOnClickListener implements View.OnClickListener{
		private int position;
		public ConfirmationOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onConfirmationClickListener != null)
				onConfirmationClickListener.onConfirmationClick(position, v,confirmationTag);
		}
	}
	/**********************************************************************************
	 *支付车资监听
	 *
	 **********************************************************************************/
	private OnPaymentClickListener onPaymentClickListener;
	/**
	 * The payment button is visible only when isAccessType is false and status is "2", so this
	 * callback fires only then.
	 */
	private int paymentTag ;
	
	public OnPaymentClickListener getonPaymentClickListener() {
		return onPaymentClickListener;
	}

	public void setonPaymentClickListener(
			OnPaymentClickListener onPaymentClickListener, int tag) {
		this.onPaymentClickListener = onPaymentClickListener;
		this.paymentTag = tag;
	}

	public interface OnPaymentClickListener{
		public void onPaymentClick(int position ,View view, int Tag);
	}
	class PaymentOnClickListener implements View.OnClickListener{
		private int position;
		public PaymentOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onPaymentClickListener != null)
				onPaymentClickListener.onPaymentClick(position, v,paymentTag);
		}
	}
	
	/**********************************************************************************
	 * 去评价监听
	 *
	 **********************************************************************************/
	private OnCommentClickListener onCommentClickListener;
	/**
	 * The comment button gets this callback only for done rows whose status is not "4";
	 * already-commented rows have their listener cleared, so no callback fires for them.
	 */
	private int commentTag ;
	
	public OnCommentClickListener getonCommentClickListener() {
		return onCommentClickListener;
	}

	public void setonCommentClickListener(
			OnCommentClickListener onCommentClickListener, int tag) {
		this.onCommentClickListener = onCommentClickListener;
		this.commentTag = tag;
	}

	public interface OnCommentClickListener{
		public void onCommentClick(int position ,View view, int Tag);
	}
	class CommentOnClickListener implements View.OnClickListener{
		private int position;
		public CommentOnClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (onCommentClickListener != null)
				onCommentClickListener.onCommentClick(position, v,commentTag);
		}
	}
	
	

	/**
	 * One holder class serves all four layouts; each get*View fills only the fields its layout has
	 * and leaves the rest null, which is why a non-null ivPhone identifies a holder made by
	 * getBeingView.
	 */
	class ViewHolder {
		TextView tvTime;
		
		ImageView ivHeader;
		RatingBar ratingbar;
		TextView tvTimeAndDistance;
		
		TextView tvName;
		ImageView ivSex;
		/**
		 * The layout's own gender icon, captured at inflation so it can be restored when the row
		 * is reused for a gender other than "1".
		 */
		Drawable sexDefault;
		TextView tvLevel;
		ImageView ivPhone;
		TextView tvMatchState;//匹配状态
		TextView tvPassenger;//人数
		TextView tvStart;
		TextView tvEnd;
		TextView tvState;
		TextView tvPayState;
		TextView tvCommentState;//评价状态
		
		Button btnDetail;
		Button btnCancel;
		Button btnInvite;
		Button btnAccept;
		Button btnRefuse;
		Button btnNavigation;
		
		Button payment;//支付
		Button confirmation;//确认上车
		
		Button btnComment;//去评价
		ImageView Baoxian;//保险信息
	}
	

	/**
	 * Memory cache behind the adapter's ImageLoader, bounded by total bitmap bytes rather than by
	 * entry count.
	 */
	public class BitmapCache implements ImageCache {
	    private LruCache<String, Bitmap> mCache;

	    public BitmapCache() {
	        // 10 * 1024 * 1024 = 10,485,760 bytes. A 100 by 100 ARGB_8888 avatar counts 400 row
	        // bytes * 100 rows = 40,000 bytes, so about 262 such avatars fit before LruCache
	        // evicts the least recently used.
	        int maxSize = 10 * 1024 * 1024;
	        mCache = new LruCache<String, Bitmap>(maxSize){
	            @Override
	            protected int sizeOf(String key, Bitmap value) {
	                // Must be in the same unit as maxSize; measuring each bitmap in bytes is what
	                // makes the ten-megabyte limit a memory bound.
	                return value.getRowBytes() * value.getHeight();
	            }
	        };
	    }

	    @Override
	    public Bitmap getBitmap(String url) {
	        // Returns null on a miss, which makes Volley fetch the image; a hit also marks the
	        // entry as most recently used.
	        return mCache.get(url);
	    }

	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
	        // Called by Volley after a download; a bitmap stored under an existing key replaces
	        // the old one, and if the total then exceeds maxSize LruCache evicts least recently
	        // used bitmaps until it fits.
	        mCache.put(url, bitmap);
	    }

	}

}
