/*
 * Prepares each run: one ApiServer, made on the first start and then reused, takes the app's API
 * calls, Branch's network calls go to the BranchStub, and MainActivity is built and set up; idle
 * pumps the main looper.
 */
package com.norlalia.akolanews;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import io.branch.referral.Branch;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The host's part, for the start and the tests.
class Host {
    static ApiServer api;
    static final BranchStub branch = new BranchStub();

    static ActivityController<MainActivity> start(Intent intent) throws Exception {
        if (api == null) api = new ApiServer();
        // asked is cleared so each test sees only its own requests.
        api.asked.clear();
        ApiClient.changeApiBaseUrl(api.url);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Branch.getInstance().setBranchRemoteInterface(branch);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    // Runs the main looper until done, 10 s at most.
    static void idle(BooleanSupplier done) throws InterruptedException {
        // Each pass runs 50 ms of main-thread work, then sleeps 10 ms for background replies; on
        // timeout it just returns, leaving failure to the caller's assertions.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    // Branch's singleton outlives a test.
    static void stop() throws Exception {
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
    }
}
