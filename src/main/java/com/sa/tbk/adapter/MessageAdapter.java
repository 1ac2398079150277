/*
 * Builds rows for a message list from MessageModel entries: a title, a time on the right, the
 * content, optional price and person lines, and an unread marker. Views are cached in a ViewHolder
 * stored in the row's tag. The model's type decides how the title and content are styled.
 */
package com.sa.tbk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.tbk.R;
import com.sa.tbk.model.MessageModel;

import java.util.List;

public class MessageAdapter extends EnhancedAdapter<MessageModel> {
    public MessageAdapter(Context context, List<MessageModel> dataList) {
        super(context, dataList);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate(R.layout.item_message);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rightView = (TextView) convertView.findViewById(R.id.rightView);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.person = (TextView) convertView.findViewById(R.id.person);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Title, time and content are always set, so a recycled row never shows stale text in
        // them.
        MessageModel model = dataList.get(position);
        holder.name.setText(model.getName());
        holder.rightView.setText(model.getTime());
        holder.content.setText(model.getContent());
        // Price and person are hidden when empty or null, so rows without them collapse that
        // space.
        if (TextUtils.isEmpty(model.getPrice())) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setText(model.getPrice());
            holder.price.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(model.getPerson())) {
            holder.person.setVisibility(View.GONE);
        } else {
            holder.person.setText(model.getPerson());
            holder.person.setVisibility(View.VISIBLE);
        }
        // Types 0, 1 and 2 keep a 16 title over 12 grey content and differ only in title colour:
        // black, red or orange. Type 3 reverses the emphasis with a 12 grey title over 14 black
        // content. Any other type sets nothing, so a recycled row keeps the sizes and colours of
        // the row it last showed.
        if (model.getType() == 0) {
            holder.name.setTextSize(16);
            holder.name.setTextColor(context.getResources().getColor(R.color.black));
            holder.content.setTextSize(12);
            holder.content.setTextColor(context.getResources().getColor(R.color.hint_gray));
        } else if (model.getType() == 1) {
            holder.name.setTextSize(16);
            holder.name.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.content.setTextSize(12);
            holder.content.setTextColor(context.getResources().getColor(R.color.hint_gray));
        } else if (model.getType() == 2) {
            holder.name.setTextSize(16);
            holder.name.setTextColor(context.getResources().getColor(R.color.text_orange));
            holder.content.setTextSize(12);
            holder.content.setTextColor(context.getResources().getColor(R.color.hint_gray));
        } else if (model.getType() == 3) {
            holder.name.setTextSize(12);
            holder.name.setTextColor(context.getResources().getColor(R.color.hint_gray));
            holder.content.setTextSize(14);
            holder.content.setTextColor(context.getResources().getColor(R.color.black));
        }
        // An isRead of 0 shows the iv marker; any other value hides it.
        if(model.getIsRead()==0){
            holder.iv.setVisibility(View.VISIBLE);
        }else {
            holder.iv.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the row's child views for reuse across getView calls.
     */
    class ViewHolder {


        TextView name;
        TextView rightView;
        TextView content;
        TextView price;
        TextView person;
        ImageView iv;
    }
}
