// Stand-in for the host app-store's purchase challenge screen (com.amazon.venezia.iap): the
// activity a purchase page starts to ask for the parental PIN or password. This plain version asks
// nothing and answers that the challenge was not passed, so no purchase goes on past it.
package com.amazon.venezia.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseChallengeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent()
                .putExtra("isSuccess", false)
                .putExtra("challengeType", "NONE")
                .putExtra("challengeReason", "NONE")
                .putExtra("firstTimeAction", "NONE"));
        finish();
    }
}
