/*
 * Builds product rows from ProductModel entries: picture, title, reserve price, monthly volume,
 * coupon text, remaining coupon count, and a price after the coupon. The coupon amount is parsed
 * out of the coupon text and subtracted from zkFinalPrice.
 */
package com.sa.tbk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sa.tbk.R;
import com.sa.tbk.model.ProductModel;

import java.text.DecimalFormat;
import java.util.List;

public class ProductAdapter extends EnhancedAdapter<ProductModel> {
    public ProductAdapter(Context context, List<ProductModel> dataList) {
        super(context, dataList);
    }
    /**
     * Always prints two decimals and at least one integer digit, so 3.5 becomes "3.50" and 0.456
     * becomes "0.46".
     */
    DecimalFormat df   = new DecimalFormat("######0.00");
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate(R.layout.item_product);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.priceNow = (TextView) convertView.findViewById(R.id.priceNow);
            holder.sale = (TextView) convertView.findViewById(R.id.sale);
            holder.priceAfter = (TextView) convertView.findViewById(R.id.priceAfter);
            holder.priceCoupon = (TextView) convertView.findViewById(R.id.priceCoupon);
            holder.residue = (TextView) convertView.findViewById(R.id.residue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductModel model = dataList.get(position);
        // from is the index after the first "减" and to is the index of the last "元". For
        // "满20元减5元", from is 5 and to is 6, giving "5". With no "减", from is 0 and the text is
        // treated as empty, which means a coupon of 0. The coupon text must not be null.
        int from=model.getCouponInfo().indexOf("减")+1,to=model.getCouponInfo().lastIndexOf("元");
        String str=from>0&&to>=from?model.getCouponInfo().substring(from,to):"";
        double couponPrice;
        if(TextUtils.isEmpty(str)){
            couponPrice=0.0;
        }else {
            // Whatever lies between the two markers must be a number, or parseDouble throws.
            couponPrice=Double.parseDouble(str);
        }

        holder.img.setImageURI(model.getPictUrl());
        holder.name.setText(model.getTitle());
        holder.priceNow.setText("现价：" + model.getReservePrice());
        holder.sale.setText("月销量：" + model.getVolume());
        // For a zkFinalPrice of "25.9" and a coupon of 5, this shows "¥20.90".
        holder.priceAfter.setText("¥" + df.format(Double.parseDouble(model.getZkFinalPrice())-couponPrice));
        holder.priceCoupon.setText(model.getCouponInfo());
        // The remaining coupon count is shown with the 张 suffix.
        holder.residue.setText(model.getCouponRemainCount() + "张");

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

    }
}
