// Stand-in for the device (Robolectric hosts the app here): runs the app's activities as a phone does, and taps, drags, types, goes back, turns, waits, picks pictures, answers permissions and sets the location for a person or a test.
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import standin.backend.Backend;

/**
 * Drives the app inside a Robolectric test. After each step it settles: it idles the main looper,
 * launches the activities the app started (outside apps such as a browser, mail, picker or camera
 * are only shown), closes finished ones with their results, and waits until the Rx/OkHttp threads
 * are done and nothing has happened for 300 ms. The device's clock moves only in {@link #waitMs},
 * drags and touches (a tap or long press takes {@link #TOUCH_MS}).
 */
public class Device {
    private static final String LAUNCHER = "cn.misatix.dating.ui.activity.SplashActivity";
    private static final List<String> PICKERS = Arrays.asList(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK,
            Intent.ACTION_OPEN_DOCUMENT, MediaStore.ACTION_PICK_IMAGES, MediaStore.ACTION_IMAGE_CAPTURE);
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2, DESTROYED = 3;
    private static final long TOUCH_MS = 600;

    /** A screen of the back stack: an app activity, or an outside app (also the permission dialog) when controller is null. */
    private static class Entry {
        final Intent intent;
        final int requestCode;
        Activity caller;
        ActivityController<? extends Activity> controller;
        int state;

        Entry(Intent intent, int requestCode, Activity caller) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    public final Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private Location fix;
    private int fixListeners = -1;
    private int toastsSeen = shadowOf(app).getShownToasts().size();
    private String lastToast;

    private Device(Backend backend) {
        this.backend = backend;
    }

    public static Device boot() {
        return boot(Backend.start());
    }

    /** Starts the app as its launcher icon does, against a backend that is already running. */
    public static Device boot(Backend backend) {
        System.setProperty("dating.baseUrl", backend.baseUrl());
        GeocoderShadow.places.clear();
        Device device = new Device(backend);
        // The phone's front camera.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        try {
            shadowOf(device.app.getSystemService(CameraManager.class)).addCamera("1", camera);
        } catch (IllegalArgumentException alreadyThere) {
            // a second boot in the same run
        }
        device.launch();
        return device;
    }

