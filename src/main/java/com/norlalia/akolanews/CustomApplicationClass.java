package com.norlalia.akolanews;

import android.app.Application;

import io.branch.referral.Branch;

/**
 * Creates the Branch instance when the app starts, before any short link is made.
 */
public final class CustomApplicationClass extends Application {

    @Override
    public void onCreate() {

        super.onCreate();
        Branch.getAutoInstance(this);

    }

}
