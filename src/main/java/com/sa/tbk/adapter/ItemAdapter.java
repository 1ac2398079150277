/*
 * Builds rows for a menu-style list from ItemModel entries. Each row has a name, an optional icon
 * resource, an optional remote image, an optional count text, an optional right-hand icon and a
 * divider. Rows are recycled through a ViewHolder kept in the view's tag, and every optional part
 * sets its visibility explicitly, so a reused row never keeps the previous row's content. The
 * divider's final state depends on the list size and the item's name.
 */
package com.sa.tbk.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sa.tbk.R;
import com.sa.tbk.model.ItemModel;

import java.util.List;

public class ItemAdapter extends EnhancedAdapter<ItemModel> {
    public ItemAdapter(Context context, List<ItemModel> dataList) {
        super(context, dataList);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated and its children looked up;
        // otherwise the cached holder is taken back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate(R.layout.item_list);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img_1= (SimpleDraweeView) convertView.findViewById(R.id.img_1);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.rightImg = (ImageView) convertView.findViewById(R.id.rightImg);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemModel model = dataList.get(position);
        holder.name.setText(model.getName());
        // A resource id of 0 means the row has no icon; right-hand icons below use the same rule.
        if (model.getResId() == 0) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setImageResource(model.getResId());
            holder.img.setVisibility(View.VISIBLE);
        }
       // An empty or null image string hides the remote image rather than loading nothing.
       if(TextUtils.isEmpty(model.getImg())){
           holder.img_1.setVisibility(View.GONE);
       }else {
           holder.img_1.setImageURI(Uri.parse(model.getImg()));
           holder.img_1.setVisibility(View.VISIBLE);
       }
        // The count text is hidden when it is empty, so rows without a count collapse that space.
        if (TextUtils.isEmpty(model.getCount())) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setText(model.getCount());
            holder.count.setVisibility(View.VISIBLE);
        }
        if (model.getRightResId() == 0) {
            holder.rightImg.setVisibility(View.GONE);
        } else {
            holder.rightImg.setImageResource(model.getRightResId());
            holder.rightImg.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(model.getCount())) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The list size picks the divider pattern. With 8 items a divider shows under three named
        // entries, with 5 items under two, with 2 items under both, and with any other size under
        // none. For example, "邀请好友" gets a divider in a 5-item list but not in a 3-item list.
        if (dataList.size() == 8) {
            // In 8- and 5-item lists the name must not be null, since equals is called on it.
            if (model.getName().equals("我的报表")) {
                holder.divider.setVisibility(View.VISIBLE);
            } else if (model.getName().equals("分销收益")) {
                holder.divider.setVisibility(View.VISIBLE);
            } else if (model.getName().equals("邀请好友")) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }
        else if (dataList.size() == 5) {
            if (model.getName().equals("订单记录")) {
                holder.divider.setVisibility(View.VISIBLE);
            } else if (model.getName().equals("邀请好友")) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else if (dataList.size() == 2) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on reuse.
     */
    class ViewHolder {
        SimpleDraweeView img_1;
        ImageView img;
        TextView name;
        TextView count;

        ImageView rightImg;
        View divider;
    }
}