    /**
     * Closes the app (every screen) and starts it again from its launcher icon; its stored data stays. As when the phone
     * ends the app's process, what the app's threads were doing is let finish and nothing the closed app left queued on
     * the main thread runs (the system's own messages, such as the next frame, stay).
     */
    public void restart() {
        while (!stack.isEmpty()) {
            close(top());
        }
        for (long end = System.currentTimeMillis() + 30_000; backgroundBusy() && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(5_000_000);
        }
        List<android.os.Message> queued = new ArrayList<>();
        Object queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                queued.add(m);
            }
        }
        for (android.os.Message m : queued) {
            Object what = m.getCallback() != null ? m.getCallback() : m.getTarget();
            String owner = what == null ? "android." : what.getClass().getName();
            if (!owner.startsWith("android.") && !owner.startsWith("com.android.") && !owner.startsWith("org.robolectric.")) {
                if (m.getCallback() != null) {
                    m.getTarget().removeCallbacks(m.getCallback());
                } else {
                    m.getTarget().removeMessages(m.what);
                }
            }
        }
        launch();
    }

    /**
     * The phone turns: as on a configuration change, every app screen is made anew from the state it saved (its view
     * models stay), and what it started hands its result to the new one.
     */
    public void rotate() {
        lastToast = null;
        for (Entry entry : stack) {
            if (entry.controller != null && !entry.controller.get().isDestroyed()) {
                Activity old = entry.controller.get();
                entry.controller.recreate();
                for (Entry e : stack) {
                    e.caller = e.caller == old ? entry.controller.get() : e.caller;
                }
            }
        }
        settle(300);
    }

    private void launch() {
        start(new Entry(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LAUNCHER), -1, null));
        settle(300);
    }

    // ---- steps ----

    /** Taps the view (or the nearest clickable one around it); a disabled one ignores it, a link's text clicks the link. */
    public void tap(String idOrText) {
        touch(idOrText, false);
    }

    /** A long press on the view (or the nearest long-clickable one around it). */
    public void press(String idOrText) {
        touch(idOrText, true);
    }

    private void touch(String idOrText, boolean longPress) {
        // A finger takes a moment of the device's time to reach the view, more than the app's 500 ms guard against a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TOUCH_MS));
        settle(30);
        lastToast = null;
        View view = find(idOrText, true);
        ClickableSpan span = !longPress && view instanceof TextView && !matches(view, idOrText) ? span((TextView) view, idOrText) : null;
        View target = view;
        while (target != null && !(longPress ? target.isLongClickable() : target.isClickable())) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (span != null) {
            span.onClick(view);
        } else if (target != null && target.isEnabled() && longPress) {
            target.performLongClick();
        } else if (target != null && target.isEnabled()) {
            target.performClick();
        }
        settle(300);
    }

    public void type(String idName, String text) {
        lastToast = null;
        View view = find(idName, true);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(idName + " is not a text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        ((EditText) view).setSelection(text.length());
        settle(300);
    }

    /** A finger put on the view's middle, moved by dx, dy (pixels) in ten steps over 200 ms of the device's time, and lifted. */
    public void drag(String idOrText, int dx, int dy) {
        lastToast = null;
        View view = find(idOrText, true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle(300);
    }

    /** The back key, to the topmost window (a dialog, else the activity); it leaves an outside app or cancels the permission dialog. */
    public void back() {
        lastToast = null;
        Entry top = top();
        if (top == null) {
            throw new IllegalStateException("the app is closed");
        } else if (top.controller == null) {
            stack.remove(top);
            resumeTop(top, Activity.RESULT_CANCELED, null);
        } else {
            List<View> layers = layers(top.controller.get());
            View window = layers.get(layers.size() - 1);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(300);
    }

    /** Lets ms of the device's time pass, in 100 ms slices, letting background work finish between them. */
    public void waitMs(long ms) {
        lastToast = null;
        settle(300);
        for (long passed = 0; passed < ms; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - passed)));
            settle(30);
        }
        settle(300);
    }

    /** Answers the open picture picker (with a file Uri of a copy of the image) or camera (writing the image to its output Uri). */
    public void pickImage(File image) throws IOException {
        lastToast = null;
        Entry top = top();
        Intent request = top == null || top.controller != null ? null : unwrap(top.intent);
        if (request == null || !PICKERS.contains(request.getAction())) {
            throw new IllegalStateException("no picture picker or camera is open");
        }
        Intent data = new Intent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            gallery.mkdirs();
            File copy = new File(gallery, image.getName());
            Files.copy(image.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            data.setData(Uri.fromFile(copy));
        } else if (output == null) {
            data.putExtra("data", BitmapFactory.decodeFile(image.getPath()));
        } else {
            try (InputStream in = new FileInputStream(image); OutputStream out = app.getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
        }
        stack.remove(top);
        resumeTop(top, Activity.RESULT_OK, data);
        settle(300);
    }

    public void grant() {
        answerPermissions(true);
    }

    public void deny() {
        answerPermissions(false);
    }

    /** Puts the device at lat/lng (GPS and network fixes); place is country, state, city, for reverse geocoding. */
    public void setLocation(double lat, double lng, String... place) {
        lastToast = null;
        if (!(Shadow.extract(new Geocoder(app)) instanceof GeocoderShadow)) {
            throw new IllegalStateException("the test needs @Config(shadows = Device.GeocoderShadow.class)");
        }
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setCountryName(place.length > 0 ? place[0] : null);
        for (String iso : Locale.getISOCountries()) {
            if (new Locale("", iso).getDisplayCountry(Locale.ENGLISH).equals(address.getCountryName())) {
                address.setCountryCode(iso);
            }
        }
        address.setAdminArea(place.length > 1 ? place[1] : null);
        address.setLocality(place.length > 2 ? place[2] : null);
        GeocoderShadow.places.add(address);
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fixListeners = -1;
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        settle(300);
    }

    // ---- what the person sees ----

    /** The topmost app activity. */
    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller != null) {
                return stack.get(i).controller.get();
            }
        }
        return null;
    }

    /** The text of the toast shown during the last step, or null. */
    public String lastToast() {
        return lastToast;
    }

    /** A visible view by id entry name or text (else the TextView holding a link with that text), topmost window first. */
    public View find(String idOrText) {
        return find(idOrText, false);
    }

    /** With reachable, only where a touch reaches: the topmost window, and in it the topmost modal DialogX dialog if one shows. */
    private View find(String idOrText, boolean reachable) {
        Activity activity = current();
        if (activity == null || reachable && top().controller == null) {
            throw new IllegalStateException(activity == null ? "the app is closed" : "the app is not in front");
        }
        List<View> layers = layers(activity);
        if (reachable) {
            int top = layers.size() - 1;
            // A window that takes no focus (a popup) lets a touch outside it through to the one below; one that watches outside touches is told (a popup closes).
            for (; top > 0 && (flags(layers.get(top)) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0 && !holds(layers.get(top), idOrText); top--) {
                if ((flags(layers.get(top)) & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                    long now = SystemClock.uptimeMillis();
                    layers.get(top).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
                }
            }
            View window = layers.get(top);
            layers = new ArrayList<>(List.of(window));
            for (int i = 0; window instanceof ViewGroup && i < ((ViewGroup) window).getChildCount(); i++) {
                View child = ((ViewGroup) window).getChildAt(i);
                if (child instanceof DialogXBaseRelativeLayout && ((DialogXBaseRelativeLayout) child).isBaseFocusable() && shows(child)) {
                    layers.set(0, child);
                }
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            for (int i = layers.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                collect(layers.get(i), idOrText, pass == 1, found);
                if (!found.isEmpty()) {
                    return found.get(found.size() - 1);
                }
            }
        }
        throw new IllegalArgumentException("nothing " + (reachable ? "within reach" : "visible") + " named or showing \"" + idOrText + "\"");
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        Entry top = top();
        if (top == null) {
            out.append("== (the app is closed) ==\n");
        } else if (top.controller == null && !isPermissionDialog(top)) {
            out.append("== outside the app ==\n  [intent] ").append(describe(top.intent)).append('\n');
        } else {
            Activity activity = current();
            out.append("== ").append(activity.getClass().getSimpleName()).append(" ==\n");
            List<View> layers = layers(activity);
            for (int i = 0; i < layers.size(); i++) {
                dump(layers.get(i), out.append(i > 0 ? "  [dialog]\n" : ""), i > 0 ? "    " : "  ");
            }
            if (top.controller == null) {
                out.append("[permission] ").append(String.join(", ", top.intent.getStringArrayExtra(
                        PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))).append("  (grant or deny)\n");
            }
        }
        return lastToast == null ? out.toString() : out.append("[toast] \"").append(lastToast).append("\"\n").toString();
    }

    // ---- navigation ----

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Opens what an intent names: an app activity (minding CLEAR_TASK, CLEAR_TOP, SINGLE_TOP and the launch mode), else an outside app. */
    private void start(Entry entry) {
        Class<? extends Activity> cls = appActivity(entry.intent);
        int flags = entry.intent.getFlags();
        if (cls != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(top());
            }
        }
        Entry same = null;
        for (Entry e : stack) {
            same = e.controller != null && e.controller.get().getClass() == cls ? e : same;
        }
        int mode = same == null ? ActivityInfo.LAUNCH_MULTIPLE : launchMode(cls);
        boolean clearTop = same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE);
        while (clearTop && top() != same) {
            close(top());
        }
        if (same == top() && same != null && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE)) {
            move(same, PAUSED);
            same.controller.newIntent(entry.intent);
            resumeTop(null, 0, null);
            return;
        } else if (clearTop) {
            close(same);
        }
        Entry below = top();
        if (below != null) {
            move(below, PAUSED);
        }
        if (cls != null) {
            entry.controller = Robolectric.buildActivity(cls, new Intent(entry.intent).setClass(app, cls)).setup();
        }
        stack.add(entry);
        if (below != null && !isPermissionDialog(entry) && !isTranslucent(entry)) {
            move(below, STOPPED);
        }
    }

    /** A translucent activity (a dialog-like screen) only pauses the one below, as on a phone. */
    private static boolean isTranslucent(Entry entry) {
        if (entry.controller == null) {
            return false;
        }
        TypedArray a = entry.controller.get().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    private Class<? extends Activity> appActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        ResolveInfo info = component == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        component = info == null ? component : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            return component == null || !component.getPackageName().equals(app.getPackageName()) ? null
                    : Class.forName(component.getClassName(), true, Device.class.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private int launchMode(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void move(Entry entry, int state) {
        for (; entry.state < state; entry.state++) {
            if (entry.controller == null || entry.controller.get().isDestroyed()) {
                continue;
            } else if (entry.state == RESUMED) {
                entry.controller.pause();
            } else if (entry.state == PAUSED) {
                entry.controller.stop();
            } else {
                entry.controller.destroy();
            }
        }
    }

    private void close(Entry entry) {
        move(entry, DESTROYED);
        stack.remove(entry);
    }

    /** Brings the top entry back to the front, handing its caller the result of the entry that left (gone) on the way. */
    private void resumeTop(Entry gone, int resultCode, Intent data) {
        Entry top = top();
        if (top == null || top.controller == null) {
            return;
        }
        if (top.state == STOPPED) {
            top.controller.restart();
            top.state = PAUSED;
        }
        if (gone != null && gone.requestCode >= 0 && gone.caller != null && !gone.caller.isDestroyed()) {
            shadowOf(gone.caller).receiveResult(gone.intent, resultCode, data);
        }
        if (top.state == PAUSED) {
            top.controller.resume();
            top.state = RESUMED;
        }
    }

    /** Opens what was started since the last look and closes what finished; true if anything changed. */
    private boolean navigate() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        shadowOf(app).clearNextStartedActivities();
        // Finished screens close first, so that a start is credited to the screen that stays.
        boolean changed = !started.isEmpty();
        for (int i = stack.size() - 1; i >= 0; i = Math.min(i - 1, stack.size() - 1)) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller == null ? null : entry.controller.get();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                boolean wasTop = entry == top();
                close(entry);
                if (wasTop) {
                    resumeTop(entry, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                changed = true;
            }
        }
        for (ShadowActivity.IntentForResult s : started) {
            start(new Entry(s.intent, s.requestCode, current()));
        }
        return changed;
    }

    /**
     * Idles the main looper until nothing has happened (no navigation, no busy Rx/OkHttp thread, no new fix) for quietMs,
     * and for as many 5 ms looks: time in which this JVM did not run (a busy machine, a collection) is not quiet.
     */
    private void settle(long quietMs) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long now = System.nanoTime() / 1_000_000, quietSince = now, deadline = now + 30_000, quietLooks = 0;
        while (now < deadline && (now - quietSince < quietMs || quietLooks < quietMs / 5)) {
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= navigate() | deliverFix() | backgroundBusy();
            LockSupport.parkNanos(5_000_000);
            now = System.nanoTime() / 1_000_000;
            quietSince = busy ? now : quietSince;
            quietLooks = busy ? 0 : quietLooks + 1;
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        if (toasts.size() > toastsSeen) {
            Toast toast = toasts.get(toasts.size() - 1);
            lastToast = toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
            toastsSeen = toasts.size();
        }
    }

    /** True while an Rx or OkHttp thread is doing work (not waiting in its pool for a task). */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String name = thread.getKey().getName();
            if (name.startsWith("Rx") || name.startsWith("OkHttp") && !name.contains("ConnectionPool")) {
                if (Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Answers the system's permission dialog (the intent Activity.requestPermissions starts) as the person would. */
    private void answerPermissions(boolean granted) {
        lastToast = null;
        Entry top = top();
        if (top == null || !isPermissionDialog(top)) {
            throw new IllegalStateException("no permission request is pending");
        }
        String[] names = top.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (granted) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        stack.remove(top);
        resumeTop(top, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle(300);
    }

    private static boolean isPermissionDialog(Entry entry) {
        return entry.controller == null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(entry.intent.getAction());
    }

    /** Sends the fix (GPS and network) once set, and again whenever the app's location listeners change. */
    private boolean deliverFix() {
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        int listeners = locationManager.getLocationUpdateListeners().size();
        if (fix == null || listeners == fixListeners) {
            return false;
        }
        fixListeners = listeners;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(fix);
            location.setProvider(provider);
            location.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 30);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locationManager.simulateLocation(location);
        }
        return true;
    }

    // ---- views ----

    /** The windows of the activity, bottom first: its decor view (DialogX dialogs live inside it), then dialogs and popups. */
    private static List<View> layers(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        List<View> layers = new ArrayList<>(List.of(decor));
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root != decor && context == activity && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
                layers.add(root);
            }
        }
        return layers;
    }

    /** Visible, and not beside the screen (as a ViewPager's other pages are); below it is fine, a person scrolls. */
    private static boolean shows(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int width = view.getRootView().getWidth();
        return view.getVisibility() == View.VISIBLE && (width == 0 || at[0] < width && at[0] + view.getWidth() > 0 || view.getWidth() == 0);
    }

    private static String name(View view) {
        try {
            if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
                return view.getResources().getResourceEntryName(view.getId());
            }
        } catch (RuntimeException noName) {
            // an id that is not a resource
        }
        return view.getClass().getSimpleName();
    }

    private static boolean matches(View view, String key) {
        return name(view).equals(key) || view instanceof TextView && ((TextView) view).getText().toString().trim().equals(key);
    }

    private static ClickableSpan span(TextView view, String text) {
        if (view.getText() instanceof Spanned) {
            Spanned spanned = (Spanned) view.getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equals(text)) {
                    return span;
                }
            }
        }
        return null;
    }

    private static int flags(View window) {
        return window.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) window.getLayoutParams()).flags : 0;
    }

    private static boolean holds(View window, String key) {
        List<View> found = new ArrayList<>();
        collect(window, key, false, found);
        collect(window, key, true, found);
        return !found.isEmpty();
    }

    private static void collect(View view, String key, boolean links, List<View> found) {
        if (!shows(view)) {
            return;
        }
        if (links ? view instanceof TextView && span((TextView) view, key) != null : matches(view, key)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), key, links, found);
        }
    }

    private static void dump(View view, StringBuilder out, String indent) {
        if (!shows(view)) {
            return;
        }
        if (view instanceof DialogXBaseRelativeLayout) {
            out.append(indent).append("[dialog]\n");
            indent += "  ";
        }
        String value = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof TextView && (!value.trim().isEmpty() || view instanceof EditText || view instanceof Checkable)) {
            out.append(indent).append(name(view)).append(": \"").append(value).append('"');
            CharSequence hint = ((TextView) view).getHint();
            out.append(view instanceof EditText && value.isEmpty() && hint != null ? " (hint \"" + hint + "\")" : "");
            out.append(view instanceof Checkable ? ((Checkable) view).isChecked() ? " [x]" : " [ ]" : "");
            CharSequence text = ((TextView) view).getText();
            for (ClickableSpan span : text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0]) {
                out.append(" link \"").append(text.subSequence(((Spanned) text).getSpanStart(span), ((Spanned) text).getSpanEnd(span))).append('"');
            }
        } else if (view instanceof WebView) {
            out.append(indent).append(name(view)).append(" [web] ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ImageView && view.isClickable() && view.getId() != View.NO_ID) {
            out.append(indent).append(name(view)).append(" [image]");
        }
        if (out.charAt(out.length() - 1) != '\n') {
            out.append(view.isEnabled() ? "" : " (disabled)").append(view.isSelected() ? " (selected)" : "").append('\n');
        }
        String inner = view instanceof RecyclerView || view instanceof AdapterView ? indent + "  " : indent;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), out, inner);
        }
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            all.append(all.length() > 0 && !text.isEmpty() ? " " : "").append(text);
        }
        return all.toString();
    }

    private static Intent unwrap(Intent intent) {
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        return inner == null ? intent : inner;
    }

    private static String describe(Intent intent) {
        Intent shown = unwrap(intent);
        return shown.getAction() + (shown.getData() == null ? "" : " " + shown.getData()) + (shown.getType() == null ? "" : " " + shown.getType())
                + (shown.getPackage() == null ? "" : " (app " + shown.getPackage() + ")")
                + (PICKERS.contains(shown.getAction()) ? "  (pick <file> answers, back cancels)" : "  (back returns)");
    }

    /** The device's geocoder: reverse geocoding answers the place set with setLocation nearest to the point, within 50 km. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            float best = 50_000;
            for (Address place : places) {
                float[] distance = new float[1];
                Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
                if (distance[0] <= best && maxResults > 0) {
                    best = distance[0];
                    found = new ArrayList<>(List.of(place));
                }
            }
            return found;
        }

        @Implementation(minSdk = 33)
        protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
        }
    }
}
