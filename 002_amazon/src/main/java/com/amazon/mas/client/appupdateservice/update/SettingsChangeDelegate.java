/*
 * Injectable class with no state; it has only an empty constructor.
 */
package com.amazon.mas.client.appupdateservice.update;

import javax.inject.Inject;

public class SettingsChangeDelegate {

    @Inject
    public SettingsChangeDelegate() {
    }
}
