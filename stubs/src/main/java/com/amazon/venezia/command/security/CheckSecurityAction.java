// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The caller check: a command from an app the store's locker holds (its content_metadata row for
// the caller's package) gets an auth token for its answers and the app's content id; any other
// caller is answered with an exception.
package com.amazon.venezia.command.security;

import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.amazon.venezia.command.InternalServiceExceptionResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionChain;
import com.amazon.venezia.command.action.CommandActionContext;

import java.util.UUID;

public class CheckSecurityAction extends CommandActionChain {
    public static final String AUTH_TOKEN = "com.amazon.venezia.command.security.authToken";
    public static final String CONTENT_ID = "com.amazon.venezia.command.security.contentId";

    public CheckSecurityAction(CommandAction next) {
        super(next);
    }

    @Override
    public boolean executeAction(CommandActionContext context) throws RemoteException {
        String contentId = null;
        Uri uri = Uri.parse("content://com.amazon.venezia.locker-" + context.getContext().getPackageName()
                + "/content_metadata");
        Cursor cursor = context.getContext().getContentResolver().query(uri, new String[] { "content_id" },
                "package_name = ?", new String[] { context.getCommand().getPackageName() }, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    contentId = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (contentId == null) {
            context.getCallback().onException(new InternalServiceExceptionResult());
            return false;
        }
        context.setValue(AUTH_TOKEN, UUID.randomUUID().toString());
        context.setValue(CONTENT_ID, contentId);
        return true;
    }
}
