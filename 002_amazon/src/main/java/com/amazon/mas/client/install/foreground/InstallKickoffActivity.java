/*
 * Rebuilds the request from its own intent and launches the system install or uninstall screen for
 * it. It waits for the result, forwards the result code and extras to the parcelled result
 * receiver, then finishes.
 */
package com.amazon.mas.client.install.foreground;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.amazon.mas.client.install.InstallRequest;

/**
 * Shows the system installer (or uninstaller) for an install request and hands its answer to the
 * request's result receiver.
 */
public class InstallKickoffActivity extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated after the installer had already been
        // started; starting it again would show a second prompt.
        if (savedInstanceState != null) {
            return;
        }
        final InstallRequest request = InstallRequest.fromIntent(getIntent());
        final Intent installer;
        if (request.isUninstall()) {
            installer = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + request.getPackageName()));
        } else {
            installer = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(request.getFileLocation()));
        }
        // EXTRA_RETURN_RESULT asks the installer to report a result code back to onActivityResult.
        installer.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(installer, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // requestCode is not checked because this activity starts only one request. finish runs
        // even when there is no receiver.
        final ResultReceiver receiver = getIntent().getParcelableExtra(ForegroundInstaller.EXTRA_RESULT_RECEIVER);
        if (receiver != null) {
            receiver.send(resultCode, data == null ? null : data.getExtras());
        }
        finish();
    }
}
