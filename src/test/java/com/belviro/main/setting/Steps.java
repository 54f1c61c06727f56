package com.belviro.main.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Drives AppHost for the settings and personal tests. Robolectric logs each start twice (in its
 * started-activities list and in its started-for-result list); AppHost starts from the second and,
 * once that is empty, from the first, so each activity would start a second time. Every wait here
 * drops the first list's copies, so that each start the app makes starts one activity.
 */
public final class Steps {

    public final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    private void dropCopies() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same start is still in the for-result list, which AppHost reads first
        }
    }

    public boolean until(BooleanSupplier condition, long millis) {
        return host.runUntil(() -> {
            dropCopies();
            return condition.getAsBoolean();
        }, millis);
    }

    public void run(long millis) {
        until(() -> false, millis);
    }

    public <T extends Activity> T top(Class<T> cls, long millis) {
        if (!until(() -> cls.isInstance(host.top()), millis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + host.top());
        }
        return cls.cast(host.top());
    }

    /** Logs in, declines the update MainActivity offers, and opens the tab of the given tag. */
    public MainActivity login(String account, String password, String tab) {
        host.login(account, password);
        dropCopies();
        return arrive(tab);
    }

    /** Waits for MainActivity, declines the update it offers, and opens the tab of the given tag. */
    public MainActivity arrive(String tab) {
        MainActivity main = top(MainActivity.class, 5000);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != null && offer.isShowing()) host.click(offer.findViewById(R.id.btn_cancel));
        main.mTabHost.setCurrentTabByTag(tab);
        run(300);
        return main;
    }
}
