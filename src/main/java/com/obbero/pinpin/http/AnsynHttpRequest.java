/*
 * Wraps Volley for string requests and image loading. requestGetOrPost builds a StringRequest
 * whose success and error listeners both call ObserverCallBack.back with a status, the caller's
 * request id and the tag. For non-POST requests the parameters are encoded into the query string,
 * while for POST Volley sends them as a form through getParams. All image loads share one lazily
 * created LRU bitmap cache.
 */
package com.obbero.pinpin.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.obbero.pinpin.application.GlobalVariables;

/**
 * 功能描述: 异步网络请求(Volley)。
 * 结果在主线程通过 ObserverCallBack.back(返回内容, 状态, 请求码, tag) 回调:
 * 状态为 HttpStaticApi.SUCCESS_HTTP(10000) 或 HttpStaticApi.FAILURE_HTTP(40001)。
 */
public class AnsynHttpRequest {

	/**
	 * POST 请求, 参数作为表单字段; 其余(2)为GET请求, 参数拼接到地址后面
	 */
	private static final int POST = 1;

	private static final String CHARSET = "UTF-8";

	/**
	 * 图片缓存(按字节计算大小)
	 */
	private static ImageLoader.ImageCache imageCache;

	/**
	 * 发起GET或POST请求
	 * 
	 * @param method
	 *            1 POST, 2 GET
	 * @param context
	 * @param url
	 *            请求地址(已带 ?r=...)
	 * @param map
	 *            参数, 可为null
	 * @param callBack
	 *            回调
	 * @param queue
	 *            请求队列
	 * @param requestId
	 *            请求码, 原样回传
	 * @param tag
	 *            原样回传
	 */
	public static void requestGetOrPost(int method, Context context, String url,
			final Map<String, String> map, final ObserverCallBack callBack,
			RequestQueue queue, final int requestId, final Object tag) {
		int volleyMethod;
		// Any method value other than POST (1) is sent as GET.
		if (method == POST) {
			volleyMethod = Request.Method.POST;
		} else {
			volleyMethod = Request.Method.GET;
			url = appendParams(url, map);
		}

		StringRequest request = new StringRequest(volleyMethod, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callBack.back(response, HttpStaticApi.SUCCESS_HTTP,
								requestId, tag);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 出错时仍把服务器返回的内容交给调用者
						String body = null;
						NetworkResponse response = error.networkResponse;
						if (response != null && response.data != null) {
							try {
								body = new String(response.data, CHARSET);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						callBack.back(body, HttpStaticApi.FAILURE_HTTP,
								requestId, tag);
					}
				}) {

			// For GET Volley builds no body, and the same map is already in the URL, so only POST
			// sends it here.
			@Override
			protected Map<String, String> getParams() {
				// 只有POST会发送表单
				return map;
			}

			@Override
			protected String getParamsEncoding() {
				return CHARSET;
			}

			// This replaces StringRequest's charset choice from the headers, so the body is always
			// read as UTF-8. The platform default is used only if UTF-8 is unsupported. The cache
			// headers are still parsed, so Volley's caching keeps working.
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// 服务器返回的内容按UTF-8解码
				String parsed;
				try {
					parsed = new String(response.data, CHARSET);
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		queue.add(request);
	}

	/**
	 * 把参数拼接到地址后面
	 */
	private static String appendParams(String url, Map<String, String> map) {
		if (map == null || map.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// '?' is used only when the URL has no query yet; for example, "a?r=x" with {k: "v w"}
		// becomes "a?r=x&k=v+w".
		boolean first = url.indexOf('?') < 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(first ? '?' : '&');
			first = false;
			try {
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET))
						.append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 通过Volley加载网络图片到ImageView
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 * @param queue
	 *            请求队列
	 */
	public static void readBitmapViaVolley(String url, ImageView imageView,
			RequestQueue queue) {
		// A new ImageLoader is made on each call, and the shared cache is what lets a repeated URL
		// come from memory.
		ImageLoader imageLoader = new ImageLoader(queue, getImageCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				imageView, 0, 0);
		imageLoader.get(url, listener);
	}

	/**
	 * 通过Volley加载网络图片到ImageView, 使用应用的请求队列
	 * 
	 * @param url
	 *            图片地址
	 * @param imageView
	 * @param context
	 */
	public static void readBitmapVolley(String url, ImageView imageView,
			Context context) {
		readBitmapViaVolley(url, imageView,
				GlobalVariables.getRequestQueue(context));
	}

	private static ImageLoader.ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new BitmapCache();
		}
		return imageCache;
	}

	/**
	 * 图片内存缓存, 最多占用 4M
	 */
	private static class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> cache;

		public BitmapCache() {
			// The limit counts bytes because sizeOf returns row bytes times height; for example, a
			// 100×100 ARGB_8888 bitmap counts 40,000 of the 4 MiB.
			cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	}
}
