/*
 * Binds a list of comment maps (name, add_time, content, user_logo) to item_comment rows and loads
 * each avatar over the network through a Volley ImageLoader backed by an in-memory LRU cache.
 * refreshMYData swaps the backing list and triggers a rebind. For each position, getView sets the
 * texts, cancels any avatar request still tagged on the reused image view, and tags the view with
 * the new request. Each adapter instance builds its own BitmapCache, so cached avatars are not
 * shared between adapters.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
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
public class AppraiseAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, because refreshMYData assigns the reference without copying
     * it.
     */
    private ArrayList<Map<String, String>> data;//评价集合
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader mImageLoader;

    public AppraiseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        // The cache handed to the loader lives as long as this adapter and is filled by the loader
        // after each successful fetch.
        mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(context), new BitmapCache());

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> map = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, null);
        }

        // No holder is kept, so these lookups run on every bind, including for recycled rows.
        CircleImageView ivHeader  = (CircleImageView) convertView.findViewById(R.id.iv_header);    /*头像*/
        TextView tvNameTime = (TextView) convertView.findViewById(R.id.tv_nametime);               /*名字／时间*/
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);         /*内容*/

        String name = map.get("name");                                  //评论人
        String time = map.get("add_time");                              //评论时间
        String content = map.get("content");                            //评论内容
        String userId = map.get("user_id");                             //用户唯一标识
        String userhead = map.get("user_logo");                         //用户headurl地址

        // String concatenation turns a missing value into the text "null"; for example, name "Li"
        // with no add_time shows "Li/null".
        tvNameTime.setText(name+"/"+time);
        tvContent.setText(content);

        // A recycled row may still have a pending request for the avatar of its previous position.
        // Cancelling that request stops a late response from painting the wrong face into this
        // row.
        Object oldRequest = ivHeader.getTag();
        if (oldRequest instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) oldRequest).cancelRequest();
        }
        // The listener shows the loading drawable until the response arrives and shows the failure
        // drawable on error.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHeader,
                R.drawable.icon_loading_conners, R.drawable.icon_loadfailed);
        // The returned container is stored in the tag so the next bind of this view can find it
        // and cancel it.
        ivHeader.setTag(mImageLoader.get(userhead, listener));

        return convertView;
    }


    /**
     * A null argument keeps the current list but still notifies, which forces a rebind.
     */
    public void refreshMYData(ArrayList<Map<String, String>> dataGroup) {
        if (null != dataGroup) {
            data = dataGroup;
        }
        notifyDataSetChanged();
    }

    /**
     * 图片缓存的缓存器。这里选用的是最简单的内存Cache。
     */
    public class BitmapCache implements ImageLoader.ImageCache {
        // 一级缓存中第一个参数是tag，第二个是value
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // 10 * 1024 * 1024 = 10,485,760. Because sizeOf returns bytes, this limit is a byte
            // budget, not an entry count.
            int maxSize = 10 * 1024 * 1024;
            //重写一级缓存中的sizeof方法，重写它的目的是得到一个缓存图像的大小
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Gives the pixel memory of a bitmap. For example, a 100x100 ARGB_8888 bitmap
                    // has 400 row bytes, so it counts as 40,000 bytes.
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Returns null on a miss, and the ImageLoader then fetches the image from the network.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }

}
