/*
 * Holds an image URL with a checked flag changed through setChecked.
 */
package com.sa.tbk.model;

public class ImgModel {
    private String url;
    private boolean checked;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
