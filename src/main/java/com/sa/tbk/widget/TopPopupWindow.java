/*
 * A drop-down sort menu listing the caller's SortModel items, with the checked one drawn in the
 * highlight color. The adapter wraps the caller's own list. The caller changes the checked flags
 * on those items in its item-click listener and then calls refresh to redraw; the popup itself
 * never changes the selection.
 */
package com.sa.tbk.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sa.tbk.R;
import com.sa.tbk.model.SortModel;

import java.util.List;

public class TopPopupWindow extends PopupWindow {
    private ArrayAdapter<SortModel> adapter;

    public TopPopupWindow(Activity context, AdapterView.OnItemClickListener listener, List<SortModel> list) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_top, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable());
        adapter = new ArrayAdapter<SortModel>(context, R.layout.item_sort, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // Reads through getItem, so each row reflects the list the caller passed in.
                SortModel model = getItem(position);
                tv.setText(model.getName());
                tv.setTextColor(model.isChecked() ? 0xFFFF6633 : 0xFF333333);
                return tv;
            }
        };
        ListView listView = (ListView) getContentView().findViewById(R.id.sortList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    /**
     * Needed after the caller changes the list or its flags; otherwise the rows keep their old
     * colors until they are bound again.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
