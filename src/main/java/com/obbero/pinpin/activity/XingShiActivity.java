/*
 * Collects front and back images of a licence, uploads each one, then submits the two server ids
 * together. On open it fetches any images already stored and loads them into the two preview
 * views. Tapping a panel opens a bottom popup for camera or gallery, and UPLOAD_TYPE records which
 * side was chosen. onActivityResult builds a multipart upload, and onResultListener stores the
 * returned id and posts a downsampled local preview. Network callbacks and previews reach the
 * views through handler on the main thread. Submit only proceeds once both ids are non-empty.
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

/***
 * 行驶证的验证
 * 
 *
 */
public class XingShiActivity extends BaseActivity implements View.OnClickListener,UploadFileProductPic.OnUploadFileForResultListener{
	private TextView  tvZhenben,tvFuben;
	private String pic_path;// 拍照路径
	private final int PICK_IMAGE = 1;
	private final int CAPTURE_IMAGE = 2;
	private PopupWindow pw;
	private View view;
	private Button take_photo, from_album, cancel;// 获取图片
	private LinearLayout ivZhengben,ivFuben,llDesp;
	private ImageView ivZhengUpload,ivFuUpload;
	private Button btnSubmit;
	/**
	 * Both ids stay empty until an upload for that side succeeds, and submit checks them for
	 * emptiness.
	 */
	private String idZhengBen = "",idFuBen = "";//相关的图ID
	/**
	 * The original local paths are kept so the preview can be decoded after the upload callback
	 * returns.
	 */
	private String zhengbenPath,fubenPath;
	
