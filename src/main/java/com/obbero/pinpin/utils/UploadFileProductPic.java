package com.obbero.pinpin.utils;

/**
 * 证件照片上传：上传方式同 UploadFileGroupHeaderPic，结果把服务器返回的内容原样交给回调
 * 
 */
public class UploadFileProductPic extends UploadFileGroupHeaderPic {

	private OnUploadFileForResultListener listener;

	/**
	 * 上传类型, 回调时原样回传
	 */
	private int type;

	/**
	 * 设置结果回调
	 * 
	 * @param resultListener
	 * @param type
	 *            上传类型, 回调时原样回传
	 */
	public void setListener(OnUploadFileForResultListener resultListener,
			int type) {
		listener = resultListener;
		this.type = type;
	}

	@Override
	protected void doWorkResult(String result, boolean isUploadSuccess) {
		if (null != listener)
			listener.onResultListener(isUploadSuccess, result, type);
	}

	public interface OnUploadFileForResultListener {
		/**
		 * @param isUploadSuccess
		 *            是否上传成功
		 * @param message
		 *            服务器返回的内容, 失败时为null
		 * @param type
		 *            setListener 时传入的上传类型
		 */
		void onResultListener(boolean isUploadSuccess, String message, int type);
	}
}
