/*
 * Builds a new carpool group from form input and submits it to the server. Choosing a logo runs as
 * a chain: the header tap opens a popup, then the camera or gallery opens, then a crop activity.
 * onActivityResult writes the cropped bitmap to a cache file and uploads it, and onResultListener
 * stores the returned path in group_logo, which createGroup requires. The create request's reply
 * reaches callbackData, which hands it to mHandler as a Message; mHandler shows either a toast or
 * a success popup. The success popup's buttons clear the form through clearView.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CircleImageView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.UploadFileGroupHeaderPic;
import com.obbero.pinpin.utils.UploadFileGroupHeaderPic.OnUploadFileForResultListener;
import com.obbero.pinpin.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;

public class CreateGroupFragment extends BaseFragment implements
		OnClickListener, OnUploadFileForResultListener {

	// 创建群组
	private EditText et_group_name;
	private EditText et_pinche_location;
	private EditText et_group_introduce;
	private EditText et_group_notice;
	private Button btn_create_group;
	/**
	 * Message.what codes that callbackData sets and mHandler switches on, so the two values must
	 * stay distinct.
	 */
	private final int CreateGroupSUCCESS = 10001;
	private final int CreateGroupFAILURE = 10002;

	// 直接选点
	private ImageView iv_choise_point;

	private String uid;
	private String token;
	private String name;
	/**
	 * Server path of the uploaded logo, set only by a successful upload in onResultListener; while
	 * it is empty, createGroup refuses to submit, and tv_delete or clearView empty it again.
	 */
	private String group_logo;
	private String place;
	private String introduce;
	private String notice;
	private String lng;
	private String lat;

	/**
	 * Request codes that onActivityResult uses to tell apart four flows: REQUEST_CODE_CREATE_GROUP
	 * is the map point picker, CAMERA and GALLERY both lead into cropping, and RESULT carries the
	 * cropped bitmap.
	 */
	private static final int REQUEST_CODE_CREATE_GROUP = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_GALLERY = 2;
	private static final int REQUEST_CODE_RESULT = 3;

	private CircleImageView iv_header;
	private PopupWindow groupHeaderDialog;

	private HashMap<String, String> map;

	private PopupWindow createSuccessPw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated rootView is kept and reused, so text already typed survives when the view
		// is recreated; a reused view is first detached from its old parent because a View can
		// have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.create_fragment, null);
			initView(rootView);
			setListener();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initView(View view) {
		et_group_name = (EditText) view.findViewById(R.id.et_group_name);
		et_pinche_location = (EditText) view
				.findViewById(R.id.et_pinche_location);
		et_group_introduce = (EditText) view
				.findViewById(R.id.et_group_introduce);
		et_group_notice = (EditText) view.findViewById(R.id.et_group_notice);
		btn_create_group = (Button) view.findViewById(R.id.btn_create_group);
		iv_header = (CircleImageView) view.findViewById(R.id.iv_header);
		iv_choise_point = (ImageView) view.findViewById(R.id.iv_choise_point);
	}

	/**
	 * Resets only the fields and values the user entered; uid, token, lng and lat are not reset
	 * because createGroup reads them again on every submit.
	 */
	private void clearView() {
		et_group_name.setText("");
		et_pinche_location.setText("");
		et_group_introduce.setText("");
		et_group_notice.setText("");
		iv_header.setImageResource(R.drawable.default_logo_3);
		name = "";
		group_logo = "";
		place = "";
		introduce = "";
		notice = "";
	}

	private void setListener() {
		btn_create_group.setOnClickListener(this);
		iv_header.setOnClickListener(this);
		iv_choise_point.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One switch serves the form and both popups, because the popups register this fragment as
		// their click listener.
		switch (v.getId()) {
		case R.id.iv_header:
			showHeaderDialog();
			break;
		case R.id.iv_choise_point:
			Intent intent = new Intent(getActivity(),
					MapChoisePointActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CREATE_GROUP);
			break;
		case R.id.btn_create_group:
			createGroup();
			break;
		case R.id.btn_create_group_ok:
			clearView();
			createSuccessPw.dismiss();
			break;
		case R.id.btn_lookover_my_group:
			// 清空页面数据，跳转到我创建的群
			clearView();
			createSuccessPw.dismiss();
			// Switches the static pager in GroupActivity to page index 3, which the comment above
			// describes as the groups this user created.
			GroupActivity.mPager.setCurrentItem(3);
			break;
		case R.id.tv_delete:
			// Removes the chosen logo but leaves the header popup open.
			iv_header.setImageResource(R.drawable.default_logo_3);
			group_logo = "";
			break;
		case R.id.tv_take_photo:
			if (groupHeaderDialog != null) {
				groupHeaderDialog.dismiss();
			}
			getAvatarFromCamera();
			break;
		case R.id.tv_gallery:
			if (groupHeaderDialog != null) {
				groupHeaderDialog.dismiss();
			}
			getAvatarFromGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and the first empty value shows its toast and stops; if uid or token is
	 * empty, nothing happens and no message is shown.
	 */
	private void createGroup() {
		uid = application.getUid();
		token = application.getToken();
		name = et_group_name.getText().toString();
		place = et_pinche_location.getText().toString();
		introduce = et_group_introduce.getText().toString();
		notice = et_group_notice.getText().toString();
		// With no start point, lng and lat become "", so after the text fields pass, the "还未定位成功"
		// toast is shown; otherwise the coordinates are turned into strings with "" + value.
		lng = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLongitude();
		lat = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLatitude();
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
			if (StringUtil.isEmpty(name)) {
				ToastUtil.makeShortText(getActivity(), "请输入群组名称");
			} else if (StringUtil.isEmpty(group_logo)) {
				ToastUtil.makeShortText(getActivity(), "请上传群头像");
			} else if (StringUtil.isEmpty(place)) {
				ToastUtil.makeShortText(getActivity(), "请输入拼车地点");
			} else if (StringUtil.isEmpty(introduce)) {
				ToastUtil.makeShortText(getActivity(), "请输入群组介绍");
			} else if (StringUtil.isEmpty(notice)) {
				ToastUtil.makeShortText(getActivity(), "请输入群公告");
			} else if (StringUtil.isEmpty(lng) || StringUtil.isEmpty(lat)) {
				ToastUtil.makeShortText(getActivity(), "还未定位成功");
			} else {
				showWaitDialog();
				// 10013 is passed as the request id (the parameter named logo) and comes back as
				// observerId in callbackData, so both places must use the same number.
				createGroupInterface(
						"https://www.service.example:8080/v1/index.php?r=default/group/messageAdd",
						10013, uid,
						token, name, group_logo, place, introduce, notice, lng,
						lat);
			}
		}
	}

	/**
	 * Packs every form value into the request map; note that the parameter logo is the request id,
	 * while group_logo is what goes under the "logo" key.
	 */
	private void createGroupInterface(String url, int logo, String uid,
			String token, String name, String group_logo, String place,
			String introduce, String notice, String lng, String lat) {
		showWaitDialog();
		map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("name", name);
		map.put("logo", group_logo);
		map.put("place", place);
		map.put("introduce", introduce);
		map.put("notice", notice);
		map.put("lng", lng);
		map.put("lat", lat);
		// The reply is delivered to callbackData tagged with the id passed here.
		AnsynHttpRequest.requestGetOrPost(1,
				getActivity(), url, map, callbackData,
				GlobalVariables.getRequestQueue(getActivity()), logo, null);
	}

	/**
	 * Works as a toggle: if the popup is showing it is dismissed, otherwise a new one is inflated
	 * with this fragment handling both buttons.
	 */
	private void showCreateSuccessPopupDialog() {
		// 一个自定义的布局，作为显示的内容
		if (createSuccessPw != null && createSuccessPw.isShowing()) {
			createSuccessPw.dismiss();
		} else {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_create_group_tips, null);
			createSuccessPw = new PopupWindow(contentView,
					android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.WRAP_CONTENT);
			Button btnOk = (Button) contentView
					.findViewById(R.id.btn_create_group_ok);
			Button btnLookMyGroup = (Button) contentView
					.findViewById(R.id.btn_lookover_my_group);
			btnOk.setOnClickListener(this);
			btnLookMyGroup.setOnClickListener(this);
			// 设置可触摸弹出框
			createSuccessPw.setOutsideTouchable(true);
			createSuccessPw.setFocusable(true);
			// 点击其他地方消失
			createSuccessPw.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						createSuccessPw.dismiss();
						return true;
					}
					return false;
				}
			});
			// A non-null background is what lets a PopupWindow handle outside touches and the back
			// key on older platform versions, alongside the touch interceptor above.
			createSuccessPw.setBackgroundDrawable(new BitmapDrawable());
			createSuccessPw.showAtLocation(getActivity().getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}

	/**
	 * Same toggle as the success popup, but shown at the bottom; delete, take photo and gallery go
	 * through onClick, and cancel only dismisses.
	 */
	private void showHeaderDialog() {
		if (groupHeaderDialog != null && groupHeaderDialog.isShowing()) {
			groupHeaderDialog.dismiss();
		} else {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_header, null);
			groupHeaderDialog = new PopupWindow(contentView,
					android.app.ActionBar.LayoutParams.MATCH_PARENT,
					android.app.ActionBar.LayoutParams.WRAP_CONTENT);
			TextView tvDelete = (TextView) contentView
					.findViewById(R.id.tv_delete);
			TextView tvTakePhoto = (TextView) contentView
					.findViewById(R.id.tv_take_photo);
			TextView tvGallery = (TextView) contentView
					.findViewById(R.id.tv_gallery);
			TextView tvCancel = (TextView) contentView
					.findViewById(R.id.tv_cancel);
			tvDelete.setOnClickListener(this);
			tvTakePhoto.setOnClickListener(this);
			tvGallery.setOnClickListener(this);
			tvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (groupHeaderDialog != null) {
						groupHeaderDialog.dismiss();
					}
				}
			});
			// 设置可触摸弹出框
			groupHeaderDialog.setOutsideTouchable(true);
			groupHeaderDialog.setFocusable(true);
			// 点击其他地方消失
			groupHeaderDialog.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						groupHeaderDialog.dismiss();
						return true;
					}
					return false;
				}
			});
			groupHeaderDialog.setBackgroundDrawable(new BitmapDrawable());
			groupHeaderDialog.showAtLocation(getActivity().getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

		}
	}

	/**
	 * 从图库获取头像
	 */
	private void getAvatarFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 从相机获取头像
	 */
	private void getAvatarFromCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full image to thumb.jpg in external storage through EXTRA_OUTPUT;
		// any old file is deleted and an empty one is created first.
		if (Utils.hasSDCard()) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"thumb.jpg");
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			ToastUtil.makeShortText(getActivity(), "未找到存储卡");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CREATE_GROUP:
				if (data != null) {
					String title = data.getStringExtra("Title");
					et_pinche_location.setText(title);
				}
				break;
			case REQUEST_CODE_CAMERA:
				// With EXTRA_OUTPUT set, the image comes back as a file rather than in the intent,
				// so the same thumb.jpg path is rebuilt here and sent to cropping.
				if (Utils.hasSDCard()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							"thumb.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				}
				break;
			case REQUEST_CODE_GALLERY:
				startPhotoZoom(data.getData());
				break;
			case REQUEST_CODE_RESULT:
				if (data != null) {
					Bundle extras = data.getExtras();
					// Because the crop intent asks for return-data, the cropped 150x150 bitmap
					// comes back in the "data" extra instead of as a file.
					if (extras.getParcelable("data") != null) {
						try {
							Bitmap photo = extras.getParcelable("data");
							iv_header.setImageBitmap(photo);
							// 裁剪后的头像存成文件再上传
							file = new File(getActivity().getCacheDir(), "group_logo.jpg");
							FileOutputStream out = new FileOutputStream(file);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
							showWaitDialog();
							UploadFileGroupHeaderPic upg = new UploadFileGroupHeaderPic();
							upg.setListener(this);
							MultipartEntity entity = new MultipartEntity();
							StringBody uuid = new StringBody(
									application.getUid());
							StringBody login_id = new StringBody(
									application.getToken());
							FileBody body = new FileBody(file);
							entity.addPart("uid", uuid);
							entity.addPart("token", login_id);
							entity.addPart("logo", body);
							upg.uploadImg(
									"https://www.service.example:8080/v1/index.php?r=default/group/uploadGroup",
									entity);
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog();
							ToastUtil.makeShortText(getActivity(), "上传失败");
							iv_header.setImageResource(R.drawable.default_logo_3);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Holds the most recent cropped logo file, shared between onActivityResult and the multipart
	 * FileBody.
	 */
	File file = null;

	/**
	 * 裁剪所选图片为正方形头像，结果回到 REQUEST_CODE_RESULT
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 selection scaled to 150x150, with the
		// result returned to onActivityResult as REQUEST_CODE_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_RESULT);
	}

	// 接口回调
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int responseCode, int observerId,
				Object obj) {
			// Turns the reply into a Message for mHandler, which does the view work; only
			// observerId 10013 is handled, and response codes other than 10000 and 40001 send no
			// message.
			Message message = new Message();
			switch (observerId) {
			case 10013:
				switch (responseCode) {
				case 10000:
					message.what = CreateGroupSUCCESS;
					message.obj = data;
					mHandler.sendMessage(message);
					break;
				case 40001:
					message.what = CreateGroupFAILURE;
					mHandler.sendMessage(message);
					break;
				default:
					break;
				}
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The wait dialog is closed first for every message; a parsed state of 1 shows the
			// success popup, any other state shows the server's message, and a JSONException is
			// only printed.
			super.handleMessage(msg);
			dismissDialog();
			switch (msg.what) {
			case CreateGroupSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserCreateGroup(msg.obj
							.toString());
					int state = bundle.getInt("state");
					if (state == 1) {
						showCreateSuccessPopupDialog();
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case CreateGroupFAILURE:
				ToastUtil.makeShortText(getActivity(), "创建失败");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Called by UploadFileGroupHeaderPic when the logo upload finishes; success needs both
	 * isUploadSuccess and state 1, and then only the path is kept, since the image is already on
	 * screen.
	 */
	@Override
	public void onResultListener(boolean isUploadSuccess, int state,
			String logo, String path, String message) {
		dismissDialog();
		if (isUploadSuccess && state == 1) {
			group_logo = path;
		} else {
			// The failure toast and image reset are posted with runOnUiThread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.makeShortText(getActivity(), "上传失败");
					iv_header.setImageResource(R.drawable.default_logo_3);
				}
			});
		}
	}
}
