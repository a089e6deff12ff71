package com.amazon.banjo.common;

/**
 * Enrollment state of an application in Banjo.
 */
public enum AppEnrollment {
    /** app is enrolled in Banjo */
    ENROLLED,

    /** app is not enrolled in Banjo */
    NOT_ENROLLED
}
