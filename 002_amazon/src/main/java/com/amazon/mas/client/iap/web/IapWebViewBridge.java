package com.amazon.mas.client.iap.web;

/**
 * Marker interface for objects exposed to a webview's JavaScript.
 */
public interface IapWebViewBridge
{    
}
