package com.ixlelio.wsutils;

import android.os.Bundle;

import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabHelper;
import com.ixlelio.wsutils.billing.IabResult;

/**
 * Bare WSMainActivity for tests: hosts a fragment in android.R.id.content and lets a test hand in
 * its own billing helper.
 */
public class ModelTestHostActivity extends WSMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    public void useBillingHelper(IabHelper helper) {
        mBillingHelper = helper;
    }

    @Override
    public void onFragmentActionCallback(int action, String link, Object data) {
    }

    @Override
    public void onBillingSetupFinished(IabResult result) {
    }
}
