/*
 * Binds comment maps to item_comment rows using a Holder that caches the row views and the row's
 * active avatar request. Avatars load through a Volley ImageLoader, capped at 40x40, with a
 * per-adapter LRU cache. An empty user_logo skips the request and shows a failure bitmap decoded
 * once in the constructor. refreshMYData swaps the list and triggers a rebind.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CircleImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 车主评价
 *
 */
public class CommentAdapter extends BaseAdapter {
    private ArrayList<Map<String, String>> data;//评价集合
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;
    /**
     * Decoded once and shared by every row that has no avatar URL, so no decode happens during
     * scrolling.
     */
    private Bitmap bitmap;

    public CommentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(context), new BitmapCache());
        // This decode needs a live Context, so the adapter must be built with one whose resources
        // are available.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loadfailed);     //默认图标

    }

    public void refreshMYData(ArrayList<Map<String, String>> dataGroup) {
        if (null != dataGroup) {
            data = dataGroup;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position, so callers cannot get row data through it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> map = data.get(position);
        Holder hold;
        if (convertView == null) {
            hold = new Holder();
            convertView = inflater.inflate(R.layout.item_comment, null);
            // The holder is tagged while still empty. Its view fields are filled on every bind
            // below.
            convertView.setTag(hold);
        } else {
            hold = (Holder) convertView.getTag();
        }
        // These lookups run on every bind, even for recycled rows, and overwrite the holder's
        // fields each time.
        hold.ivHeader = (CircleImageView) convertView
                .findViewById(R.id.iv_header);    /*头像*/
        hold.tvNameTime = (TextView) convertView
                .findViewById(R.id.tv_nametime); /*名字／时间*/
        hold.tvContent = (TextView) convertView
                .findViewById(R.id.tv_comment_content); /*内容*/

        String name = map.get("name"); // 评论人
        String time = map.get("add_time"); // 评论时间
        String content = map.get("content"); // 评论内容
        String userId = map.get("user_id"); // 用户唯一标识
        String userhead = map.get("user_logo"); // 用户headurl地址

        hold.tvNameTime.setText(name + "/" + time);
        hold.tvContent.setText(content);

        // Cancels the request left over from this row's previous position and clears it, so a late
        // response cannot replace the avatar bound now.
        if (hold.imageContainer != null) {
            hold.imageContainer.cancelRequest();
            hold.imageContainer = null;
        }
        // TextUtils.isEmpty is true for both null and "", so neither value triggers a network
        // request.
        if (!TextUtils.isEmpty(userhead)) {
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    hold.ivHeader, R.drawable.icon_loading_conners,
                    R.drawable.icon_loadfailed);
            // The 40 and 40 are the maximum width and height for decoding. Volley builds its cache
            // key from the URL together with the requested size.
            hold.imageContainer = mImageLoader.get(userhead, listener, 40, 40);
        } else {
            // No request is made here, so the holder's container stays null until a row with a URL
            // is bound.
            hold.ivHeader.setImageBitmap(bitmap);
        }
        return convertView;
    }

    class Holder {
        private CircleImageView ivHeader;
        private TextView tvNameTime;
        private TextView tvContent;
        /**
         * Holds the in-flight or completed avatar request for this row so the next bind can cancel
         * it.
         */
        private ImageLoader.ImageContainer imageContainer;
    }

    /**
     * 图片缓存的缓存器。这里选用的是最简单的内存Cache。
     */
    public class BitmapCache implements ImageLoader.ImageCache {
        // 一级缓存中第一个参数是tag，第二个是value
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // A byte budget of 10,485,760, matched by sizeOf below.
            int maxSize = 10 * 1024 * 1024;
            // 重写一级缓存中的sizeof方法，重写它的目的是得到一个缓存图像的大小
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts bytes; for example, an ARGB_8888 image 40 pixels wide and 40 high has
                    // 160 row bytes and counts as 6,400 bytes.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null, which makes the loader fetch the image and later call
            // putBitmap.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }

}
