/*
 * Stand-in for the shopping app's base activity (outside code): a support FragmentActivity whose
 * sign-in is a plain stand-in. authenticateUser asks for a sign-in screen (ACTION_SIGN_IN) for a
 * result; RESULT_OK with an account name signs that user in, anything else counts as cancelled.
 * It shows the view pushed last and keeps the behaviour asked for when the activity stops.
 */
package com.amazon.mShop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserSubscriber;

public class AmazonActivity extends FragmentActivity {
    public static final String ACTION_SIGN_IN = "com.amazon.mShop.SIGN_IN";
    public static final String EXTRA_ACCOUNT_NAME = "accountName";
    private static final int REQUEST_SIGN_IN = 0x5150;

    private UserSubscriber.Callback mSignInCallback;
    private int mStopBehavior;

    public void setStopBehavior(int stopBehavior) {
        mStopBehavior = stopBehavior;
    }

    public void pushView(View view) {
        setContentView(view);
    }

    public void authenticateUser(UserSubscriber.Callback callback, Bundle extras) {
        mSignInCallback = callback;
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, REQUEST_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SIGN_IN || mSignInCallback == null) {
            return;
        }
        UserSubscriber.Callback callback = mSignInCallback;
        mSignInCallback = null;
        if (resultCode == RESULT_OK && data != null && data.getStringExtra(EXTRA_ACCOUNT_NAME) != null) {
            User.setUser(new User(false));
            callback.userSuccessfullySignedIn();
        } else {
            callback.userCancelledSignIn();
        }
    }
}
