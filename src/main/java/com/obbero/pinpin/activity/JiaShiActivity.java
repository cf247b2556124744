/*
 * Runs the driving-licence verification screen. On start it asks the server for any stored front
 * and back licence images and shows them. The user then picks or shoots a photo for either side
 * through a bottom popup, and the photo is compressed and uploaded. Submitting sends the two image
 * ids the server returned for the uploads. The side being uploaded is kept in UPLOAD_TYPE from the
 * popup click until onActivityResult, and network replies (through callBack) and upload results
 * (through onResultListener) both end in handler, which updates the views, shows toasts and closes
 * the screen after a successful submit.
 */
package com.obbero.pinpin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.ImageOperate;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.UploadFileProductPic;
import com.obbero.pinpin.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;

public class JiaShiActivity extends BaseActivity implements View.OnClickListener, UploadFileProductPic.OnUploadFileForResultListener {

	private TextView tvZhenben;
	private TextView tvFuben;
	private ImageView ivZhengUpload;
	private ImageView ivFuUpload;
	private LinearLayout ivZhengben;
	private LinearLayout ivFuben;
	private Button btnSubmit;
	/**
	 * Message codes for handler: REQUESTSUCCESS and REQUESTFAILURE carry the submit reply and
	 * REQUEST_GET_LICENCE_SUCCESS the initial licence fetch. They must stay distinct from
	 * ZHENGBEN_PIC and FUBEN_PIC because the same switch handles all of them.
	 */
	protected static final int REQUEST_GET_LICENCE_SUCCESS = 2;

	protected static final int REQUESTSUCCESS = 0;
	protected static final int REQUESTFAILURE = 1;

	private View view;
	private PopupWindow pw;
	private Button take_photo;
	private Button from_album;
	private Button cancel;
	private String pic_path;
	/**
	 * Set to TYPE_ZHENGBEN or TYPE_FUBEN when a licence area opens the popup; onActivityResult
	 * files the returned picture under whichever side was tapped most recently.
	 */
	private int UPLOAD_TYPE;
	private static final int TYPE_ZHENGBEN = 1;
	private static final int TYPE_FUBEN = 2;
	/**
	 * Request codes for startActivityForResult; PICK_IMAGE shares the value 1 with TYPE_ZHENGBEN,
	 * but the two are compared in different places, so the overlap has no effect.
	 */
	private final int PICK_IMAGE = 1;
	private final int CAPTURE_IMAGE = 2;
	private String zhengbenPath;// 正本路径
	private String fubenPath;// 副本路径
	/**
	 * Server ids of the uploaded images. Each stays empty until onResultListener parses a
	 * successful upload, and the submit button sends nothing while either is empty.
	 */
	private String idZhengBen = "";
	private String idFuBen = "";
	private static final int ZHENGBEN_PIC = 10001;
	private static final int FUBEN_PIC = 10002;

