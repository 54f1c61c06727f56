/*
 * Launches the app's launcher activity, checks that it is LoadingActivity, then waits up to ten
 * seconds for Login to come on top.
 */
package com.belviro.main;

import static org.junit.Assert.assertTrue;

import com.belviro.main.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void launcherLeadsToLogin() {
        AppHost host = new AppHost();
        assertTrue(host.launchLauncher() instanceof LoadingActivity);
        host.runUntilTop(Login.class, 10000);
    }
}
