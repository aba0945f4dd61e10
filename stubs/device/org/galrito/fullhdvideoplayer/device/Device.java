// Stand-in for the phone (a host part): starts the app under Robolectric and drives it from standard input.
package org.galrito.fullhdvideoplayer.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.galrito.fullhdvideoplayer.Activityes.SplashScreenActivity;
import org.galrito.fullhdvideoplayer.Activityes.VideoPlayActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
// Instrumenting the app's classes makes their System.currentTimeMillis() read the device's clock.
@Config(instrumentedPackages = "org.galrito.fullhdvideoplayer.")
public class Device {
    private static final String USAGE = "commands: screen | tap X | longtap X | menu ID | back | grant storage | grant overlay"
            + " | open URI | seek ID MS | drag ID DX DY | wait S";

    /** One of the app's activities in the back stack; caller gets the result when it was started for one. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode;
        Screen caller;
        String state = "created"; // then resumed, paused, stopped
    }

    /** A window on the display: an activity's, a dialog's or an overlay. */
    private static final class Win {
        View root;
        String header;
        Dialog dialog;
        Activity activity;
        int layer;
    }

    /** A mistake in the command, not the app's: one line is printed and the session goes on. */
    private static final class CommandError extends RuntimeException {
        CommandError(String message) {
            super(message);
        }
    }

