/*
 * Holds the data for showing a tooltip: an id, a header, a message, a type, flags for showing a
 * voice icon and a close button, and a maximum display count. ReorderItem holds one of these, so a
 * tooltip can also travel inside another action rather than only being sent as an action of its
 * own.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

public class OpenToolTip extends Action {

    /**
     * The two tooltip kinds a tooltip can be tagged with; nothing in this class treats them
     * differently.
     */
    public enum ToolTipType {
        INFORMATIONAL,
        EDUCATIONAL
    }

    private String id;
    private String header;
    private String message;
    /**
     * Defaults to INFORMATIONAL, so a tooltip built without calling setType still has a non-null
     * type.
     */
    private ToolTipType type = ToolTipType.INFORMATIONAL;
    /**
     * Like the other flags, it stays false unless the setter is called.
     */
    private boolean showVoiceIconEnabled;
    private boolean showCloseButton;
    /**
     * An int field, so it is 0 until setMaxDisplayCount is called; no range is checked here.
     */
    private int maxDisplayCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ToolTipType getType() {
        return type;
    }

    public void setType(ToolTipType type) {
        this.type = type;
    }

    public boolean isShowVoiceIconEnabled() {
        return showVoiceIconEnabled;
    }

    public void setShowVoiceIconEnabled(boolean showVoiceIconEnabled) {
        this.showVoiceIconEnabled = showVoiceIconEnabled;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }
    
    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public void setMaxDisplayCount(int maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
    }
}
