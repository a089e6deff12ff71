/*
 * Defines work run in the background for one page request.
 */
package com.amazon.mas.client.iap.physical.bridge;

abstract class ScriptableTask
{
    public abstract JavaScriptResponse executeTask(
            JavaScriptRequest javascriptRequest);
}
