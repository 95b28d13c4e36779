package com.zalravia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The host's part, played by Robolectric: starts the launcher activity of the manifest, follows the
 * activities the app starts and finishes, and acts on the screen as a person would (tap, type, back,
 * wait). Used by the start command ({@link Launcher}) and by the tests.
 */
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** the activities started with startActivityForResult: their result goes to the one below */
    private final Set<ActivityController<? extends Activity>> forResult =
            java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    /** how many of the toasts shown have been printed */
    private int toastsPrinted;
    /** the window that has the focus, as the window manager gives it: the top activity's, or its dialog's above it */
    private View focused;
    /** the real time (System.nanoTime) and the app's clock (uptimeMillis) when the host came */
    private final long realStart = System.nanoTime();
    private final long clockStart = android.os.SystemClock.uptimeMillis();

    /** Starts the MAIN/LAUNCHER activity of the app, as the home screen would. */
    public Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bindServices(app);
        // frames come when the clock moves (a view that animates without end, e.g. the course mall's
        // scrolling search words, would otherwise keep idle() drawing frames for ever)
        ShadowChoreographer.setPaused(true);
        // a window is as big as its content asks (a dialog's WRAP_CONTENT), placed by its gravity, as the window
        // manager does (Robolectric's own gives every window the whole screen)
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        // the device's storage: 4 GB free (Robolectric's volumes are empty, so no download would fit)
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        // the device's calendar (its calendars, events and reminders)
        Robolectric.setupContentProvider(com.android.providers.calendar.CalendarProvider2.class, android.provider.CalendarContract.AUTHORITY);
        // the network's state as the device gives it: each network named by its type (Robolectric leaves the names
        // null), and its change kept as a sticky broadcast, which a receiver registered for it hears at once
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        for (android.net.Network network : connectivity.getAllNetworks()) {
            android.net.NetworkInfo info = connectivity.getNetworkInfo(network);
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        open(launch);
        settle();
        return current();
    }

    /** The services of the manifest answer the app's binds, as the system would start them. */
    @SuppressWarnings("unchecked")
    private static void bindServices(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
                ComponentName name = new ComponentName(app, service.name);
                Service instance = Robolectric.buildService((Class<? extends Service>) Class.forName(service.name)).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(name, instance.onBind(new Intent().setComponent(name)));
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's media: a served recording (a WAV file) plays for as long as its header says, any other
     * source (the app's bundled clips) as a 200 ms clip; both are ready at once.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int durationMs = 200;
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String uri = (String) field.get(source);
            if (uri != null && uri.startsWith("http")) {
                try (InputStream in = new URL(uri).openStream()) {
                    byte[] header = in.readNBytes(44);
                    long byteRate = le(header, 28);
                    long dataSize = le(header, 40);
                    durationMs = (int) (dataSize * 1000 / byteRate);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("media source can't be read: " + e, e);
        }
        return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
    }

    private static long le(byte[] bytes, int offset) {
        return (bytes[offset] & 0xffL) | (bytes[offset + 1] & 0xffL) << 8 | (bytes[offset + 2] & 0xffL) << 16
                | (bytes[offset + 3] & 0xffL) << 24;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Taps the view whose id name or text is {@code target}, in the top-most window first, as a finger does: DOWN
     * then UP at its centre, or at {@code target@x,y} (fractions of its width and height). A text that stands inside
     * a longer text with a ClickableSpan is touched where it is drawn.
     */
    public void tap(String target) {
        float fx = 0.5f;
        float fy = 0.5f;
        int at = target.lastIndexOf('@');
        if (at > 0 && target.substring(at + 1).matches("[0-9.]+,[0-9.]+")) {
            String[] xy = target.substring(at + 1).split(",");
            fx = Float.parseFloat(xy[0]);
            fy = Float.parseFloat(xy[1]);
            target = target.substring(0, at);
        }
        View view = find(target);
        float[] point = null;
        if (view == null) {
            point = new float[2];
            view = spanText(target, point);
        }
        if (view == null && WebPages.tap(windows(), target)) { // an element of a shown web page
            settle();
            return;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        if (point == null) {
            point = new float[] {view.getWidth() * fx, view.getHeight() * fy};
        }
        if (underDialog(target, view, point)) {
            return;
        }
        // a row of a list (AdapterView) is taken as the list's item click, below; so is a view that holds a click
        // listener while the app has made it unclickable until a soft keyboard shows (the host shows none)
        boolean waitsForKeyboard = view.hasOnClickListeners() && !view.isClickable();
        if (listRow(view, null) == null && !waitsForKeyboard && touch(view, point[0], point[1])) {
            settle();
            return;
        }
        // a tap in the middle of a view that takes no taps itself, or is clickable with no click listener (a header its
        // layout makes clickable), lands on the deepest view that takes taps there (a banner's page)
        View clickable = view.isClickable() && view.hasOnClickListeners() ? view : clickableAtCentre(view);
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            if (clickable.getParent() instanceof AdapterView) {
                // a row of a list: the list takes the tap as an item click
                AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            clickable = (View) clickable.getParent();
        }
        View pressed = clickable.isClickable() ? clickable : view;
        if (!pressed.isEnabled()) { // a device ignores a touch on a disabled view
            System.out.println("[host] tap: " + target + " is not enabled, nothing happens");
            return;
        }
        View row = listRow(view, clickable);
        if (row != null) { // a list row: the list takes the tap as an item click
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            pressed.performClick();
        }
        settle();
    }

    /**
     * A finger's tap at ({@code x}, {@code y}) of {@code view}: DOWN, then UP 50 ms later, given to the view's window
     * at that place. False (nothing touched) when that place is off the window or another view that takes the touch is
     * drawn over it there, as for a view scrolled out of sight: the caller then clicks the view as if it were scrolled to.
     */
    private boolean touch(View view, float x, float y) {
        frame();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float wx = at[0] + x;
        float wy = at[1] + y;
        View hit = viewAt(root, wx, wy, view);
        boolean onView = false;
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            onView |= v == view;
        }
        if (!onView || !view.isEnabled() && view.isClickable()) {
            return false;
        }
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, wx, wy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, wx, wy, 0));
        // the press shows a moment before the list or view acts on it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /**
     * A dialog's window above the window of {@code view} takes a finger's touch at {@code point} of it, as a device's
     * modal window does: a DOWN and UP given to the dialog there, which closes a dialog that cancels on a touch
     * outside it. True (and the view untouched) when such a dialog is shown; popups take no part here.
     */
    private boolean underDialog(String target, View view, float[] point) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float sx = at[0] + point[0];
        float sy = at[1] + point[1];
        for (View window : windows()) {
            if (window == root) {
                return false;
            }
            if (!(window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)) {
                continue;
            }
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            window.getLocationOnScreen(at);
            float x = sx - at[0];
            float y = sy - at[1];
            boolean inside = x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight();
            if (params.type != android.view.WindowManager.LayoutParams.TYPE_APPLICATION
                    || (params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0
                    || !inside && (params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) != 0
                    || params.token != null && belowTokens().contains(params.token)) {
                continue; // not a dialog's window, one that lets this touch through, or one of a hidden activity
            }
            frame();
            long down = android.os.SystemClock.uptimeMillis();
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            settle();
            System.out.println("[host] tap: " + target + " is under a dialog, whose window takes the touch ("
                    + (inside ? "inside" : "outside") + " it): " + (window.isShown() && window.isAttachedToWindow()
                    ? "the dialog stays" : "the dialog closes"));
            return true;
        }
        return false;
    }

    /** The window tokens of the activities under the top one (their dialogs are hidden on a device). */
    private List<Object> belowTokens() {
        List<Object> tokens = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            View decor = c.get().getWindow().getDecorView();
            if (c != stack.peek() && decor.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
                tokens.add(((android.view.WindowManager.LayoutParams) decor.getLayoutParams()).token);
            }
        }
        return tokens;
    }

    /**
     * The deepest shown view of {@code view} under the window point (x, y), the last-drawn first, that takes a touch
     * (clickable, long-clickable or with a touch listener) or is {@code target}: a touch passes through the others, as
     * on a device; null when none is there.
     */
    private static View viewAt(View view, float x, float y, View target) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || x >= at[0] + view.getWidth() || y < at[1] || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = viewAt(group.getChildAt(i), x, y, target);
                if (hit != null) {
                    return hit;
                }
            }
        }
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(view, "mListenerInfo");
        boolean takesTouch = view.isClickable() || view.isLongClickable()
                || listeners != null && org.robolectric.util.ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
        return takesTouch || view == target ? view : null;
    }

    /**
     * The shown text that holds {@code target} inside a longer text under a ClickableSpan; {@code point} gets the
     * middle of where that part is drawn, in the view's own coordinates.
     */
    private TextView spanText(String target, float[] point) {
        for (View root : windows()) {
            TextView found = spanText(root, target, point);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView spanText(View view, String target, float[] point) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            android.text.Spanned spanned = (android.text.Spanned) text.getText();
            int start = spanned.toString().indexOf(target);
            if (start >= 0 && spanned.getSpans(start, start + target.length(), android.text.style.ClickableSpan.class).length > 0) {
                android.text.Layout layout = text.getLayout();
                int line = layout.getLineForOffset(start);
                int end = Math.min(start + target.length(), layout.getLineEnd(line));
                point[0] = (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end)) / 2
                        + text.getTotalPaddingLeft() - text.getScrollX();
                point[1] = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop() - text.getScrollY();
                return text;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = spanText(group.getChildAt(i), target, point);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (AdapterView) that holds {@code view}, when no view in between takes taps (or {@code until}). */
    private static View listRow(View view, View until) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                return v.hasOnClickListeners() ? null : v; // a row with its own click listener takes the tap itself
            }
            if (v == until && v.isClickable()) {
                return null;
            }
        }
        return null;
    }

    /** Presses and holds the view whose id name or text is {@code target} (its nearest long-pressable view). */
    public void longPress(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to press: " + target);
        }
        View row = listRow(view, null);
        if (row != null && ((AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
            settle();
            return;
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
    }

    /**
     * Scrolls the list or scroll view that shows {@code target} (or is it) down by two thirds of its height, as a
     * finger's swipe up does, so that what lies below comes into view; {@code target@up} scrolls it up as far.
     */
    public void scroll(String target) {
        boolean up = target.endsWith("@up");
        if (up) {
            target = target.substring(0, target.length() - 3);
        }
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to scroll: " + target);
        }
        while (!(view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.ScrollView
                || view instanceof android.widget.AbsListView || view instanceof androidx.core.widget.NestedScrollView)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        int dy = (up ? -1 : 1) * Math.max(view.getHeight() * 2 / 3, 1);
        if (view instanceof android.widget.AbsListView) {
            // a list moves its rows as a finger drags it, making the rows that come into view (a bare scrollBy would
            // only move the drawing), and tells its scroll listener the drag's start and end
            android.widget.AbsListView list = (android.widget.AbsListView) view;
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
            list.scrollListBy(dy);
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        } else {
            view.scrollBy(0, dy);
        }
        settle();
    }

    /** The deepest shown, clickable view inside {@code view} under its centre, or {@code view}. */
    private static View clickableAtCentre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View hit = clickableAt(view, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        return hit == null ? view : hit;
    }

    private static View clickableAt(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] c = new int[2];
                child.getLocationOnScreen(c);
                if (child.isShown() && x >= c[0] && x < c[0] + child.getWidth() && y >= c[1] && y < c[1] + child.getHeight()) {
                    View hit = clickableAt(child, x, y);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /**
     * Swipes across the view whose id name or text is {@code target} from right to left, as a finger does to turn a
     * page: DOWN, MOVEs, then UP where the finger leaves the screen. A swipe that starts on a view inside a pager is a
     * drag of the pager: the events go to the window where the finger is (the pager takes them from its page's view)
     * and the finger travels 40% of the pager's width.
     */
    public void swipe(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("nothing to swipe: " + target);
        }
        frame();
        View pager = isPager(view) ? null : pagerOf(view);
        View receiver = pager == null ? view : view.getRootView();
        int[] at = new int[2];
        if (pager != null) {
            view.getLocationInWindow(at);
        }
        long down = android.os.SystemClock.uptimeMillis();
        float y = at[1] + view.getHeight() / 2f;
        float from = at[0] + view.getWidth() * 0.9f;
        float to = pager == null ? view.getWidth() * 0.5f : Math.max(0, from - pager.getWidth() * 0.4f);
        receiver.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 6; i++) { // the events come 10 ms apart, and the app runs between them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            frame();
            receiver.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 10,
                    i < 6 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, from + (to - from) * Math.min(i, 5) / 5, y, 0));
        }
        settle();
    }

    /** The nearest pager (ViewPager, ViewPager2) that holds {@code view}, or null. */
    private static View pagerOf(View view) {
        for (View v = view; v.getParent() instanceof View; ) {
            v = (View) v.getParent();
            if (isPager(v)) {
                return v;
            }
        }
        return null;
    }

    private static boolean isPager(View view) {
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            if (c == androidx.viewpager.widget.ViewPager.class || c == androidx.viewpager2.widget.ViewPager2.class
                    || c.getName().equals("android.support.v4.view.ViewPager")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types {@code text} into the field whose id name (or hint/text) is {@code target}, as a keyboard does (its old
     * text replaced, then a key at a time: the field's watchers and filters run, an error it shows goes); an empty
     * target is the field that has the focus in the focused window (the top-most that takes keys), where a keyboard
     * would type, or with none focused that window's first field.
     */
    public void type(String target, String text) {
        View view = target.isEmpty() ? focusedField() : find(target);
        if (view instanceof ViewGroup && !(view instanceof EditText)) {
            view = firstField((ViewGroup) view); // a code box that wraps its edit field
        }
        if (!(view instanceof EditText) && !target.isEmpty() && WebPages.type(windows(), target, text)) { // a field of a shown web page
            settle();
            return;
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no text field: " + (target.isEmpty() ? "(none has the focus)" : target));
        }
        EditText field = (EditText) view;
        field.requestFocus();
        // as a keyboard types: through the field's input connection, its text selected and replaced key by key
        android.view.inputmethod.InputConnection input = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        if (input == null) {
            field.setText(text); // a field that takes no keyboard
        } else {
            input.setSelection(0, field.length());
            input.commitText("", 1);
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                input.commitText(text.substring(i, text.offsetByCodePoints(i, 1)), 1);
            }
        }
        settle();
    }

    private View focusedField() {
        for (View root : windows()) {
            if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue; // a popup that takes no focus
            }
            View focus = root.findFocus();
            // none focused yet: the window's first field, which a finger taps to type into it
            return focus instanceof EditText || !(root instanceof ViewGroup) ? focus : firstField((ViewGroup) root);
        }
        return null;
    }

    private static EditText firstField(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            if (child instanceof ViewGroup) {
                EditText found = firstField((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Presses the back key: KEYCODE_BACK down then up, given to the top-most window that takes keys (a shown dialog
     * first, else the current activity's onKeyDown and onKeyUp), as a device sends it.
     */
    public void back() {
        View focused = null;
        for (View root : windows()) {
            if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && (((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue; // a popup that takes no focus lets keys through
            }
            focused = root;
            break;
        }
        if (focused == null && current() != null) {
            focused = current().getWindow().getDecorView();
        }
        long now = android.os.SystemClock.uptimeMillis();
        android.view.KeyEvent down = new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0);
        android.view.KeyEvent up = new android.view.KeyEvent(now, now + 50, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0);
        Activity activity = current();
        if (activity != null && (focused == null || focused == activity.getWindow().getDecorView())) {
            // the activity's window: its onKeyDown and onKeyUp, tracked as the window tracks a key
            KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
            activity.onUserInteraction();
            down.dispatch(activity, state, activity);
            up.dispatch(activity, state, activity);
        } else if (focused != null) { // a dialog's or popup's window
            focused.dispatchKeyEvent(down);
            focused.dispatchKeyEvent(up);
        }
        settle();
    }

    /** Lets {@code seconds} pass: the main looper's clock moves on while background work runs. */
    public void waitFor(double seconds) {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (int i = 0; i < steps; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            keepRequestedSizes();
            shadowOf(Looper.getMainLooper()).idleFor(caughtUp(Duration.ofMillis(100)));
            follow();
            focus();
        }
        if (keepRequestedSizes()) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        frame();
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    public void settle() {
        for (int i = 0; i < 20; i++) {
            keepRequestedSizes();
            shadowOf(Looper.getMainLooper()).idleFor(caughtUp(ShadowChoreographer.getFrameDelay()));
            boolean changed = follow();
            if (!focus() && !changed) {
                break;
            }
        }
        if (keepRequestedSizes()) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        frame();
    }

    /**
     * How far the app's clock moves next: {@code step}, or more where it has fallen behind the time that has really
     * passed since the host came (a device's clock runs on while the app works, not only while a person waits).
     */
    private Duration caughtUp(Duration step) {
        long behind = (System.nanoTime() - realStart) / 1_000_000 - (android.os.SystemClock.uptimeMillis() - clockStart);
        return behind > step.toMillis() ? Duration.ofMillis(behind) : step;
    }

    /**
     * The window manager sizes a window by what it asks for at every layout: a WRAP_CONTENT window (a dialog) keeps
     * its measured size where its gravity puts it. Robolectric's window manager, resizing the windows when the system
     * bars' or keyboard's insets change, gives such a window the whole display (its content then stands at the top);
     * such a window is laid out again, as the window manager would place it. True when one was.
     */
    private boolean keepRequestedSizes() {
        boolean relaid = false;
        for (View root : windows()) {
            if (!(root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) || root.getViewRootImpl() == null) {
                continue;
            }
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            android.graphics.Rect frame = org.robolectric.util.ReflectionHelpers.getField(root.getViewRootImpl(), "mWinFrame");
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && frame.width() != root.getMeasuredWidth()
                    || params.height == ViewGroup.LayoutParams.WRAP_CONTENT && frame.height() != root.getMeasuredHeight()) {
                org.robolectric.util.ReflectionHelpers.setField(root.getViewRootImpl(), "mForceNextWindowRelayout", true);
                root.requestLayout();
                relaid = true;
            }
        }
        return relaid;
    }

    /**
     * Gives the window focus as the window manager does: to the top-most shown window of the top activity that takes
     * focus (a dialog's above the activity's own); the window that had it loses it (onWindowFocusChanged). True when
     * the focus moved.
     */
    private boolean focus() {
        View next = null;
        List<Object> below = belowTokens();
        for (View root : windows()) {
            android.view.ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof android.view.WindowManager.LayoutParams
                    && ((((android.view.WindowManager.LayoutParams) params).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0
                    || ((android.view.WindowManager.LayoutParams) params).token != null
                    && below.contains(((android.view.WindowManager.LayoutParams) params).token))) {
                continue; // a popup that takes no focus, or a dialog of an activity below
            }
            next = root;
            break;
        }
        if (next == focused || next != null && next.getViewRootImpl() == null) {
            return false; // unchanged, or the window is not yet attached (its first frame comes with the clock)
        }
        if (focused != null && focused.getViewRootImpl() != null) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                    focused.getViewRootImpl())).callWindowFocusChanged(false);
        }
        focused = next;
        if (next != null) {
            ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                    next.getViewRootImpl())).callWindowFocusChanged(true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * A display frame's part that moves what scrolls on its own (a pager settling on its page, a list's fling): each
     * shown view computes its scroll, as drawing does, so that it stands where the clock has brought it.
     */
    private void frame() {
        for (View root : windows()) {
            computeScroll(root);
        }
    }

    private static void computeScroll(View view) {
        if (!view.isShown()) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    private boolean follow() {
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (((Activities) org.robolectric.shadow.api.Shadow.extract(c.get())).takeRecreate()) {
                recreate(c);
                changed = true;
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (clear(next)) {
                changed = true;
                continue;
            }
            ActivityController<? extends Activity> top = stack.peek();
            showOnTop(next.getComponent());
            if (top != null && !top.get().isFinishing()) {
                top.pause().stop();
            }
            ShadowActivity.IntentForResult pending = top == null ? null : shadowOf(top.get()).peekNextStartedActivityForResult();
            boolean withResult = pending != null && pending.intent.filterEquals(next);
            if (withResult) {
                shadowOf(top.get()).getNextStartedActivityForResult();
            }
            open(next);
            if (withResult && stack.peek() != top) {
                forResult.add(stack.peek());
            }
            changed = true;
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            if (!stack.isEmpty()) {
                showOnTop(stack.peek().get().getComponentName());
            }
            destroy(done.pause().stop());
            if (forResult.remove(done) && !stack.isEmpty()) {
                Activity from = done.get();
                Activity to = stack.peek().get();
                shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent(), to));
            }
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            changed = true;
        }
        // finished activities below the top leave the stack too, handing their result to the one below them
        List<ActivityController<? extends Activity>> all = new ArrayList<>(stack);
        for (int i = 0; i < all.size(); i++) {
            ActivityController<? extends Activity> c = all.get(i);
            if (c != stack.peek() && c.get().isFinishing()) {
                stack.remove(c);
                destroy(c.stop());
                if (forResult.remove(c) && i + 1 < all.size()) {
                    Activity from = c.get();
                    Activity to = all.get(i + 1).get();
                    shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), parcelled(shadowOf(from).getResultIntent(), to));
                }
                changed = true;
            }
        }
        return turn() || changed;
    }

    /**
     * Turns the screen as the top activity asks (setRequestedOrientation): landscape for a landscape orientation, else
     * upright, as a device held upright. The display's width and height swap; an activity whose manifest's configChanges
     * take orientation and screenSize gets onConfigurationChanged with the new configuration, any other is recreated.
     */
    private boolean turn() {
        ActivityController<? extends Activity> top = stack.peek();
        if (top == null || top.get().isFinishing()) {
            return false;
        }
        int requested = top.get().getRequestedOrientation();
        boolean landscape = requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        Application app = RuntimeEnvironment.getApplication();
        if (app.getResources().getConfiguration().orientation == (landscape
                ? android.content.res.Configuration.ORIENTATION_LANDSCAPE : android.content.res.Configuration.ORIENTATION_PORTRAIT)) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        int turned = android.content.pm.ActivityInfo.CONFIG_ORIENTATION | android.content.pm.ActivityInfo.CONFIG_SCREEN_SIZE;
        try {
            if ((app.getPackageManager().getActivityInfo(top.get().getComponentName(), 0).configChanges & turned) == turned) {
                top.configurationChange(new android.content.res.Configuration(app.getResources().getConfiguration()));
            } else {
                recreate(top);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Recreates the activity as the system does on recreate(): its state saved, the instance ended and a new one made
     * from that state in its place in the stack, in the state the old one was in (resumed on top, else stopped).
     */
    @SuppressWarnings("unchecked")
    private void recreate(ActivityController<? extends Activity> old) {
        boolean top = old == stack.peek();
        if (top) {
            old.pause().stop();
        }
        android.os.Bundle state = new android.os.Bundle();
        old.saveInstanceState(state);
        org.robolectric.util.ReflectionHelpers.setField(old.get(), "mChangingConfigurations", true);
        destroy(old);
        ActivityController<? extends Activity> fresh = Robolectric.buildActivity(
                (Class<? extends Activity>) old.get().getClass(), old.get().getIntent());
        fresh.get().setRequestedOrientation(old.get().getRequestedOrientation()); // the system keeps what it asked for
        fresh.setup(state);
        if (!top) {
            fresh.pause().stop();
        }
        List<ActivityController<? extends Activity>> all = new ArrayList<>(stack);
        all.set(all.indexOf(old), fresh);
        stack.clear();
        stack.addAll(all);
        if (forResult.remove(old)) {
            forResult.add(fresh);
        }
    }

    /**
     * Destroys the activity; its window goes, and with it the windows that stand on it, as the window manager removes
     * them: its dialogs (the activity's token) and its popups (sub-windows of its window).
     */
    private static void destroy(ActivityController<? extends Activity> controller) {
        View decor = controller.get().getWindow().peekDecorView();
        android.os.IBinder token = decor != null && decor.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) decor.getLayoutParams()).token : null;
        android.os.IBinder windowToken = decor == null ? null : decor.getWindowToken();
        controller.destroy();
        String name = controller.get().getClass().getName();
        if (windowToken != null) {
            WindowManagerGlobal.getInstance().closeAll(windowToken, name, "Activity");
        }
        if (token != null) {
            WindowManagerGlobal.getInstance().closeAll(token, name, "Activity");
        }
    }

    /**
     * The task flags of a started activity, applied to the stack as the system does: NEW_TASK|CLEAR_TASK ends every
     * activity first; CLEAR_TOP, when the stack holds the activity, ends those above it, and then the activity
     * itself gets the intent (with SINGLE_TOP) or is ended and started again. True when the intent was delivered here.
     */
    private boolean clear(Intent next) {
        int flags = next.getFlags();
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        ComponentName component = next.getComponent() != null ? next.getComponent()
                : next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        ActivityController<? extends Activity> target = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (target == null && component != null && c.get().getComponentName().equals(component) && !c.get().isFinishing()) {
                target = c;
            }
        }
        if (!clearTask && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 || target == null)) {
            return false;
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null) {
            shadowOf(top.get()).getNextStartedActivityForResult(); // no result comes back across a cleared task
        }
        boolean reuse = !clearTask && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        while (!stack.isEmpty() && (clearTask || stack.peek() != target || !reuse)) {
            ActivityController<? extends Activity> done = stack.pop();
            forResult.remove(done);
            if (done == top && !done.get().isFinishing()) {
                done.pause().stop();
            }
            done.get().finish();
            destroy(done);
            if (done == target && !clearTask) {
                break;
            }
        }
        if (reuse) {
            showOnTop(component);
            if (target == top) {
                target.pause().newIntent(parcelled(next, target.get())).resume();
            } else {
                target.newIntent(parcelled(next, target.get())).restart().resume();
            }
        } else {
            open(next);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (component == null) {
            System.out.println("[host] no activity for " + intent);
            return;
        }
        showOnTop(component);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            stack.push(Robolectric.buildActivity(cls, parcelled(intent, cls)).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("[host] activity not in the build: " + component.getClassName());
        }
    }

    /**
     * The intent as the system hands it to an activity: written to a parcel and read back, so that its extras are
     * copies, not the sender's own objects; its extras are read with the class loader of {@code receiver}.
     */
    private static Intent parcelled(Intent intent, Object receiver) {
        if (intent == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(receiver instanceof Class ? ((Class<?>) receiver).getClassLoader() : receiver.getClass().getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** The task's top activity, as the system's activity manager reports it to the app. */
    private static void showOnTop(ComponentName component) {
        if (component == null) {
            return;
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(manager).setTasks(java.util.Collections.singletonList(task));
    }

    /** The root views of the shown windows, top-most first (dialogs and popups above the activity). */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> all = (List<?>) views.get(WindowManagerGlobal.getInstance());
            List<View> below = new ArrayList<>(); // the windows of the activities under the top one are hidden
            for (ActivityController<? extends Activity> c : stack) {
                if (c != stack.peek()) {
                    below.add(c.get().getWindow().getDecorView());
                }
            }
            List<Object> hidden = belowTokens(); // and with them their dialogs (their token) and popups (a hidden window's)
            for (int i = 0; i < all.size(); i++) { // bottom first: a window comes after the one it stands on
                View root = (View) all.get(i);
                Object token = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                        ? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).token : null;
                if (below.contains(root) || token != null && hidden.contains(token)) {
                    hidden.add(root.getWindowToken());
                } else if (root.isShown()) {
                    roots.add(0, root);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (roots.isEmpty() && current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The view whose id name, text or hint is {@code target}, searching the top-most window first, on the pages a
     * person sees (a pager's current page before its neighbours, which it keeps laid out off the screen).
     */
    public View find(String target) {
        for (boolean seen : new boolean[] {true, false}) {
            for (View root : windows()) {
                View found = find(root, target, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View view, String target, boolean seen) {
        if (!view.isShown() || seen && offPage(view)) {
            return null;
        }
        if (target.equals(idName(view))) {
            return view;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (target.contentEquals(text.getText()) || (text.getHint() != null && target.contentEquals(text.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target, seen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True for a page of a pager (ViewPager, ViewPager2) that lies off the pager's box: a neighbour page kept laid out
     * beside the current one, not seen.
     */
    static boolean offPage(View page) {
        if (!(page.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup pager = (ViewGroup) page.getParent();
        boolean isPager = pager.getParent() instanceof androidx.viewpager2.widget.ViewPager2;
        for (Class<?> c = pager.getClass(); c != null && !isPager; c = c.getSuperclass()) {
            isPager = c == androidx.viewpager.widget.ViewPager.class || c.getName().equals("android.support.v4.view.ViewPager");
        }
        if (!isPager) {
            return false;
        }
        float x = page.getX() - pager.getScrollX();
        float y = page.getY() - pager.getScrollY();
        // (a page at the pager's start is its current one, even while the pager has no size yet)
        return x != 0 && (x >= pager.getWidth() || x + page.getWidth() <= 0) || y != 0 && (y >= pager.getHeight() || y + page.getHeight() <= 0);
    }

    static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What a person sees now: the activity, each window's visible texts with their ids, a new toast. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("activity: ").append(activity == null ? "(none)" : activity.getClass().getName()).append('\n');
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            boolean isActivity = activity != null && root == activity.getWindow().getDecorView();
            out.append(isActivity ? "screen:" : "window (dialog/popup):").append('\n');
            texts(root, out);
        }
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsPrinted; i < toasts.size(); i++) { // each toast shown since the last look, in order
            String toast = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toasts.get(i)), "text");
            View shown = toasts.get(i).getView();
            if (toast == null && shown != null && shown.findViewById(android.R.id.message) instanceof TextView) {
                toast = ((TextView) shown.findViewById(android.R.id.message)).getText().toString(); // a toast of its own view
            }
            if (toast != null) {
                out.append("toast: ").append(toast).append('\n');
            }
        }
        toastsPrinted = toasts.size();
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown() || offPage(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText()
                    : text.getHint() != null ? "(hint) " + text.getHint() : null;
            if (shown != null) {
                String id = idName(view);
                out.append("  [").append(id == null ? "-" : id).append("] ").append(shown.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof WebView) { // the page a web view shows, and its visible text
            String id = idName(view);
            out.append("  [").append(id == null ? "-" : id).append("] web page: ").append(((WebView) view).getUrl()).append('\n');
            out.append(WebPages.text((WebView) view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Saves the screen (the activity and the windows above it) as a PNG. */
    public void screenshot(File png) throws Exception {
        List<View> roots = windows();
        View base = current() != null ? current().getWindow().getDecorView() : roots.get(roots.size() - 1);
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root == base) {
                continue;
            }
            android.view.ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof android.view.WindowManager.LayoutParams && (((android.view.WindowManager.LayoutParams) params).flags
                    & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) { // the dim behind a dialog
                canvas.drawColor(android.graphics.Color.argb(Math.round(((android.view.WindowManager.LayoutParams) params).dimAmount * 255), 0, 0, 0));
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
