package com.belviro.main;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their real code under Robolectric (robolectric.properties names
 * these). Robolectric's own ShadowTabHost adds each tab's indicator straight into the TabHost frame,
 * so the tabs lie on top of each other and no click reaches the TabWidget; these empty shadows
 * replace it, so the indicators go into the TabWidget side by side, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
