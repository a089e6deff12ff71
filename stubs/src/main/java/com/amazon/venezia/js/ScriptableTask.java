// Stand-in for the host appstore app's JavaScript bridge task: the work behind one page command.
package com.amazon.venezia.js;

public abstract class ScriptableTask {
    public abstract JavaScriptResponse executeTask(JavaScriptRequest request);
}
