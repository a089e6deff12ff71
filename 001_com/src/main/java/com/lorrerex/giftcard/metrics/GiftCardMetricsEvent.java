/*
 * Lists each scanner metric the recorder can count, paired with the counter name it reports under.
 * getMetricName returns that name; the recorder adds an orientation suffix for session counters
 * but not for click-stream ones.
 */
package com.lorrerex.giftcard.metrics;

public enum GiftCardMetricsEvent {
    SESSION("AMIGiftCardScanner:Session"),
    /**
     * Shares its name with SESSION; the two are told apart only by the event they are added to.
     */
    SESSION_CLICKSTREAM("AMIGiftCardScanner:Session"),
    PROMISING("AMIGiftCardScanner:Promising"),

    SUCCESS_CLAIMCODE("AMIGiftCardScanner:ClaimCodeSuccess"),
    SUCCESS_QRCODE("AMIGiftCardScanner:QRCodeSuccess"),
    SUCCESS_CLAIMCODE_CLICKSTREAM("AMIGiftCardScanner:ClaimCodeSuccess"),
    SUCCESS_QRCODE_CLICKSTREAM("AMIGiftCardScanner:QRCodeSuccess"),

    USER_EXIT("AMIGiftCardScanner:UserExit"),
    RESCAN_TIMEOUT_PROMPT("AMIGiftCardScanner:RescanTimeoutPrompt"),
    RESCAN_TIMEOUT_RESCAN("AMIGiftCardScanner:RescanTimeoutRescan"),
    RESCAN_TIMEOUT_TYPEITIN("AMIGiftCardScanner:RescanTimeoutTypeItIn"),

    FINAL_TIMEOUT_PROMPT("AMIGiftCardScanner:FinalTimeoutPrompt"),
    FINAL_TIMEOUT_HELP("AMIGiftCardScanner:FinalTimeoutHelp"),
    FINAL_TIMEOUT_TYPEITIN("AMIGiftCardScanner:FinalTimeoutTypeItIn"),
    FINAL_TIMEOUT_CANCEL("AMIGiftCardScanner:FinalTimeoutCancel"),

    EXIT_TIMEOUT_PROMPT("AMIGiftCardScanner:ExitTimeoutPrompt"),
    EXIT_TIMEOUT_DISMISS("AMIGiftCardScanner:ExitTimeoutDismiss"),

    SCREEN_HELP("AMIGiftCardScanner:ScreenHelp"),
    LOW_LIGHT("AMIGiftCardScanner:LowLight"),
    FLASH_ON("AMIGiftCardScanner:FlashOn"),
    BLACK_SCREEN("AMIGiftCardScanner:BlackScreen"),

    FAILURE_CAMERA_ERROR("AMIGiftCardScanner:Failure:CameraError"),
    FAILURE_INIT_ERROR("AMIGiftCardScanner:Failure:InitError"),

    /**
     * These four map one to one to the claim code levels; recordHighestLevel also uses the first
     * one for any level it does not list.
     */
    NO_RESULT_NO_CHARACTER_BLOBS_DETECTED("AMIGiftCardScanner:Level1"),
    NO_RESULT_CHARACTER_BLOBS_DETECTED_NO_CLASSIFIED_GROUPS("AMIGiftCardScanner:Level2"),
    NO_RESULT_CHARACTER_GROUPS_DETECTED_AND_CLASSIFIED("AMIGiftCardScanner:Level3"),
    SUCCESSFUL_RESULT_CLAIM_CODE_DECODED("AMIGiftCardScanner:Level4");

    /**
     * Counter name set per constant at construction and never changed.
     */
    private String mEvent;

    GiftCardMetricsEvent(String name) {
        mEvent = name;
    }

    public String getMetricName() {
        return mEvent;
    }
}
