// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// What the steps of one command share: the app context, the caller's command and callback, and
// the values the checks put in for the later steps.
package com.amazon.venezia.command.action;

import android.content.Context;

import com.amazon.venezia.command.Command;
import com.amazon.venezia.command.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class CommandActionContext {
    private final Context context;
    private final Command command;
    private final ResultCallback callback;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public CommandActionContext(Context context, Command command, ResultCallback callback) {
        this.context = context;
        this.command = command;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public Command getCommand() {
        return command;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
