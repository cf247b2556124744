/*
 * Shows one invitation card. onCreateView inflates the layout and looks up the head image and the
 * text views. onActivityCreated then loads a fixed image address into the head view through a
 * Volley ImageLoader backed by an in-memory bitmap cache. The text views are looked up but not
 * filled in this class.
 */
package com.obbero.pinpin.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

public class Fragment1_ByOtherInvite extends BaseFragment {

    private View view;
    private TextView tv_count;
    private TextView tv_good;
    private TextView tv_age;
    private TextView tv_start;
    private TextView tv_end;
    private ImageView iv_head;
    private ImageLoader mImageLoader;
    private String imageurl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.layout_add_invite_vp1,null);
        // init must run after inflation, since it looks up views inside the inflated layout.
        init();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageurl="http://img1.imgtn.bdimg.com/it/u=2152908426,1960452175&fm=21&gp=0.jpg";
        // A new loader and cache are built each time this runs, so cached bitmaps do not outlive
        // this fragment instance.
        mImageLoader=new ImageLoader(GlobalVariables.getRequestQueue(getActivity()),new BitmapCache());

        // The same loading drawable is shown while the image loads and when loading fails.
        ImageLoader.ImageListener listener=ImageLoader.getImageListener(iv_head,R.drawable.pictureloading,R.drawable.pictureloading);
        mImageLoader.get(imageurl,listener);
    }

    private void init(){
        iv_head=(ImageView)view.findViewById(R.id.iv_head);
        tv_count=(TextView)view.findViewById(R.id.tv_count);
        tv_good=(TextView)view.findViewById(R.id.tv_good_count);
        tv_age=(TextView)view.findViewById(R.id.tv_age);
        tv_start=(TextView)view.findViewById(R.id.tv_startlocation);
        tv_end=(TextView)view.findViewById(R.id.tv_endlocation);
    }


    public class BitmapCache implements ImageLoader.ImageCache{

        private LruCache<String,Bitmap> mCache;

        public BitmapCache(){
            // The limit is in bytes, 10 × 1024 × 1024 = 10,485,760, because sizeOf reports bytes.
            // A 100 × 100 ARGB_8888 bitmap has 400 row bytes, or 40,000 bytes in all, so about 262
            // such bitmaps fit before the least recently used one is evicted.
            int maxSize=10*1024*1024;
            mCache=new LruCache<String,Bitmap>(maxSize){
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes()*value.getHeight();
                }
            };
        }
        @Override
        public Bitmap getBitmap(String s) {
            return mCache.get(s);
        }
        @Override
        public void putBitmap(String s, Bitmap bitmap) {
            mCache.put(s,bitmap);
        }
    }
}
