package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents the action to start Scan It.
 */
public class StartScanIt extends Action {
}
