package com.obbero.pinpin.customview.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *滚轮视图适配器
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file.
     * @param index the item index
     * @param convertView the old view to reuse if possible. You should check that it is non-null
     *        and of an appropriate type before using. If it is not possible to convert this view
     *        to display the correct data, this method can create a new view.
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个非空空的view，
     * <br>在convertView存在的时候，会调用方法重复使用原来的view。
     * <br>在convertView为空的时候创建，重新创建一个wheelView所需要的view。
     * @param convertView the old view to reuse if possible.旧视图有可能被重复使用。
     * @param parent the parent that this view will eventually be attached to
     * @return the empty view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter. 
     * 注册监听策略适配器。就跟广播接收器一样
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
