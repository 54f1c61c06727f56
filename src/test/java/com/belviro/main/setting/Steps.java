package com.belviro.main.setting;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.MainActivity;
import com.belviro.main.model.MainButtonEntity;

import org.robolectric.shadows.ShadowDialog;

/** Drives AppHost for the settings and personal tests; taps a main screen tab's modules for every test. */
public final class Steps {

    public final AppHost host = new AppHost();

    /** Waits for MainActivity, declines the update it offers, and opens the tab of the given tag. */
    public MainActivity arrive(String tab) {
        MainActivity main = host.runUntilTop(MainActivity.class, 5000);
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog offer = ShadowDialog.getLatestDialog();
        if (offer != null && offer.isShowing()) host.click(offer.findViewById(R.id.btn_cancel));
        main.mTabHost.setCurrentTabByTag(tab);
        host.run(300);
        return main;
    }

    /** Shows the main screen's tab of the tag and taps its module of the name, as the user would. */
    public static void tapModule(AppHost host, MainActivity main, String tab, String name) {
        main.mTabHost.setCurrentTabByTag(tab);
        GridView[] grid = new GridView[1];
        assertTrue("no modules in " + tab, host.runUntil(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tab);
            grid[0] = fragment == null || fragment.getView() == null ? null
                    : (GridView) fragment.getView().findViewById(R.id.mana_gridView);
            return grid[0] != null && grid[0].getCount() > 0;
        }, 8000));
        for (int i = 0; i < grid[0].getCount(); i++) {
            if (name.equals(((MainButtonEntity) grid[0].getItemAtPosition(i)).getName())) {
                grid[0].performItemClick(grid[0].getChildAt(i), i, i);
                return;
            }
        }
        fail("no module " + name + " in " + tab);
    }
}
