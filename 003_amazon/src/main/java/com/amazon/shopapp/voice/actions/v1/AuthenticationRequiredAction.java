/*
 * Describes an action that carries another action to perform, together with a flag saying whether
 * the request should be retried using the latest access token.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthenticationRequiredAction extends Action {
    private Action actionToPerform;
    private boolean retryWithLatestAccessToken;

    public Action getActionToPerform() {
        return actionToPerform;
    }

    public void setActionToPerform(Action actionToPerform) {
        this.actionToPerform = actionToPerform;
    }

    /**
     * Jackson only derives property names from get and is prefixes, so without this annotation the
     * should-prefixed getter would not be written out under the retryWithLatestAccessToken name.
     */
    @JsonProperty("retryWithLatestAccessToken")
    public boolean shouldRetryWithLatestAccessToken() {
        return retryWithLatestAccessToken;
    }

    public void setRetryWithLatestAccessToken(boolean retryWithLatestAccessToken) {
        this.retryWithLatestAccessToken = retryWithLatestAccessToken;
    }
}