	/**
	 * Image URLs returned by the licence fetch, loaded into the two preview views.
	 */
	private String one, two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zhengjian_yanzheng);
		setTitle("驾驶证验证", true, 1, R.drawable.back, false, -1, -1);

		initView();
		initListener();
		// Runs once per creation, after the listeners are set; it opens a wait dialog that
		// callBack dismisses when the reply arrives.
		getLicence();
	}

	private void initView() {
		tvZhenben = (TextView) findViewById(R.id.tv_zhengben);
		tvFuben = (TextView) findViewById(R.id.tv_fuben);
		setTextSize(tvZhenben, tvFuben);
		ivZhengUpload = (ImageView) findViewById(R.id.iv_zhengben_upload);
		ivFuUpload = (ImageView) findViewById(R.id.iv_fuben_upload);
		ivZhengben = (LinearLayout) findViewById(R.id.ll_zhengben);
		ivFuben = (LinearLayout) findViewById(R.id.ll_fuben);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		view = LayoutInflater.from(this).inflate(R.layout.change_img, null);
		take_photo = (Button) view.findViewById(R.id.take_photo);
		from_album = (Button) view.findViewById(R.id.from_album);
		cancel = (Button) view.findViewById(R.id.cancel);
		// The popup holds the take-photo, album and cancel buttons; with a background drawable,
		// outside touches enabled and focus set, a touch outside it dismisses it.
		pw = new PopupWindow(view);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.MyPopupAnimation);

	}

	/**
	 * All five characters of each label get a 24px span, and the character at index 3 (正 or 副, the
	 * one that tells the sides apart) also gets a 28px span.
	 */
	private void setTextSize(TextView tv1, TextView tv2) {
		Spannable WordtoSpan = new SpannableString("驾驶证正本");
		WordtoSpan.setSpan(new AbsoluteSizeSpan(24), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(28), 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv1.setText(WordtoSpan);

		Spannable WordtoSpan1 = new SpannableString("驾驶证副本");
		WordtoSpan1.setSpan(new AbsoluteSizeSpan(24), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan1.setSpan(new AbsoluteSizeSpan(28), 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv2.setText(WordtoSpan1);
	}

	private void setImgButtonListener(final ImageView iv) {
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
				if (bitmap.getPixel((int) (event.getX()), (int) (event.getY())) == 00000000) {
					ToastUtil.makeLongText(
							JiaShiActivity.this,
							"点击区没图像    "
									+ bitmap.getPixel((int) (event.getX()),
											(int) (event.getY())));
				} else {
					ToastUtil.makeLongText(
							JiaShiActivity.this,
							"点击区有图像   "
									+ bitmap.getPixel((int) (event.getX()),
											(int) (event.getY())));
				}
				return false;
			}
		});
	}

	private void initListener() {
		registerBack();
		ivZhengben.setOnClickListener(this);
		ivFuben.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		take_photo.setOnClickListener(this);
		from_album.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Requests the stored licence images with type "1" and request id 10114, which callBack turns
	 * into REQUEST_GET_LICENCE_SUCCESS.
	 */
	private void getLicence() {
		showWaitDialog();
		String type = "1";
		String url = String
				.format("https://api.carpool.example:8080/v1/index.php?r=default/person/getLicence&uid=%1$s&token=%2$s&type=%3$s",
						application.getUid(), application.getToken(), type);
		AnsynHttpRequest.requestGetOrPost(2, this,
				url, map, callBack, GlobalVariables.getRequestQueue(this),
				10114, null);
	}

	@Override
	public void onClick(View v) {
		// Both licence areas open the same popup at full width along the bottom; they differ only
		// in the side they record in UPLOAD_TYPE.
		switch (v.getId()) {
		case R.id.ll_zhengben:
			pw.setWidth(LayoutParams.FILL_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			UPLOAD_TYPE = TYPE_ZHENGBEN;
			break;

		case R.id.ll_fuben:
			pw.setWidth(LayoutParams.FILL_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			UPLOAD_TYPE = TYPE_FUBEN;
			break;

		case R.id.btn_submit:
			// The front id is checked first, so when both are missing only the front message
			// appears.
			if(TextUtils.isEmpty(idZhengBen)){
				ToastUtil.makeShortText(this, "请上传驾驶证正本");
			}else if(TextUtils.isEmpty(idFuBen)){
				ToastUtil.makeShortText(this, "请上传驾驶证副本");;
			}else {
				// The back id goes in the assistant parameter and the front id in just; request id
				// 10030 marks this as the submit reply for callBack.
				String url = String
						.format("https://api.carpool.example:8080/v1/index.php?r=default/person/drivingLicence&uid=%1$s&token=%2$s&assistant=%3$s&just=%4$s",
								application.getUid(), application.getToken(), idFuBen,
								idZhengBen);
				showWaitDialog();
				AnsynHttpRequest.requestGetOrPost(
						2, this, url, map, callBack,
						GlobalVariables.getRequestQueue(this),
						10030, null);
			}
			break;

		case R.id.take_photo:
			// The camera writes to the file passed as EXTRA_OUTPUT, named from the current time in
			// milliseconds, and returns no path, so the path is kept in pic_path for
			// onActivityResult.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			File file = new File(Utils.getAppDir(this) + "/image/"
					+ new Date().getTime() + ".png");// 图片路径和命明
			pic_path = file.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CAPTURE_IMAGE);
			pw.dismiss();
			break;

		case R.id.from_album:
			Intent intent2 = new Intent();
			intent2.setType("image/*");
			intent2.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent2, PICK_IMAGE);
			pw.dismiss();
			break;

		case R.id.cancel:
			pw.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Resolves a content URI to a file path through the media store DATA column. It returns null
	 * when the query gives no cursor or no rows, and the caller reports that as an upload failure.
	 */
	private String getPicPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst()) {
			return null;
		}
		String path = cursor.getString(column_index);

		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except a cancel is handled. A fresh uploader is made for each result and
		// given this activity as its listener, together with the current UPLOAD_TYPE.
		if (resultCode != Activity.RESULT_CANCELED) {
			UploadFileProductPic uploadpic = new UploadFileProductPic();
			uploadpic.setListener(this, UPLOAD_TYPE);
			if (requestCode == PICK_IMAGE) {
				if (data != null) {
					showWaitDialog();
					try {
						String picPath = getPicPath(data.getData());
						if (picPath == null) {
							dismissWaitDialog();
							ToastUtil.makeShortText(this, "上传失败");
							return;
						}
						File file = new File(picPath);
						if (UPLOAD_TYPE == TYPE_ZHENGBEN) {
							zhengbenPath = file.getAbsolutePath();
						} else {
							fubenPath = file.getAbsolutePath();
						}

						String url = "https://api.carpool.example:8080/v1/index.php?r=default/person/uploadLicence";
						MultipartEntity entity = new MultipartEntity();

						// Compression produces a separate file, and that returned path, not the
						// original, is sent as the logo part along with uid, token and type "1".
						// The original path stays in zhengbenPath or fubenPath for the later
						// preview.
						String string = ImageOperate.revitionImageSize(
								file.getAbsolutePath(), this);// 压缩图片
						File file2 = new File(string);
						FileBody fileBody = new FileBody(file2);
						StringBody uidBody = new StringBody(
								application.getUid());
						StringBody tokenBody = new StringBody(
								application.getToken());
						ContentBody typeBody = new StringBody("1");
						entity.addPart("uid", uidBody);
						entity.addPart("token", tokenBody);
						entity.addPart("logo", fileBody);
						entity.addPart("type", typeBody);
						uploadpic.uploadImg(url, entity);
					} catch (UnsupportedEncodingException e) {
						dismissWaitDialog();
						e.printStackTrace();
					} catch (IOException e) {
						dismissWaitDialog();
						ToastUtil.makeShortText(this, "上传失败");
						e.printStackTrace();
					}
				}
			} else if (requestCode == CAPTURE_IMAGE) {
				showWaitDialog();
				try {
					// Same multipart upload as the album branch, but the source is the file the
					// camera wrote to pic_path.
					File file = new File(pic_path);
					if (UPLOAD_TYPE == TYPE_ZHENGBEN) {
						zhengbenPath = pic_path;
					} else {
						fubenPath = pic_path;
					}

					String url = "https://api.carpool.example:8080/v1/index.php?r=default/person/uploadLicence";
					MultipartEntity entity = new MultipartEntity();

					String string = ImageOperate.revitionImageSize(
							file.getAbsolutePath(), this);// 压缩图片
					File file2 = new File(string);
					FileBody fileBody = new FileBody(file2);
					StringBody uidBody = new StringBody(application.getUid());
					StringBody tokenBody = new StringBody(application.getToken());
					ContentBody typeBody = new StringBody("1");

					entity.addPart("uid", uidBody);
					entity.addPart("token", tokenBody);
					entity.addPart("logo", fileBody);
					entity.addPart("type", typeBody);
					uploadpic.uploadImg(url, entity);
				} catch (UnsupportedEncodingException e) {
					dismissWaitDialog();
					e.printStackTrace();
				} catch (IOException e) {
					dismissWaitDialog();
					ToastUtil.makeShortText(this, "上传失败");
					e.printStackTrace();
				}
			} else {
				// Results for other request codes go to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onResultListener(boolean isUploadSuccess, String message,
			int logoimage) {
		// The wait dialog opened in onActivityResult is closed first, whether the upload succeeded
		// or failed.
		dismissWaitDialog();
		if (isUploadSuccess) {
			Bundle bundle;
			try {
				bundle = ParserUtil.parserUploadLicence(message);
				if (bundle != null) {
					// logoimage values 1 and 2 match TYPE_ZHENGBEN and TYPE_FUBEN. The parsed id
					// is stored for submit, and the preview is decoded from the local file rather
					// than downloaded.
					if (logoimage == 1) {
						idZhengBen = String
								.valueOf(bundle.getInt("id"));
						// 按 120dp 计算缩放比例后解码预览图
						BitmapFactory.Options opt = new BitmapFactory.Options();
			            opt.inJustDecodeBounds = true;
			            BitmapFactory.decodeFile(zhengbenPath, opt);
			            int w = opt.outWidth;
			            int h = opt.outHeight;
			            // Averages how many 120dp lengths fit into the width and into the height.
			            // If 120dp is 360px, a 3600x2880 photo gives (10 + 8) / 2 = 9, so the
			            // preview decodes at roughly a ninth of each side. BitmapFactory treats
			            // values of 1 or less as 1, so images smaller than 120dp decode at full
			            // size.
			            int size = (int)((w / Utils.dip2px(this,120) + h / Utils.dip2px(this,120)) / 2);
			            opt.inSampleSize = size;
			            opt.inJustDecodeBounds = false;
		            	Bitmap bitmap2 = BitmapFactory.decodeFile(zhengbenPath, opt);
		            	// The bitmap reaches the view through handler, where ZHENGBEN_PIC selects
		            	// the front preview.
		            	Message msgMessage = handler.obtainMessage();
		            	msgMessage.obj = bitmap2;
		            	msgMessage.what = ZHENGBEN_PIC;
		            	handler.sendMessage(msgMessage);
						
					} else if (logoimage == 2) {
						idFuBen = String
								.valueOf(bundle.getInt("id"));
						// 按 120dp 计算缩放比例后解码预览图
						BitmapFactory.Options opt = new BitmapFactory.Options();
			            opt.inJustDecodeBounds = true;
			            BitmapFactory.decodeFile(fubenPath, opt);
			            int w = opt.outWidth;
			            int h = opt.outHeight;
			            // Same scaling as for the front, applied to the back photo.
			            int size = (int)((w / Utils.dip2px(this,120) + h / Utils.dip2px(this,120)) / 2);
			            opt.inSampleSize = size;
			            opt.inJustDecodeBounds = false;
		            	Bitmap bitmap2 = BitmapFactory.decodeFile(fubenPath, opt);
		            	Message msgMessage = handler.obtainMessage();
		            	msgMessage.obj = bitmap2;
		            	msgMessage.what = FUBEN_PIC;
		            	handler.sendMessage(msgMessage);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors and failed uploads both end in the same toast, posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.makeShortText(JiaShiActivity.this, "上传失败");
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ToastUtil.makeShortText(JiaShiActivity.this, "上传失败");
				}
			});
		}
	}

	/**
	 * method is the request id given to requestGetOrPost. encoding is examined only for the submit
	 * reply, where only 10000 and 40001 produce a message.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object obj) {
			dismissWaitDialog();
			// A new Message is built for each reply but sent only in the matched cases.
			Message msgMessage = new Message();
			switch (method) {
			case 10030:

				switch (encoding) {
				case 10000:
					msgMessage.what = REQUESTSUCCESS;
					msgMessage.obj = data;
					handler.sendMessage(msgMessage);
					break;

				case 40001:
					msgMessage.what = REQUESTFAILURE;
					msgMessage.obj = data;
					handler.sendMessage(msgMessage);
					break;
				}

				break;

			case 10114:
				msgMessage.what = REQUEST_GET_LICENCE_SUCCESS;
				msgMessage.obj = data;
				handler.sendMessage(msgMessage);

				break;
			}
		}
	};

	/**
	 * With no Looper argument, the handler uses the looper of the thread that builds the activity,
	 * so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTSUCCESS:
				Bundle bundle;
				try {
					// A parsed state of 1 means success and closes the screen; any other state
					// shows the server's message, and a null bundle shows nothing.
					bundle = ParserUtil.parserDrivingLicence((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						if (state == 1) {
							ToastUtil.makeShortText(JiaShiActivity.this, "上传成功");
							finish();
						} else {
							ToastUtil.makeShortText(JiaShiActivity.this,
									bundle.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUESTFAILURE:

				break;
			case REQUEST_GET_LICENCE_SUCCESS:
				try {
					// On state 1, both URLs are loaded with Volley into the preview views. An
					// empty URL is skipped, so a side with nothing stored keeps its current image.
					bundle = ParserUtil.parserGetLicence((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						if (state == 1) {
							one = bundle.getString("one");
							two = bundle.getString("two");
							// A new loader and cache are made for each reply, so cached bitmaps
							// are not shared between fetches.
							ImageLoader mImageLoader = new ImageLoader(
									GlobalVariables
											.getRequestQueue(JiaShiActivity.this),
									new BitmapCache());
							if (!TextUtils.isEmpty(one)) {
								ImageLoader.ImageListener listener = ImageLoader
										.getImageListener(ivZhengUpload, -1,-1);
								mImageLoader.get(one, listener);
							}
							if (!TextUtils.isEmpty(two)) {
								ImageLoader.ImageListener listener = ImageLoader
										.getImageListener(ivFuUpload,
												-1, -1);
								mImageLoader.get(two, listener);
							}
						} else {
							ToastUtil.makeShortText(JiaShiActivity.this,
									bundle.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Previews decoded in onResultListener replace whatever the licence fetch loaded into
			// the same views.
			case ZHENGBEN_PIC:
				ivZhengUpload.setImageBitmap((Bitmap) msg.obj);
				break;
			case FUBEN_PIC:
				ivFuUpload.setImageBitmap((Bitmap) msg.obj);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * volley 缓存图片
	 * 
	 */
	class BitmapCache implements ImageLoader.ImageCache {

		/**
		 * Bitmaps keyed by URL; the least recently used entry is evicted first once the budget is
		 * exceeded.
		 */
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The budget is 10 × 1024 × 1024 = 10,485,760 bytes, as measured by sizeOf. A
			// 1000x1000 bitmap with 4000-byte rows counts 4,000,000, so adding a third one evicts
			// the oldest.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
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
}
