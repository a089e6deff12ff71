/*
 * Holds the dialog types: no matching item found, or a server error.
 */
package com.amazon.mShop.search.viewit;

/**
 * The kinds of message the View-It screens show.
 */
public class ViewItDialogHelper
{
    public enum DialogType
    {
        ERROR_NO_MATCHED_ITEM,
        ERROR_SERVER
    }
}
