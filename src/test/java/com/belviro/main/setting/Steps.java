package com.belviro.main.setting;

import android.app.Dialog;

import com.belviro.main.AppHost;
import com.belviro.main.R;
import com.belviro.main.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Drives AppHost for the settings and personal tests. */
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
}