	/**
	 * These handler codes (10001, 10002) cannot clash with the request codes 0 to 2 below, since
	 * they share one handler.
	 */
	private static final int ZHENGBEN_PIC = 10001;
	private static final int FUBEN_PIC = 10002;
	/**
	 * onResultListener compares its logoimage with the literal 1 and 2, which are these values.
	 */
	private static final int TYPE_ZHENGBEN = 1;
	private static final int TYPE_FUBEN = 2;
	/**
	 * This is 0 until a panel is tapped, and the upload code treats any value other than
	 * TYPE_ZHENGBEN as the back side.
	 */
	private int UPLOAD_TYPE;
	protected static final int REQUESTSUCCESS = 0;
	protected static final int REQUESTFAILURE = 1;
	protected static final int REQUEST_GET_LICENCE_SUCCESS = 2;
	/**
	 * These hold the image URLs returned by the fetch, one per side.
	 */
	private String one,two;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhengjian_yanzheng);
		setTitle("行驶证验证", true, 1, R.drawable.back,false,-1,-1);
		initView();
		initListener();
		getLicence();
	}
	private void initView() {
		tvZhenben=(TextView) findViewById(R.id.tv_zhengben);
		tvFuben=(TextView) findViewById(R.id.tv_fuben);
		setTextSize(tvZhenben,tvFuben);
		
		ivZhengUpload=(ImageView) findViewById(R.id.iv_zhengben_upload);
		ivFuUpload=(ImageView) findViewById(R.id.iv_fuben_upload);
		
		ivZhengben=(LinearLayout) findViewById(R.id.ll_zhengben);
		ivFuben=(LinearLayout) findViewById(R.id.ll_fuben);
		
		llDesp=(LinearLayout) findViewById(R.id.ll_desp);
		llDesp.setVisibility(View.GONE);
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		
		// The popup content is inflated once and reused. The PopupWindow is built without a size,
		// so onClick sets width and height before each show.
		view = LayoutInflater.from(this).inflate(R.layout.change_img, null);
		take_photo = (Button) view.findViewById(R.id.take_photo);// 拍照
		from_album = (Button) view.findViewById(R.id.from_album);// 相册
		cancel = (Button) view.findViewById(R.id.cancel);// 取消

		pw = new PopupWindow(view);
		// The background drawable is what lets outside touches dismiss the popup on platform
		// versions that require one.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.MyPopupAnimation);
	}
	private void setTextSize(TextView zhengTv, TextView fuTv) {
		Spannable WordtoSpan = new SpannableString("正本");
		   // AbsoluteSizeSpan(int) is in pixels, so character 0 draws at 28px and character 1, the
		   // range [1,2), at 24px.
		   WordtoSpan.setSpan(new AbsoluteSizeSpan(24), 1,2,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   WordtoSpan.setSpan(new AbsoluteSizeSpan(28), 0, 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   zhengTv.setText(WordtoSpan);
		   
		   Spannable WordtoSpanFu = new SpannableString("副本");
		   WordtoSpanFu.setSpan(new AbsoluteSizeSpan(24), 1,2,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   WordtoSpanFu.setSpan(new AbsoluteSizeSpan(28), 0, 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		   fuTv.setText(WordtoSpanFu);
	}
	
	private void setImgButtonListener(final ImageView iv) {
		iv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
				if (bitmap.getPixel((int) event.getX(), (int) event.getY()) == 0)
					ToastUtil.makeLongText(XingShiActivity.this, "点击区没图像    "+ bitmap.getPixel((int) event.getX(), (int) event.getY()));
				else 
					ToastUtil.makeLongText(XingShiActivity.this, "点击区有图像   "+ bitmap.getPixel((int) event.getX(), (int) event.getY()));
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhengben://正本上传
			// Setting the size here covers the popup being shown from either panel.
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			// The side is recorded before the camera or gallery returns, because onActivityResult
			// does not learn it any other way.
			UPLOAD_TYPE = TYPE_ZHENGBEN;
			break;
		case R.id.ll_fuben://副本上传
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			UPLOAD_TYPE = TYPE_FUBEN;
			break;
		case R.id.btn_submit:
			// The front id is checked first, so with neither uploaded only the front prompt
			// appears.
			if(TextUtils.isEmpty(idZhengBen)){
				ToastUtil.makeShortText(this, "请上传驾驶证正本");
			}else if(TextUtils.isEmpty(idFuBen)){
				ToastUtil.makeShortText(this, "请上传驾驶证副本");
			}else{
				String requestPath = "https://www.carshare.example:8080/v1/index.php?r=default/person/steerLicence&uid=%1$s&token=%2$s&assistant=%3$s&just=%4$s";
				// The positional arguments fill uid, then token, then the back id into assistant,
				// then the front id into just.
				String format = String.format(requestPath, application.getUid(),application.getToken(),idFuBen,idZhengBen);
				showWaitDialog();
				// Method id 10041 sends the response into the submit branch of callBack.
				AnsynHttpRequest.requestGetOrPost(2, this, format, map, callBack, GlobalVariables.getRequestQueue(this), 10041, null);
			}
			break;
		case R.id.take_photo://拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named with the current millisecond time under the app's image folder.
			// The camera writes to EXTRA_OUTPUT and returns no path, so pic_path is the only
			// record of where the photo is.
			File file = new File(Utils.getAppDir(this) + "/image/"+ new Date().getTime() + ".png");
			pic_path = file.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CAPTURE_IMAGE);
			pw.dismiss();
			break;
		case R.id.from_album:
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(i, PICK_IMAGE);
			pw.dismiss();
			break;
		case R.id.cancel:
			pw.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void getLicence(){
		showWaitDialog();
		// The same type value "2" is sent as the type part of each upload.
		String type = "2";
		String requestPath = "https://www.carshare.example:8080/v1/index.php?r=default/person/getLicence&uid=%1$s&token=%2$s&type=%3$s";
		String format = String.format(requestPath, application.getUid(),application.getToken(),type);
		// Method id 10115 sends the response into the fetch branch of callBack.
		AnsynHttpRequest.requestGetOrPost(2, this, format, map, callBack, GlobalVariables.getRequestQueue(this), 10115, null);
	}
	
	/**
	 * 从相册得到的url转换为SD卡中图片路径
	 * 
	 * @param uri
	 * @return
	 */
	private String getPicPath(Uri uri) {
		// The method reads the media DATA column of the first row. It returns null when the query
		// gives no cursor or no rows, and the caller turns that into an upload-failed toast.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (!cursor.moveToFirst()) {
			return null;
		}
		String path = cursor.getString(column_index);
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is handled, including request codes this class does not
		// define.
		if (resultCode != Activity.RESULT_CANCELED) {
			UploadFileProductPic uploadpic = new UploadFileProductPic();
			// A fresh uploader is made per result and tagged with the current side, which comes
			// back as logoimage.
			uploadpic.setListener(XingShiActivity.this,UPLOAD_TYPE);
			if (requestCode == PICK_IMAGE) {
				// A gallery result with no data does nothing and shows no wait dialog.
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
						String url = "https://www.carshare.example:8080/v1/index.php?r=default/person/uploadLicence";
						// The original path is stored rather than the resized one, so the preview
						// decodes the source image.
						if(UPLOAD_TYPE == TYPE_ZHENGBEN){
							zhengbenPath = file.getAbsolutePath();
						}else{
							fubenPath = file.getAbsolutePath();
						}
						MultipartEntity multipartEntity = new MultipartEntity();
						// The returned string is used as the path of the file that is actually
						// uploaded.
						String len = ImageOperate.revitionImageSize(file.getAbsolutePath(),this);
						File picFile = new File(len);
						
						FileBody picFileBody = new FileBody(picFile);
						StringBody uid = new StringBody(application.getUid());
						StringBody token = new StringBody(application.getToken());
						ContentBody logotype = new StringBody("2");
						multipartEntity.addPart("uid",uid);
						multipartEntity.addPart("token",token);
						multipartEntity.addPart("logo", picFileBody);
						multipartEntity.addPart("type",logotype);
						uploadpic.uploadImg(url, multipartEntity);
					} catch (UnsupportedEncodingException e) {
						dismissWaitDialog();
						e.printStackTrace();
					} catch (IOException e) {
						dismissWaitDialog();
						ToastUtil.makeShortText(this, "上传失败");
						e.printStackTrace();
					}
				}
			}else if (requestCode == CAPTURE_IMAGE) {
				showWaitDialog();
				try {
					// pic_path was set when the camera was launched from take_photo.
					File file = new File(pic_path);
					String url = "https://www.carshare.example:8080/v1/index.php?r=default/person/uploadLicence";
					if(UPLOAD_TYPE == TYPE_ZHENGBEN){
						zhengbenPath = pic_path;
					}else{
						fubenPath = pic_path;
					}
					MultipartEntity multipartEntity = new MultipartEntity();
					String len = ImageOperate.revitionImageSize(file.getAbsolutePath(),this);
					File picFile = new File(len);
					FileBody picFileBody = new FileBody(picFile);
					StringBody uid = new StringBody(application.getUid());
					StringBody token = new StringBody(application.getToken());
					ContentBody logotype = new StringBody("2");
					multipartEntity.addPart("uid",uid);
					multipartEntity.addPart("token",token);
					multipartEntity.addPart("logo", picFileBody);
					multipartEntity.addPart("type",logotype);
					uploadpic.uploadImg(url, multipartEntity);
				} catch (UnsupportedEncodingException e) {
					dismissWaitDialog();
					e.printStackTrace();
				}catch (IOException e) {
					dismissWaitDialog();
					ToastUtil.makeShortText(this, "上传失败");
					e.printStackTrace();
				}
			} else {
				// Results with an unknown request code go to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	@Override
	public void onResultListener(boolean isUploadSuccess, String message,int logoimage) {
		// The success branch updates views through handler and the failure branch uses
		// runOnUiThread, so no view is touched directly here.
		dismissWaitDialog();
		if (isUploadSuccess) {
			try {
				Bundle parserDrivingLicence = ParserUtil.parserUploadLicence(message);
				if(parserDrivingLicence!=null){
					if(logoimage==1){
						// The id is stored as a string so submit can test it with isEmpty.
						idZhengBen = String.valueOf(parserDrivingLicence.getInt("id"));
				
						/**
						 * 先只读取图片宽高，再用inSampleSize按比例缩小解码，
						 * 避免大图直接解码时内存溢出
						 */
						BitmapFactory.Options opt=new BitmapFactory.Options();
						opt.inJustDecodeBounds=true;//不申请内空，只获画布宽高
						BitmapFactory.decodeFile(zhengbenPath, opt);
						int w=opt.outWidth;
						int h=opt.outHeight;
						// Example: if dip2px(120) gives 360px and the photo is 3000x4000, then
						// (3000/360 + 4000/360)/2 = (8+11)/2 = 9. The decoder rounds this down to
						// 8. Images smaller than 120dp give 0, which decodes at full size.
						int size=(w/Utils.dip2px(this,120)+h/Utils.dip2px(this,120))/2;
						//绘画的矩形宽高作为缩放比
						opt.inSampleSize=size;
						opt.inJustDecodeBounds=false;//重新生成一个Bitmap
						Bitmap bitmap1= BitmapFactory.decodeFile(zhengbenPath, opt);
						
						// The bitmap goes to handler so the ImageView is set on the main thread.
						Message msg = handler.obtainMessage();
						msg.obj = bitmap1;
						msg.what = ZHENGBEN_PIC;
						handler.sendMessage(msg);
					}else if(logoimage==2){
						// The back side repeats the front's steps with fubenPath and FUBEN_PIC.
						idFuBen = String.valueOf(parserDrivingLicence.getInt("id"));
						BitmapFactory.Options opt=new BitmapFactory.Options();
						opt.inJustDecodeBounds=true;//不申请内空，只获画布宽高
						BitmapFactory.decodeFile(fubenPath, opt);
						int w=opt.outWidth;
						int h=opt.outHeight;
						int size=(w/Utils.dip2px(this,120)+h/Utils.dip2px(this,120))/2;
						//绘画的矩形宽高作为缩放比
						opt.inSampleSize=size;
						opt.inJustDecodeBounds=false;//重新生成一个Bitmap
						Bitmap bitmap2=BitmapFactory.decodeFile(fubenPath, opt);
						
						Message msg = handler.obtainMessage();
						msg.obj = bitmap2;
						msg.what = FUBEN_PIC;
						handler.sendMessage(msg);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.makeShortText(XingShiActivity.this, "上传失败");
				}
			});
		}
	}
	/**
	 * Responses are routed by method id. For submit, only encoding 10000 or 40001 posts a message,
	 * and other encodings post nothing. For the fetch, the json is forwarded whatever the
	 * encoding.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String json, int encoding, int method, Object obj) {
			// The wait dialog closes before routing, so it closes even when no message is posted.
			dismissWaitDialog();
			Message msg = new Message();
			switch (method) {
			case 10041:// 提交行驶证
				switch (encoding) {
				case 10000:// 请求成功
					msg.what = REQUESTSUCCESS;
					msg.obj = json;
					handler.sendMessage(msg);
					break;
				case 40001:// 请求失败
					msg.what = REQUESTFAILURE;
					msg.obj = json;
					handler.sendMessage(msg);
					break;

				default:
					break;
				}
				break;
			case 10115:// 获取行驶证
				msg.what = REQUEST_GET_LICENCE_SUCCESS;
				msg.obj = json;
				handler.sendMessage(msg);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The Handler is created during field setup with no Looper argument, so it binds to the looper
	 * of the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUESTSUCCESS:
				// 获取返回的json
				try {
					Bundle parserDrivingLicence = ParserUtil.parserDrivingLicence((String) msg.obj);
					if(parserDrivingLicence!=null){
						int state = parserDrivingLicence.getInt("state");
						// Only state 1 counts as success and closes the screen; any other state
						// shows the server's message.
						if(state==1){
							ToastUtil.makeShortText(XingShiActivity.this, "上传成功");
							finish();
						}else{
							ToastUtil.makeShortText(XingShiActivity.this, parserDrivingLicence.getString("message"));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case REQUESTFAILURE:
				ToastUtil.makeShortText(XingShiActivity.this, "提交失败");
				break;
				
			case REQUEST_GET_LICENCE_SUCCESS:
				// 获取返回的json
				try {
					Bundle parserDrivingLicence = ParserUtil.parserGetLicence((String) msg.obj);
					if(parserDrivingLicence!=null){
						int state = parserDrivingLicence.getInt("state");
						if(state==1){
							//成功取到行驶证信息
							one=parserDrivingLicence.getString("one");
							two=parserDrivingLicence.getString("two");
							// A new loader and cache are made per fetch response, so cached
							// bitmaps live only as long as this loader.
							ImageLoader imageLoader = new ImageLoader(GlobalVariables.getRequestQueue(XingShiActivity.this), new BitmapCache());
							// An empty URL skips loading and leaves that preview unchanged.
							if(!TextUtils.isEmpty(one)){
								ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivZhengUpload, -1, -1);
								imageLoader.get(one,listener);
							}
							if(!TextUtils.isEmpty(two)){
								ImageLoader.ImageListener fuListener = ImageLoader.getImageListener(ivFuUpload, -1, -1);
								imageLoader.get(two,fuListener);
							}
						}else{
							ToastUtil.makeShortText(XingShiActivity.this, parserDrivingLicence.getString("message"));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case ZHENGBEN_PIC:
				ivZhengUpload.setImageBitmap((Bitmap)msg.obj);
				break;
				
			case FUBEN_PIC:
				ivFuUpload.setImageBitmap((Bitmap)msg.obj);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * An LRU cache of bitmaps keyed by URL, bounded by bytes rather than entry count.
	 */
	class BitmapCache implements ImageLoader.ImageCache {

		/**
		 * 10*1024*1024 = 10,485,760 bytes. A 1000x800 ARGB_8888 bitmap is 4000*800 = 3,200,000
		 * bytes, so three such bitmaps fit.
		 */
		private int maxSize = 10*1024*1024;// 设置maxSize
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			mCache = new LruCache<String, Bitmap>(maxSize){
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Each entry's weight is its pixel memory, row bytes times height, matching
					// the unit of maxSize.
					return value.getRowBytes( ) * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			// When the total weight exceeds maxSize, LruCache evicts the least recently used
			// entries.
			mCache.put(url, bitmap);
		}

	}
}
