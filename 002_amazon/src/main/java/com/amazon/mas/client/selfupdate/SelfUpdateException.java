package com.amazon.mas.client.selfupdate;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.common.exception.MASClientException;

public class SelfUpdateException extends MASClientException {

    /**
     * Keys used by toIntent. The error code key lives in UpdateDetails, so error and success
     * intents share it.
     */
    static final String EXTRA_ERROR_MESSAGE = SelfUpdateConstants.PREFIX + ".errorMessage";
    static final String EXTRA_EXCEPTION = SelfUpdateConstants.PREFIX + ".exception";

    /**
     * Constructor for a {@link MASClientException} using a {@link Throwable}
     *
     * @param message The detail message.
     * @param cause  The original exception.
     * @param masClientErrorCode A detailed {@link com.amazon.mas.client.common.exception.MASClientErrorCode}
     * for the exceptional condition
     */
    public SelfUpdateException(final String message, final Throwable cause, final MASClientErrorCode masClientErrorCode) {
        super(message, cause, masClientErrorCode);
    }

    /**
     * Request extras are copied first, so the error message and code overwrite any same-named keys
     * from the request. The message may be null.
     */
    public Intent toIntent(final Bundle requestBundle) {
        final Intent intent = new Intent();
        final String message = this.getMessage();
        final MASClientErrorCode error = this.getMASClientErrorCode();
        final String errorCode = error.getCode();
        if (requestBundle != null) {
            intent.putExtras(requestBundle);
        }
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        intent.putExtra(UpdateDetails.EXTRA_ERROR_CODE, errorCode);
        return intent;
    }
}
