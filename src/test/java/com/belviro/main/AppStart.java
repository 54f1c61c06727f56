package com.belviro.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (README): runs the app as Android would, under Robolectric as its host, against
 * the server stand-in. Not a test (surefire runs it only when asked: mvn test -Pstart).
 * It launches the manifest's launcher activity, lets the host play its part for a while
 * (-Dstart.millis, 4000 by default), then saves the screen that shows as target/start.png and prints
 * its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launchLauncher();
        host.run(Long.getLong("start.millis", 4000));
        File png = host.screenshot(new File(System.getProperty("start.png", "target/start.png")));
        System.out.println("server stand-in: " + System.getProperty("school.server"));
        System.out.println("screen: " + host.top().getClass().getName() + " -> " + png.getAbsolutePath());
        for (String text : host.visibleTexts()) System.out.println("  " + text);
    }
}
