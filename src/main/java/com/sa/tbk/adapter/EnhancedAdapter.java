/*
 * Base list adapter over a caller-supplied list: count, item and id come from that list and
 * subclasses supply getView. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.sa.tbk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EnhancedAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;

    public EnhancedAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    protected View inflate(int layoutId) {
        // Inflated without a parent, so the root's layout params from XML are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
