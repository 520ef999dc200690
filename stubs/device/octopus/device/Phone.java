// Stand-in for the phone and its user: Robolectric hosts the app's activities; this class only
// presses what a finger would press (taps, typing, list rows, back) and reads the screen back.
package octopus.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Object lastPermissionRequest;
    private final java.util.Map<Activity, Object[]> pendingResults = new java.util.HashMap<>();
    /** Intents the app handed to other apps (SMS, dialer...), oldest first. */
    public final List<Intent> sentOut = new ArrayList<>();

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    public Phone start() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), "com.hello.octopus.controller.LauncherActivity");
        }
        launch(launch, -1);
        settle();
        return this;
    }

    /** Opens a screen directly, as another app or a notification would. */
    public Phone open(Class<? extends Activity> screen, Intent intent) {
        launch(intent.setClass(RuntimeEnvironment.getApplication(), screen), -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app act on what it asked for: new screens, finished screens, permission requests. */
    public void settle() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Activity top = top();
            if (top == null) return;
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != lastPermissionRequest) {
                lastPermissionRequest = request;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                answered(top);
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                changed = true;
            }
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                // The system picks the app's own activity that filters the intent; any other goes to another app.
                ResolveInfo own = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next.intent, 0);
                if (own != null && own.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    next.intent.setClassName(own.activityInfo.packageName, own.activityInfo.name);
                } else {
                    sentOut.add(next.intent);
                }
            }
            if (next != null && next.intent.getComponent() != null) {
                shadow.clearNextStartedActivities();
                launch(next.intent, next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    int requestCode = requestCodes.remove(i);
                    ShadowActivity goneShadow = shadowOf(a);
                    if (!a.isDestroyed()) gone.pause().stop().destroy();
                    if (!wasTop && requestCode >= 0 && i > 0) {   // the starter gets it when it comes back to the front
                        pendingResults.put(stack.get(i - 1).get(), new Object[]{requestCode, goneShadow.getResultCode(), goneShadow.getResultIntent()});
                    }
                    if (wasTop && !stack.isEmpty()) {
                        Object[] pending = pendingResults.remove(top());
                        if (pending != null) {
                            shadowOf(top()).callOnActivityResult((Integer) pending[0], (Integer) pending[1], (Intent) pending[2]);
                        }
                        if (requestCode >= 0) {
                            shadowOf(top()).callOnActivityResult(requestCode, goneShadow.getResultCode(), goneShadow.getResultIntent());
                        }
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            idle();
        }
    }

    /** The system clears the pending request before it hands the answer back. */
    private static void answered(Activity activity) {
        try {
            java.lang.reflect.Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            pending.setAccessible(true);
            pending.setBoolean(activity, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until pending requests are answered and due delayed messages have run. */
    public void waitForApp() {
        for (int round = 0; round < 2; round++) {
            // Work off the app's HTTP client (image loading, the chat client) shows only as a pause.
            for (int i = 0, quiet = 0; i < 1000 && quiet < 40; i++) {
                quiet = running() > 0 || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
                idle();
                settle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (round == 0) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                settle();
            }
        }
    }

    /** Requests the app's HTTP client has not answered yet. */
    private static int running() {
        try {
            java.lang.reflect.Field client = Class.forName("com.zhy.http.okhttp.OkHttpUtils").getDeclaredField("client");
            client.setAccessible(true);
            com.squareup.okhttp.Dispatcher dispatcher = ((com.squareup.okhttp.OkHttpClient) client.get(null)).getDispatcher();
            return dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The open dialog of the screen in front (a dialog of a covered screen is not seen). */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Activity owner = dialog.getOwnerActivity();
        return owner == null || owner == top() ? dialog : null;
    }

    private View root() {
        Dialog dialog = dialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return popup.getContentView();
        return top().getWindow().getDecorView();
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown view whose id name, or else whose text, is key. */
    public View find(String key) {
        View v = find(root(), key, false);
        return v != null ? v : find(root(), key, true);
    }

    private View find(View v, String key, boolean byText) {
        if (!v.isShown()) return null;
        if (byText ? v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())) : key.equals(name(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (v instanceof ViewPager && g.getChildAt(i).getLeft() != v.getScrollX()) continue; // a page off the screen
                View found = find(g.getChildAt(i), key, byText);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View need(String key) {
        View v = find(key);
        if (v == null) throw new IllegalArgumentException("no view " + key + " on the screen");
        return v;
    }

    public Phone tap(String key) {
        return tap(need(key));
    }

    /** Taps the n-th shown view (0 = first, in screen order) with that id name, e.g. a row's check box. */
    public Phone tap(String key, int n) {
        List<View> all = new ArrayList<>();
        collect(root(), key, all);
        if (n >= all.size()) throw new IllegalArgumentException("no view " + key + " #" + n + " on the screen");
        return tap(all.get(n));
    }

    private static void collect(View v, String key, List<View> out) {
        if (!v.isShown()) return;
        if (key.equals(name(v))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), key, out);
        }
    }

    private Phone tap(View v) {
        ViewPager pager = pager(v);
        if (pager != null && !v.hasOnClickListeners()) {
            for (int i = 0; i < pager.getChildCount(); i++) {   // a pager (a banner): the page on show
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) v = pager.getChildAt(i);
            }
        }
        View clicked = v;
        while (!clicked.hasOnClickListeners() && !(clicked.getParent() instanceof AdapterView) && clicked.getParent() instanceof View) {
            clicked = (View) clicked.getParent();
        }
        if (clicked.hasOnClickListeners()) {
            clicked.performClick(); // a row (or list header) with its own click listener takes the tap itself
        } else if (clicked.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) clicked.getParent();
            int position = list.getPositionForView(clicked);
            list.performItemClick(clicked, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
        return this;
    }

    /** A finger's tap at (x, y) inside a view that draws what it shows (a seat map); waits out the double-tap time. */
    public Phone tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        return this;
    }

    /** A finger's drag from the middle of the view by dy (positive: down, as a pull-down to reload). */
    public Phone drag(String key, float dy) {
        View v = need(key);
        float x = v.getWidth() / 2f, y = dy > 0 ? v.getHeight() / 4f : v.getHeight() * 3 / 4f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        return this;
    }

    /** The keyboard's action key (search, done) in the field. */
    public Phone enter(String key) {
        ((TextView) need(key)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
        return this;
    }

    public Phone type(String key, String text) {
        ((TextView) need(key)).setText(text);
        settle();
        return this;
    }

    public Phone item(String key, int position) {
        View v = need(key);
        if (pager(v) != null) {
            pager(v).setCurrentItem(position, false);
            settle();
            return this;
        }
        AdapterView<?> list = adapterView(v);
        if (list == null) throw new IllegalArgumentException(key + " holds no list");
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
        return this;
    }

    /** Long-presses row N of the list. */
    public Phone hold(String key, int position) {
        AdapterView<?> list = adapterView(need(key));
        if (list == null) throw new IllegalArgumentException(key + " holds no list");
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        }
        settle();
        return this;
    }

    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager found = pager(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AdapterView<?> adapterView(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> found = adapterView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public Phone back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
        return this;
    }

    public void shot(String file) throws Exception {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The current screen: the activity, every shown view with its id name, class and text, the last toast, an open dialog. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "(none)" : top.getClass().getSimpleName()).append('\n');
        if (top != null) dump(top.getWindow().getDecorView(), out, "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            dump(dialog.getWindow().getDecorView(), out, "  ");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            out.append("popup:\n");
            dump(popup.getContentView(), out, "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.append("toast: ").append(toast).append('\n');
        return out.toString();
    }

    private static void dump(View v, StringBuilder out, String indent) {
        if (!v.isShown()) return;
        String name = name(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (name != null || (text != null && text.length() > 0)) {
            out.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            if (v instanceof Checkable && ((Checkable) v).isChecked()) out.append(" [checked]");
            if (v.isSelected()) out.append(" [selected]");
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, indent);
        }
    }

    /** One command line of the device: show, tap ID, type ID TEXT, item ID N, hold ID N, back, wait, shot FILE.png. */
    public void exec(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "": case "show": break;
            case "tap": tap(line.trim().substring(4).trim()); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "item": item(w[1], Integer.parseInt(w[2])); break;
            case "hold": hold(w[1], Integer.parseInt(w[2])); break;
            case "back": back(); break;
            case "wait": waitForApp(); break;
            case "shot": shot(w[1]); break;
            default: throw new IllegalArgumentException("commands: show, tap ID, type ID TEXT, item ID N, hold ID N, back, wait, shot FILE.png");
        }
    }
}
