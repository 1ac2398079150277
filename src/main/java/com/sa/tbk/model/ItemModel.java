/*
 * Data for one list row: text fields plus two int resource ids for a left and a right image. resId
 * can only be set through the constructors, while the other fields also have setters, except that
 * rightResId is set either way.
 */
package com.sa.tbk.model;

public class ItemModel {
    private String id;
    private String name;
    private int resId;
    private int rightResId;
    private String count;
    private String img;

    public ItemModel() {
    }

    /**
     * For rows without a count; count stays null.
     */
    public ItemModel(int resId, String name, int rightResId) {
        this.resId = resId;
        this.name = name;
        this.rightResId = rightResId;
    }

    /**
     * For rows that also show a count, kept as text rather than a number.
     */
    public ItemModel(int resId, String name, String count, int rightResId) {
        this.resId = resId;
        this.name = name;
        this.count = count;
        this.rightResId = rightResId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public int getRightResId() {
        return rightResId;
    }

    public void setRightResId(int rightResId) {
        this.rightResId = rightResId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
