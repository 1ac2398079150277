/*
 * A sort option: a fixed name and a checked flag that can be flipped later.
 */
package com.sa.tbk.model;

public class SortModel {
    private String name;
    private boolean checked;

    public SortModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
