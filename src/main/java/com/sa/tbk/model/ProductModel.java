/*
 * One product as parsed by Gson from the server's list array in HomeFragment, so field names must
 * match the JSON keys. Serializable so it can travel in an Intent extra to the detail screen.
 * Prices, counts and times are kept as raw strings, and apart from couponInfo and type every field
 * is read-only.
 */
package com.sa.tbk.model;

import java.io.Serializable;

public class ProductModel implements Serializable {
    private String id;
    private String title;
    private String pictUrl;
    private String smallImages;
    private String itemUrl;
    private String couponClickUrl;
    private String couponInfo;
    private String couponStartTime;
    private String couponEndTime;
    private String couponRemainCount;
    /**
     * The three price strings are kept separately as received; none is derived from another.
     */
    private String price;
    private String zkFinalPrice;
    private String reservePrice;
    private String volume;
    private String favorId;
    private int type;//0 hides, 1 shows the share button

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public String getSmallImages() {
        return smallImages;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getCouponClickUrl() {
        return couponClickUrl;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public String getCouponRemainCount() {
        return couponRemainCount;
    }

    public String getPrice() {
        return price;
    }

    public String getZkFinalPrice() {
        return zkFinalPrice;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public String getVolume() {
        return volume;
    }

    public String getFavorId() {
        return favorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