    private final PrintStream out = System.out;
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final Map<VideoView, String> prepared = new WeakHashMap<>();
    private final List<String> sentOut = new ArrayList<>();
    private Application app;
    private Toast lastToast;
    private Intent permissionRequest;
    private Activity permissionRequester;
    private int startId;

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: Device VIDEO_FOLDER");
            System.exit(2);
        }
        System.setProperty("device.folder", new File(args[0]).getAbsolutePath());
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        File folder = new File(System.getProperty("device.folder", "."));
        if (!folder.isDirectory()) throw new IllegalArgumentException("not a folder: " + folder);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // AsyncTasks finish before their result is posted
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.scan(app, folder);
        app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        boolean interactive = System.console() != null;
        if (interactive) out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (!interactive) out.println("> " + line);
            try {
                command(line);
            } catch (CommandError e) {
                out.println("error: " + e.getMessage());
                continue;
            } catch (Throwable t) {
                crashed(t);
            }
            try {
                settle();
            } catch (Throwable t) {
                crashed(t);
            }
            printScreen();
        }
    }

    /** An exception out of the app: printed with the app's own stack frames, and the session goes on. */
    private void crashed(Throwable t) {
        out.println("app crashed: " + t);
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c != t) out.println("  caused by: " + c);
            for (StackTraceElement e : c.getStackTrace()) {
                String name = e.getClassName();
                if (name.startsWith("org.galrito.fullhdvideoplayer.") && !name.startsWith(Device.class.getPackage().getName())) {
                    out.println("    at " + e);
                }
            }
        }
    }

    // ---- commands ----

    private void command(String line) {
        String[] words = line.split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "screen":
                break;
            case "tap":
                tap(need(arg), false);
                break;
            case "longtap":
                tap(need(arg), true);
                break;
            case "menu":
                menu(need(arg));
                break;
            case "back":
                back();
                break;
            case "grant":
                grant(arg);
                break;
            case "open":
                open(need(arg));
                break;
            case "seek": {
                String[] a = tail(arg, 1);
                seek(a[0], number(a[1]));
                break;
            }
            case "drag": {
                String[] a = tail(arg, 2);
                drag(a[0], number(a[1]), number(a[2]));
                break;
            }
            case "wait":
                try {
                    passTime(Math.round(Double.parseDouble(need(arg)) * 1000));
                } catch (NumberFormatException e) {
                    throw new CommandError("wait takes seconds, e.g. wait 2");
                }
                break;
            default:
                throw new CommandError("unknown command \"" + words[0] + "\"; " + USAGE);
        }
    }

    private static String need(String arg) {
        if (arg.isEmpty()) throw new CommandError("missing argument; " + USAGE);
        return arg;
    }

    /** Splits off the last n words (numbers) from arg: {rest, word1, ..., wordN}. */
    private static String[] tail(String arg, int n) {
        List<String> words = new ArrayList<>(Arrays.asList(arg.split("\\s+")));
        if (words.size() <= n) throw new CommandError("missing argument; " + USAGE);
        String[] result = new String[n + 1];
        for (int i = n; i > 0; i--) result[i] = words.remove(words.size() - 1);
        result[0] = String.join(" ", words);
        return result;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + s);
        }
    }

    /** Taps (or long-presses) the view as a finger would: its nearest clickable ancestor takes it. */
    private void tap(String what, boolean longPress) {
        // A tap here calls performClick or performLongClick on the nearest clickable ancestor
        // without sending touch events. Unlike a tap on Android, it never reaches the
        // OnTouchListeners or onTouchEvent of those views. Only when nothing on the path takes
        // clicks is a DOWN and an UP at (0,0) dispatched to the view.
        View view = find(what);
        for (View v = view; v != null; v = parentView(v)) {
            if (longPress ? v.isLongClickable() : v.isClickable() || v.hasOnClickListeners()) {
                if (!v.isEnabled()) throw new CommandError("\"" + what + "\" is disabled");
                if (longPress) v.performLongClick();
                else v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // Android hands a long press on a list item to the list's OnItemLongClickListener;
                // here it is refused.
                if (longPress) throw new CommandError("list items here take no long press");
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (longPress) throw new CommandError("nothing long-clickable at \"" + what + "\"");
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, down, MotionEvent.ACTION_UP, 0, 0);
    }

    private void menu(String what) {
        Activity activity = current();
        if (activity == null) throw new CommandError("no app screen in front");
        for (View v : descendants(activity.getWindow().getDecorView())) {
            Menu menu = v instanceof android.support.v7.widget.Toolbar ? ((android.support.v7.widget.Toolbar) v).getMenu()
                    : v instanceof android.widget.Toolbar ? ((android.widget.Toolbar) v).getMenu() : null;
            MenuItem item = menu == null ? null : findItem(menu, what);
            if (item == null) continue;
            if (!item.isVisible() || !item.isEnabled()) throw new CommandError("menu item " + what + " is hidden or disabled");
            if (menu instanceof MenuBuilder) ((MenuBuilder) menu).performItemAction(item, 0);
            else activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            return;
        }
        throw new CommandError("no menu item " + what);
    }

    private MenuItem findItem(Menu menu, String what) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (what.equals(idName(item.getItemId())) || what.equals(String.valueOf(item.getTitle()))) return item;
        }
        return null;
    }

    private void back() {
        List<Win> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Win w = windows.get(i);
            if (w.dialog != null) {
                w.dialog.onBackPressed();
                return;
            }
            if (w.activity != null) {
                w.activity.onBackPressed();
                return;
            }
        }
        throw new CommandError("no app screen in front; back goes nowhere");
    }

    private void grant(String what) {
        if (what.equals("storage")) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            answerPermissionRequest();
        } else if (what.equals("overlay")) {
            ShadowSettings.setCanDrawOverlays(true);
        } else {
            throw new CommandError("grant storage | grant overlay");
        }
    }

    /** Tells the activity that asked for permissions what the user chose, as the system dialog does. */
    private void answerPermissionRequest() {
        // Results are read from checkSelfPermission when grant storage runs, and no command
        // denies. A request is therefore answered only with what has been granted, while Android's
        // dialog answers with the user's choice, allow or deny.
        if (permissionRequest == null || permissionRequester == null || permissionRequester.isDestroyed()) return;
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) names = new String[0];
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) results[i] = app.checkSelfPermission(names[i]);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(permissionRequester).receiveResult(permissionRequest, Activity.RESULT_OK, data);
        permissionRequest = null;
    }

    private void open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, VideoPlayActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push(intent, -1);
    }

    private void seek(String what, int progress) {
        View view = find(what);
        if (!(view instanceof SeekBar)) throw new CommandError("\"" + what + "\" is not a seek bar");
        SeekBar bar = (SeekBar) view;
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        if (listener != null) listener.onStartTrackingTouch(bar);
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        if (listener != null) listener.onStopTrackingTouch(bar);
    }

    private void drag(String what, int dx, int dy) {
        View view = find(what);
        long down = SystemClock.uptimeMillis();
        // A drag here is one DOWN at (0,0), then 300 ms later a single MOVE to (dx, dy) and an UP
        // there. A finger on Android sends a stream of MOVE events in between.
        touch(view, down, MotionEvent.ACTION_DOWN, 0, 0);
        passTime(300);
        touch(view, down, MotionEvent.ACTION_MOVE, dx, dy);
        touch(view, down, MotionEvent.ACTION_UP, dx, dy);
    }

    private static void touch(View view, long downTime, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets ms pass on the device's clock, playing every video on screen on as it goes. */
    private void passTime(long ms) {
        while (ms > 0) {
            // Time moves in steps of at most 500 ms, with videos advanced and the looper run for
            // each step. For example, wait 1.2 passes 1200 ms as three steps: 500, 500 and 200.
            long step = Math.min(500, ms);
            for (VideoView video : videoViews()) VideoEngine.advance(video, (int) step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
            ms -= step;
        }
    }

    // ---- following the app ----

    /** Runs what is due now and follows what the app started or finished until nothing changes. */
    private void settle() {
        // Settling stops after 200 rounds if the app keeps posting work or starting things,
        // whereas a phone would simply run on.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followStartedActivities() | followServices() | removeFinished() | prepareVideos();
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
        out.println("(the app keeps busy; stopped settling)");
    }

    private boolean followStartedActivities() {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        boolean changed = false;
        while (true) {
            ShadowActivity.IntentForResult started = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
            if (started == null) return changed;
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity"); // the same intent, kept in step
            Intent intent = started.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
                permissionRequester = current();
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                sentOut.add("permission request: " + (names == null ? "" : String.join(", ", names)));
            } else if (appClass(intent, Activity.class) != null) {
                push(intent, started.requestCode);
                changed = true;
            } else {
                sentOut.add("sent out: " + describe(intent, "  "));
            }
        }
    }

    /** The app's own class that the intent names, if it is a T. */
    private <T> Class<? extends T> appClass(Intent intent, Class<T> kind) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) return null;
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            return kind.isAssignableFrom(cls) ? cls.asSubclass(kind) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Starts the activity on top; the one below is paused, then stopped once the new one shows. */
    private void push(Intent intent, int requestCode) {
        // Every started activity is pushed onto this one stack. Intent flags and launch modes that
        // Android honors, such as FLAG_ACTIVITY_CLEAR_TOP or singleTop, are ignored, so starting a
        // running activity again makes a second instance.
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.state.equals("resumed")) {
            below.controller.pause();
            below.state = "paused";
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.caller = below;
        s.controller = Robolectric.buildActivity(appClass(intent, Activity.class), intent);
        s.activity = s.controller.get();
        stack.add(s);
        s.controller.create();
        if (!s.activity.isFinishing()) {
            s.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            s.state = "resumed";
        }
        if (below != null && below.state.equals("paused")) {
            below.controller.stop();
            below.state = "stopped";
        }
    }

    /** Destroys finished activities, hands back results, and brings the one below to the front. */
    private boolean removeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.isFinishing()) continue;
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (s.state.equals("resumed")) s.controller.pause();
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            boolean bringBack = wasTop && top != null && !top.activity.isFinishing() && top.state.equals("stopped");
            if (bringBack) top.controller.restart();
            if (s.requestCode >= 0 && s.caller != null && stack.contains(s.caller)) {
                ShadowActivity finished = shadowOf(s.activity);
                shadowOf(s.caller.activity).receiveResult(s.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (bringBack) {
                top.controller.resume().postResume().topActivityResumed(true);
                top.state = "resumed";
            }
            if (s.state.equals("resumed") || s.state.equals("paused")) s.controller.stop();
            s.controller.destroy();
            i = Math.min(i, stack.size());
        }
        return changed;
    }

    private boolean followServices() {
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = appClass(intent, Service.class);
            if (cls == null) {
                sentOut.add("sent out (service): " + describe(intent, "  "));
                continue;
            }
            ServiceController<? extends Service> service = services.get(cls.getName());
            if (service == null) {
                service = Robolectric.buildService(cls, intent).create();
                services.put(cls.getName(), service);
            }
            // One startId counter serves all services here, while Android numbers the start
            // requests of each service separately. A service's first start can therefore get an id
            // above 1.
            service.withIntent(intent).startCommand(0, ++startId);
            changed = true;
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = intent.getComponent() == null ? null
                    : services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
            changed = true;
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** The phone's media engine prepares every video view on screen that got a new source. */
    private boolean prepareVideos() {
        boolean changed = false;
        for (VideoView video : videoViews()) {
            String uri = shadowOf(video).getVideoURIString();
            if (uri != null && !uri.equals(prepared.get(video))) {
                prepared.put(video, uri);
                VideoEngine.prepare(video);
                changed = true;
            }
        }
        return changed;
    }

    private List<VideoView> videoViews() {
        List<VideoView> videos = new ArrayList<>();
        for (Win w : windows()) {
            for (View v : descendants(w.root)) if (v instanceof VideoView && v.isShown()) videos.add((VideoView) v);
        }
        return videos;
    }

    // ---- what is on screen ----

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The windows showing now, bottom to top: the front activity, its dialogs, then overlays. */
    private List<Win> windows() {
        Activity front = current();
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> decors = new ArrayList<>();
        for (Screen s : stack) decors.add(s.activity.getWindow().peekDecorView());
        List<Win> windows = new ArrayList<>();
        for (View root : new ArrayList<>(roots)) {
            Win w = new Win();
            w.root = root;
            Context owner = owner(root.getContext());
            if (front != null && root == front.getWindow().peekDecorView()) {
                w.activity = front;
                w.header = "screen " + front.getClass().getSimpleName() + " \"" + front.getTitle() + "\"";
            } else if (decors.contains(root) || owner instanceof Activity && owner != front) {
                continue; // a window of an activity that is not in front
            } else {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root) w.dialog = d;
                }
                if (w.dialog != null) {
                    w.header = "dialog " + w.dialog.getClass().getSimpleName();
                    w.layer = 1;
                } else {
                    w.header = "overlay" + (owner instanceof Service ? " " + owner.getClass().getSimpleName() : "");
                    if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                        w.header += " at " + lp.x + "," + lp.y;
                        w.layer = lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 2 : 1;
                    }
                }
            }
            windows.add(w);
        }
        windows.sort((a, b) -> Integer.compare(a.layer, b.layer));
        return windows;
    }

    /** The activity or service a context belongs to, or the innermost context. */
    private static Context owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity) && !(context instanceof Service)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null) break;
            context = base;
        }
        return context;
    }

    /** The shown view named by id or by its text (or content description), searching the top window first. */
    private View find(String what) {
        List<Win> windows = windows();
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                for (View v : descendants(windows.get(i).root)) {
                    if (v.isShown() && matches(v, what, exact)) return v;
                }
            }
        }
        throw new CommandError("no view \"" + what + "\" on screen");
    }

    private boolean matches(View v, String what, boolean exact) {
        List<String> names = new ArrayList<>();
        names.add(idName(v.getId()));
        if (v instanceof TextView) names.add(String.valueOf(((TextView) v).getText()));
        if (v.getContentDescription() != null) names.add(v.getContentDescription().toString());
        for (String name : names) {
            if (name != null && (exact ? name.equals(what) : name.trim().equalsIgnoreCase(what))) return true;
        }
        return false;
    }

    private String idName(int id) {
        if (id == View.NO_ID || id == 0) return null;
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static View parentView(View v) {
        ViewParent parent = v.getParent();
        return parent instanceof View ? (View) parent : null;
    }

    /** The view and everything under it, depth first in layout order. */
    private static List<View> descendants(View root) {
        List<View> views = new ArrayList<>();
        if (root != null) collect(root, views);
        return views;
    }

    private static void collect(View v, List<View> views) {
        views.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), views);
        }
    }

    private void printScreen() {
        List<Win> windows = windows();
        if (current() == null) out.println("screen (home: the app is not in front)");
        for (Win w : windows) {
            out.println(w.header);
            for (View v : descendants(w.root)) {
                String item = v.isShown() ? describe(v) : null;
                if (item != null) out.println("  " + item);
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            if (toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                for (View v : descendants(toast.getView())) {
                    if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(oneLine(((TextView) v).getText()));
                }
                text = String.join(" ", texts);
            }
            out.println("toast \"" + text + "\"");
        }
        for (String s : sentOut) out.println(s);
        sentOut.clear();
        out.flush();
    }

    /** One line for a view worth showing, or null. */
    private String describe(View v) {
        String id = idName(v.getId());
        if (v instanceof VideoView) {
            VideoView video = (VideoView) v;
            return "<video" + (id == null ? "" : " " + id) + " " + (video.isPlaying() ? "playing" : "paused") + " "
                    + video.getCurrentPosition() + "/" + video.getDuration() + " ms " + shadowOf(video).getVideoURIString() + ">";
        }
        if (v instanceof SeekBar) {
            SeekBar bar = (SeekBar) v;
            return "<seekbar" + (id == null ? "" : " " + id) + " " + bar.getProgress() + "/" + bar.getMax() + ">";
        }
        if (v instanceof ProgressBar) return "<progress" + (id == null ? "" : " " + id) + ">";
        if (v instanceof TextView) {
            String text = oneLine(((TextView) v).getText());
            if (v instanceof Checkable) return ((((Checkable) v).isChecked() ? "[x] " : "[ ] ") + text).trim();
            if (text.isEmpty()) return null;
            return v.isClickable() ? "[" + text + "]" : text;
        }
        if (v instanceof ImageView) {
            if (id != null) return "<image " + id + ">";
            if (v.isClickable() && v.getContentDescription() != null) return "<image " + v.getContentDescription() + ">";
        }
        return null;
    }

    private static String oneLine(CharSequence text) {
        return text == null ? "" : text.toString().trim().replaceAll("\\s*\\n\\s*", " | ");
    }

    /** Action, type, data, component and extras of an intent, a chooser's inner intent included. */
    private String describe(Intent intent, String indent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        if (intent.getData() != null) s.append(" data=").append(intent.getData());
        if (intent.getCategories() != null) s.append(" categories=").append(intent.getCategories());
        if (intent.getComponent() != null) s.append(" component=").append(intent.getComponent().flattenToShortString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                String name = key.startsWith("android.intent.extra.") ? "EXTRA_" + key.substring(21) : key;
                s.append('\n').append(indent).append(name).append(": ");
                if (value instanceof Intent) s.append(describe((Intent) value, indent + "  "));
                else s.append(value instanceof CharSequence ? oneLine((CharSequence) value) : String.valueOf(value));
            }
        }
        return s.toString();
    }
}
