/*
 * Action that carries the asin of an item to reorder, plus an OpenToolTip instance that can be
 * sent along with it.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

public class ReorderItem extends Action {
    private String asin;
    private OpenToolTip toolTip;
    
    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public OpenToolTip getToolTip() {
        return toolTip;
    }

    public void setToolTip(OpenToolTip toolTip) {
        this.toolTip = toolTip;
    }
}
