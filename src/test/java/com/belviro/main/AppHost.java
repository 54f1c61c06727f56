package com.belviro.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.FileUriExposedException;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.main.activity.Login;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.tencent.smtt.sdk.QbSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateEncodingException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.belviro.server.SchoolServer;

/**
 * Plays the Android system's part for the app under Robolectric: starts the server stand-in and
 * points the app at it, shows the status bar, launches activities as the system would, answers
 * runtime-permission requests as a user tapping Allow would, starts each activity the app starts
 * (pausing the one below), finishes those that finish (handing their result back), and runs the
 * main looper.
 */
public final class AppHost {

    private static SchoolServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    /** What the app started in other apps (installer, dialer, share chooser), in order. */
    public final List<Intent> elsewhere = new ArrayList<>();

    /** The server stand-in of the current host (each host starts a fresh one from the seed). */
    public static SchoolServer server() {
        return server;
    }

    /** The first row of a server table whose keys hold the values (key, value, key, value...), or null. */
    public static JSONObject row(String table, Object... keyValues) {
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            boolean match = true;
            for (int k = 0; k < keyValues.length; k += 2) {
                match &= o.optLong((String) keyValues[k]) == ((Number) keyValues[k + 1]).longValue();
            }
            if (match) return o;
        }
        return null;
    }

    /** The last row of a server table (the one a post adds). */
    public static JSONObject last(String table) {
        JSONArray rows = server.table(table);
        return rows.optJSONObject(rows.length() - 1);
    }

    /** Starts a fresh server stand-in on a free port and points the app at it ("school.server"). */
    public AppHost() {
        try {
            if (server != null) server.stop();
            server = new SchoolServer();
            server.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("school.server", server.getBaseUrl());
        Macro.setHost(server.getBaseUrl());
        bindManifestServices();
        showStatusBar();
        // runs stay on loopback: the X5 browser SDK sends its maker no reports or requests
        Map<String, Object> x5 = new HashMap<>();
        x5.put("SET_SENDREQUEST_AND_UPLOAD", "false");
        QbSdk.initTbsSettings(x5);
        if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // as the system does when it starts such an app: no file:// URI may leave it
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
    }

    /**
     * Gives the windows the phone's status bar (24dp at the top) and so its insets, as the system
     * does: Robolectric's model of the system bars (package-private SystemUi) has none by default.
     */
    private static void showStatusBar() {
        try {
            Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
            Class<?> behavior = Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior");
            Object display = ReflectionHelpers.callStaticMethod(ui, "systemUiForDefaultDisplay");
            ReflectionHelpers.callInstanceMethod(display, "setStatusBarBehavior",
                    ClassParameter.from(behavior, ReflectionHelpers.getStaticField(ui, "STANDARD_STATUS_BAR")));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates each service the manifest declares, so that the app's bindService calls reach it. */
    private void bindManifestServices() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SERVICES);
            if (info.services == null) return;
            for (ServiceInfo service : info.services) {
                Class<? extends Service> cls = Class.forName(service.name).asSubclass(Service.class);
                Intent intent = new Intent(app, cls);
                IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        intent.getComponent(), binder);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the activity the manifest names as the launcher, as the home screen would. */
    public Activity launchLauncher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent, -1);
    }

    /** Starts one activity, as another app or screen would. */
    public Activity start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Activity top = top();
        if (top != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && top.getClass().getName().equals(intent.getComponent().getClassName())) {
            stack.get(stack.size() - 1).newIntent(intent);
            return top;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no such activity: " + intent.getComponent(), e);
        }
        if (top != null) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        requestCodes.add(requestCode);
        return controller.get();
    }

    /** Types the account and password on the Login screen, presses login, and returns the screen that follows. */
    public Activity login(String account, String password) {
        Login login = enterLogin(account, password);
        runUntil(() -> top() != login, 20000);
        return top();
    }

    /** Opens the Login screen, types the account and password and presses login. */
    public Login enterLogin(String account, String password) {
        // as logging out does: the Login screen then logs in no stored account by itself
        ShareUtil.getInstance().deleteConfig("password");
        Login login = (Login) start(new Intent(app, Login.class), -1);
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(account);
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
        click(login.findViewById(R.id.login_login_btn));
        return login;
    }

    /** The activity the user sees, or null when none is left. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app for the given time (main looper and background work). */
    public Activity run(long millis) {
        runUntil(() -> false, millis);
        return top();
    }

    /** Runs the app until the condition holds; false if it did not within the time given. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean acted = answerPermissions() | startNext() | removeFinished();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            if (!acted) sleep(20);
        }
    }

    /** Runs until an activity of the class is on top. */
    public <T extends Activity> T runUntilTop(Class<T> cls, long timeoutMillis) {
        if (!runUntil(() -> cls.isInstance(top()), timeoutMillis)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found "
                    + (top() == null ? "nothing" : top().getClass().getSimpleName()));
        }
        return cls.cast(top());
    }

    /** Clicks a view, then lets the app react as the user would wait for it. */
    public void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of a view that shows, as a finger does: down and up through its window. */
    public void touch(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) throw new AssertionError("not shown: " + view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean answerPermissions() {
        Activity top = top();
        if (top == null) return false;
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || answered.get(top) == request) return false;
        answered.put(top, request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private boolean startNext() {
        // Robolectric logs each start twice, in its plain list and (request code -1 if none) in its
        // for-result list: take it from the latter and drop its twin from the former.
        ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
        if (next == null) return false;
        shadowOf(app).getNextStartedActivity();
        if (next.intent.getComponent() == null
                && next.intent.resolveActivity(app.getPackageManager()) == null) {
            // another app's screen (settings, dialer, installer, share chooser): nothing to run here
            sendElsewhere(next.intent);
            return true;
        }
        if (next.intent.getComponent() != null
                && !next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
            sendElsewhere(next.intent);
            return true;
        }
        start(next.intent, next.requestCode);
        return true;
    }

    /** Hands an intent to another app, unless the platform stops it leaving (a file:// URI, see above). */
    private void sendElsewhere(Intent intent) {
        try {
            ReflectionHelpers.callInstanceMethod(intent, "prepareToLeaveProcess", ClassParameter.from(Context.class, app));
            elsewhere.add(intent);
        } catch (FileUriExposedException refused) {
            // the app's startActivity threw this too, after Robolectric had logged the start
            System.out.println("[host] not sent to another app: " + refused.getMessage());
        }
    }

    private boolean removeFinished() {
        boolean acted = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            if (!activity.isDestroyed()) controller.pause().stop().destroy();
            stack.remove(i);
            requestCodes.remove(i);
            acted = true;
            if (requestCode >= 0 && i > 0) {
                // the result goes to the screen that asked for it, whether or not it shows
                ShadowActivity finished = shadowOf(activity);
                shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                        finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (!below.get().isFinishing()) below.restart().resume();
            }
        }
        return acted;
    }

    /**
     * Plays Android's package parser, which Robolectric lacks, for the APK that the url serves: the
     * package its AndroidManifest.xml names and the signer of its verified JAR signature are what
     * the system reads from an archive at the path. Returns that signer.
     */
    public Signature parseArchive(String url, String path) throws IOException {
        File apk = File.createTempFile("served", ".apk");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = new PackageInfo();
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
            String xml = new String(jar.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
            info.packageName = xml.replaceAll("(?s).*package=\"([^\"]+)\".*", "$1");
            // read whole, so getCertificates answers the signer only if the signature holds
            info.signatures = new Signature[]{new Signature(manifest.getCertificates()[0].getEncoded())};
        } catch (CertificateEncodingException e) {
            throw new IOException(e);
        } finally {
            apk.delete();
        }
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, info);
        return info.signatures[0];
    }

    /** Saves what the top activity's window shows as a PNG. */
    public File screenshot(File png) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The texts the user can read: the top window, a dialog over it, and the latest toast. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        Consumer<TextView> collect = view -> {
            String text = text(view).trim();
            if (text.length() > 0) texts.add(text);
        };
        if (top() != null) eachText(top().getWindow().getDecorView(), collect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) eachText(dialog.getWindow().getDecorView(), collect);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) texts.add("toast: " + toast);
        return texts;
    }

    /** The first visible text view under the view that shows the text, or null. */
    public static TextView find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        eachText(root, view -> {
            if (text.equals(text(view))) found.add(view);
        });
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text a text view shows. */
    public static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /** The fragment of the class that the activity holds, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    private static void eachText(View view, Consumer<TextView> action) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) action.accept((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) eachText(group.getChildAt(i), action);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
