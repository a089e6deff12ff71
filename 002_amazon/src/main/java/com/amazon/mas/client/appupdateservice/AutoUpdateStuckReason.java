/*
 * Maps stuck-update reasons to fixed bit positions and parses the stored reason string. The class
 * is static only, and its constructor is private.
 */
package com.amazon.mas.client.appupdateservice;

import com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate;

import java.util.BitSet;

/**
 * Why an app's automatic update is stuck: each reason is one bit of the set the locker keeps in
 * the app's update_stuck_reasons column (as BitSet.toString(), e.g. "{1, 3}").
 */
public final class AutoUpdateStuckReason {

    /**
     * Each index is the reason's bit position in stored strings, so indices must not change or be
     * reused. For example, "{1, 3}" means SIGNATURES_CHANGED and NETWORK_UPDATE_NOT_ALLOWED.
     */
    public enum StuckReason {
        PERMISSION_LIST_CHANGED_NO_OVERRIDE(0),
        SIGNATURES_CHANGED(1),
        ERROR_WHILE_UPDATING(2),
        NETWORK_UPDATE_NOT_ALLOWED(3),
        APP_IS_SIDELOADED(4),
        AUTO_UPDATES_OFF(5),
        VERSION_CODE_DOWNGRADE(6),
        FIRE_OS_INCOMPATIBLE(7);

        /**
         * The index is set explicitly rather than taken from ordinal(), so reordering the
         * constants keeps stored bits valid.
         */
        private final int index;

        private StuckReason(final int index) {
            this.index = index;
        }

        public int index() {
            return index;
        }
    }

    private AutoUpdateStuckReason() {
    }

    public static BitSet getAutoUpdateStuckReasonsFromString(final String reasonString) {
        return AppManagerUpdateDelegate.getAutoUpdateStuckReasonsFromString(reasonString);
    }
}
