/*
 * Both lists start empty, and their getters return the lists themselves, so callers fill them in
 * place; only desc can be replaced whole, through setDesc.
 */
package com.a9.pisa.product.fields;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's detail rows (label, value) and description sections (heading, text).
 */
public class FullDetails {
    private List<Pair<String, String>> detailsList = new ArrayList<Pair<String, String>>();
    private List<Pair<String, String>> desc = new ArrayList<Pair<String, String>>();

    public List<Pair<String, String>> getDetailsList() {
        return detailsList;
    }

    public List<Pair<String, String>> getDesc() {
        return desc;
    }

    public void setDesc(List<Pair<String, String>> desc) {
        this.desc = desc;
    }
}
