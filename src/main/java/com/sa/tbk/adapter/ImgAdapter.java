/*
 * Binds ImgModel items to a RecyclerView, showing each image with a check icon that reflects its
 * checked flag. Clicks on a row go to a listener as the row view plus its position. The adapter
 * never changes the checked flag itself, so the caller must update the model and notify the
 * adapter before the icon changes.
 */
package com.sa.tbk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sa.tbk.R;
import com.sa.tbk.model.ImgModel;

import java.util.List;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ViewHolder> {
    /**
     * Stored as given rather than copied, so changes the caller makes show up after a notify call.
     */
    private List<ImgModel> list;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    public ImgAdapter(Context context, List<ImgModel> datats) {
        mInflater = LayoutInflater.from(context);
        list = datats;
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img;
        ImageView checkbox;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_img,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Child views are looked up once, when the holder is created, not on every bind.
        holder.img = view.findViewById(R.id.img);
        holder.checkbox = view.findViewById(R.id.checkbox);
        return holder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.img.setImageURI(list.get(position).getUrl());
        if(list.get(position).isChecked()){
            holder.checkbox.setImageResource(R.mipmap.selectedgreen);
        }else {
            holder.checkbox.setImageResource(R.mipmap.unselected);
        }
        // The listener has to be set before rows bind. A row bound earlier gets no click handler
        // until it is bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. If items are inserted or removed
                    // without rebinding, the callback can receive an outdated position.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    //自定义接口,用于回调按钮点击事件到Activity
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
