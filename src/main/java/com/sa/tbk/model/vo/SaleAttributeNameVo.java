/*
 * Named group of sale attribute values with its own checked flag, separate from each value's flag.
 * The list is stored as given, by reference.
 */
package com.sa.tbk.model.vo;

import java.util.List;

public class SaleAttributeNameVo {
    private String name;
    private List<SaleAttributeVo> saleVo;
    private boolean nameIsChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SaleAttributeVo> getSaleVo() {
        return saleVo;
    }

    public void setSaleVo(List<SaleAttributeVo> saleVo) {
        this.saleVo = saleVo;
    }

    public boolean isNameIsChecked() {
        return nameIsChecked;
    }

    public void setNameIsChecked(boolean nameIsChecked) {
        this.nameIsChecked = nameIsChecked;
    }
}
