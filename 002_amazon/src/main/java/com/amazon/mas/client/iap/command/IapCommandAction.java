/*
 * Runs one command as a template. execute first checks for the auth token held in the command
 * context. If it is present, the subclass builds a typed request from the wrapped context and runs
 * it against the Android Context, and the response map is reported to the callback. An
 * IapCommandException is returned as a success result that carries an error message, not as an
 * exception.
 */
package com.amazon.mas.client.iap.command;

import android.content.Context;
import android.os.RemoteException;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.venezia.command.InternalServiceExceptionResult;
import com.amazon.venezia.command.action.CommandAction;
import com.amazon.venezia.command.action.CommandActionContext;

public abstract class IapCommandAction<REQUEST extends IapCommandRequest, RESPONSE extends IapCommandResponse>
        implements CommandAction {
    private static final Logger LOG = IapLogger.getLogger(IapCommandAction.class);
    protected final Logger log;
    
    protected IapCommandAction() {
        this(null);
    }
    
    protected IapCommandAction(Logger log) {
        // A null logger falls back to the shared class logger, so log is never null.
        this.log = log == null ? LOG : log;
    }

    @Override
    public final void execute(CommandActionContext context) throws RemoteException {
        String authToken = (String)context.getValue("com.amazon.venezia.command.security.authToken");
        // Without a token the request is never built, and the caller gets an exception result
        // instead.
        if (authToken == null){
            log.v("Auth token expected.");
            context.getCallback().onException(new InternalServiceExceptionResult());
        } else {
            try {
                REQUEST request = createRequest(new IapCommandWrapper(context));
                // The guard keeps the request's string form from being built when verbose logging
                // is off.
                if (log.isVerboseEnabled()) {
                    log.v("request: " + request);
                }
                final RESPONSE response = executeRequest(context.getContext(), request);
                if (log.isVerboseEnabled()) {
                    log.v("response: " + response);
                }
                context.getCallback().onSuccess(new IapSuccessResult(authToken, response.toMap()));
            } catch (IapCommandException e) {
                String message = e.getMessage();
                // A null message is not logged, but it is still sent as the errorMessage value.
                if (message != null) {
                    log.e(message);
                }
                context.getCallback().onSuccess(
                        new IapSuccessResult(authToken, "errorMessage", message));
            }
        }
    }

    protected abstract REQUEST createRequest(IapCommandWrapper commandWrapper)
            throws IapCommandException, RemoteException;

    protected abstract RESPONSE executeRequest(Context context, REQUEST request)
            throws IapCommandException;
}
