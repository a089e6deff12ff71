package com.a9.vs.mobile.library.impl.jni;

/**
 * Class written to provide
 * linking between the interpreted
 * and compiled worlds.
 */
public class A9VSMobile {}
