/*
 * Builds horizontal product rows from ProductModel entries, much like ProductAdapter. Here the
 * current price comes from zkFinalPrice, and the price after the coupon is the model's getPrice
 * string shown as is, with no coupon parsing. The model's type decides whether the share block
 * appears.
 */
package com.sa.tbk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sa.tbk.R;
import com.sa.tbk.model.ProductModel;

import java.util.List;

public class ProductHorizontalAdapter extends EnhancedAdapter<ProductModel> {
    public ProductHorizontalAdapter(Context context, List<ProductModel> dataList) {
        super(context, dataList);
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate(R.layout.item_product_horizontal);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.priceNow = (TextView) convertView.findViewById(R.id.priceNow);
            holder.sale = (TextView) convertView.findViewById(R.id.sale);
            holder.priceAfter = (TextView) convertView.findViewById(R.id.priceAfter);
            holder.priceCoupon = (TextView) convertView.findViewById(R.id.priceCoupon);
            holder.residue = (TextView) convertView.findViewById(R.id.residue);
            holder.share = (LinearLayout) convertView.findViewById(R.id.share);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductModel model = dataList.get(position);
        holder.img.setImageURI(model.getPictUrl());
        holder.name.setText(model.getTitle());
        // The "现价" label shows zkFinalPrice here, unlike ProductAdapter, which shows the reserve
        // price under it.
        holder.priceNow.setText("现价：" + model.getZkFinalPrice());
        holder.sale.setText("月销量：" + model.getVolume());
        // The text is shown exactly as the model gives it, with no rounding or formatting.
        holder.priceAfter.setText("¥" + model.getPrice());
        holder.priceCoupon.setText(model.getCouponInfo());
        holder.residue.setText(model.getCouponRemainCount() + "张");
       // Type 0 hides the share block and type 1 shows it. Any other type leaves whatever
       // visibility the recycled row last had.
       if(dataList.get(position).getType()==0){
           holder.share.setVisibility(View.GONE);
       }else if(dataList.get(position).getType()==1){
           holder.share.setVisibility(View.VISIBLE);
       }

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView img;
        TextView name;
        TextView priceNow;
        TextView sale;
        TextView priceAfter;
        TextView priceCoupon;
        TextView residue;
        LinearLayout share;
        TextView price;
    }
}
