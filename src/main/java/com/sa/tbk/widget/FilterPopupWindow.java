/*
 * A drop-down filter panel for the product list: a grid of sale attributes in which at most one is
 * checked, plus a price range from two text fields. setItemData fills the grid from the first
 * attribute group. Item clicks and reset change the checked flags on the shared items list and
 * redraw through the adapter. Confirm passes the checked id and the trimmed prices to the owning
 * ProductListActivity's search and then closes the popup, so the activity given to the constructor
 * must be a ProductListActivity, since confirm casts it.
 */
package com.sa.tbk.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sa.tbk.R;
import com.sa.tbk.activity.ProductListActivity;
import com.sa.tbk.model.vo.SaleAttributeNameVo;
import com.sa.tbk.model.vo.SaleAttributeVo;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow extends PopupWindow {
    /**
     * Backing list owned by the popup and handed to the adapter; it is refilled in place so the
     * adapter keeps seeing the same list.
     */
    private List<SaleAttributeVo> items = new ArrayList<>();
    private ArrayAdapter<SaleAttributeVo> adapter;
    private TextView nameTv;
    private EditText beginEt;
    private EditText endEt;

    public FilterPopupWindow(final Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_filter, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable());
        View view = getContentView();
        nameTv = (TextView) view.findViewById(R.id.filterName);
        beginEt = (EditText) view.findViewById(R.id.beginPrice);
        endEt = (EditText) view.findViewById(R.id.endPrice);
        adapter = new ArrayAdapter<SaleAttributeVo>(activity, R.layout.item_filter, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(items.get(position).getName());
                // Checked items are drawn in the highlight color, others in the plain text color.
                tv.setTextColor(items.get(position).isChecked() ? 0xFFFF6633 : 0xFF333333);
                return tv;
            }
        };
        GridView grid = (GridView) view.findViewById(R.id.filterGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks only the tapped item and unchecks the rest, so the grid holds a single
                // selection; tapping the checked item again leaves it checked.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SaleAttributeVo vo : items) {
                    vo.setChecked(false);
                }
                adapter.notifyDataSetChanged();
                beginEt.setText("");
                endEt.setText("");
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when nothing is checked; the loop keeps the last checked id, which is
                // the only one because clicks keep a single check.
                String favorId = null;
                for (SaleAttributeVo vo : items) {
                    if (vo.isChecked()) {
                        favorId = vo.getId();
                    }
                }
                ((ProductListActivity) activity).search(favorId, beginEt.getText().toString().trim(), endEt.getText().toString().trim());
                dismiss();
            }
        });
    }

    public void showFilterPopup(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * Only the first group of the list is shown, and an empty list throws
     * IndexOutOfBoundsException; earlier items and their checks are replaced.
     */
    public void setItemData(ArrayList<SaleAttributeNameVo> list) {
        nameTv.setText(list.get(0).getName());
        items.clear();
        items.addAll(list.get(0).getSaleVo());
        adapter.notifyDataSetChanged();
    }
}
