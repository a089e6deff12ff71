/*
 * Starts an activity that shows the system installer for a task's request, passing along a result
 * receiver that later settles the task; processTask returns before the user answers.
 */
package com.amazon.mas.client.install.foreground;

import android.content.Intent;

import com.amazon.mas.client.install.BaseInstaller;
import com.amazon.mas.client.install.InstallRequestVerifier;
import com.amazon.mas.client.install.InstallTask;

import javax.inject.Inject;

/**
 * Installs by asking the user: {@link InstallKickoffActivity} shows the system installer for the
 * request, and its answer comes back through a {@link PackageInstallerResultReceiver}.
 */
public class ForegroundInstaller extends BaseInstaller {
    static final String EXTRA_RESULT_RECEIVER = "com.amazon.mas.client.install.foreground.resultReceiver";

    private final InstallRequestVerifier verifier;

    @Inject
    public ForegroundInstaller(final InstallRequestVerifier verifier) {
        super(verifier);
        this.verifier = verifier;
    }

    @Override
    protected void processTask(final InstallTask task) {
        // Copying the request's intent keeps its extras, which the activity reads back into a
        // request, and leaves the original untouched.
        final Intent intent = new Intent(task.getRequest().getIntent());
        intent.setAction("com.amazon.mas.client.install.KICKOFF_INSTALL");
        intent.setClass(context, InstallKickoffActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity,
        // such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_RESULT_RECEIVER, new PackageInstallerResultReceiver(task, verifier));
        context.startActivity(intent);
    }

    /**
     * Gives classes in this package, such as the result receiver, a way to reach
     * BaseInstaller.setResult.
     */
    protected static void setResult(final InstallTask task, final int resultCode) {
        BaseInstaller.setResult(task, resultCode);
    }
}
