// Stand-in for the phone and its user: Robolectric hosts the app's activities; this class only
// presses what a finger would press (taps, typing, list rows, back), answers what the phone's own
// parts answer (gallery, camera, address book, GPS) and reads the screen back.
package octopus.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
    private int shownOut;
    /** The last request for a result that went to another app (gallery, camera): starter, request. */
    private Activity asker;
    private ShadowActivity.IntentForResult asked;
    private AddressBook addressBook;

    /** Starts the manifest's launcher activity, as a tap on the app's icon does; screens still open are closed first. */
    public Phone start() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            if (!gone.get().isDestroyed()) gone.pause().stop().destroy();
        }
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
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {   // answered below
                    sentOut.add(next.intent);
                    if (next.requestCode >= 0) {
                        asker = top;
                        asked = next;
                    }
                    changed = true;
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
        if (!clicked.isEnabled()) {
            // a disabled view takes the tap and does nothing
        } else if (clicked.hasOnClickListeners()) {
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

    /** A finger's tap on the view at (x, y) of the screen, in the pixels of a shot. */
    public Phone tapAt(String key, float x, float y) {
        View v = need(key);
        int[] place = new int[2];
        v.getLocationInWindow(place);
        return tapAt(v, x - place[0], y - place[1]);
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

    /** The keyboard's action key in the field: the action the field asks for (search, send), else done. */
    public Phone enter(String key) {
        TextView field = (TextView) need(key);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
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

    /** Long-presses the view (or the nearest one around it that takes long presses). */
    public Phone hold(String key) {
        View v = need(key);
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isEnabled()) v.performLongClick();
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

    /**
     * The gallery or camera that the screen in front opened answers with these picture files (none: the user backs out).
     * The camera writes its one picture where the app asked; the gallery hands back one uri, or several as clip data.
     */
    public Phone pick(File... files) throws Exception {
        if (asked == null || asker != top()) throw new IllegalStateException("no gallery or camera is open");
        Intent request = asked.intent, data = null;
        for (File f : files) if (!f.isFile()) throw new IllegalArgumentException("no file " + f);
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction());
        int most = camera || !request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) ? 1 : Integer.MAX_VALUE;
        if (files.length > most) throw new IllegalArgumentException("this picker takes one picture");
        if (files.length > 0 && camera) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(files[0].toPath()));
                }
            } else {
                data = new Intent().putExtra("data", BitmapFactory.decodeFile(files[0].getPath()));
            }
        } else if (files.length == 1) {
            data = new Intent().setData(Uri.fromFile(files[0].getAbsoluteFile()));
        } else if (files.length > 1) {
            ClipData clip = new ClipData("", new String[]{request.getType()}, new ClipData.Item(Uri.fromFile(files[0].getAbsoluteFile())));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i].getAbsoluteFile())));
            data = new Intent();
            data.setClipData(clip);
        }
        int requestCode = asked.requestCode;
        asked = null;
        shadowOf(asker).callOnActivityResult(requestCode, files.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        settle();
        return this;
    }

    /** Puts a contact into the phone's address book. */
    public Phone contact(String name, String number) {
        if (addressBook == null) addressBook = Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        addressBook.contacts.add(new Object[]{name, number});
        return this;
    }

    /** The phone's address book (the contacts provider): each contact's name and number. */
    public static class AddressBook extends ContentProvider {
        final List<Object[]> contacts = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Object[] row : contacts) c.addRow(row);
            return c;
        }
    }

    /** The phone's GPS gives this position, as a fix to whoever listens and as the last known one. */
    public Phone locate(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        settle();
        return this;
    }

    /** The screen draws its frames for a second, so animated moves (smooth scrolls, a drawer) run to their end; then a wait. */
    public Phone frames() {
        if (top() != null) {
            View root = top().getWindow().getDecorView();
            Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
                root.draw(canvas);
            }
        }
        waitForApp();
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
        for (; shownOut < sentOut.size(); shownOut++) {
            Intent sent = sentOut.get(shownOut);
            String what = sent.getData() != null ? sent.getDataString() : sent.getType();
            out.append("sent: ").append(sent.getAction()).append(what == null ? "" : " " + what).append('\n');
        }
        return out.toString();
    }

    private static void dump(View v, StringBuilder out, String indent) {
        if (!v.isShown()) return;
        String name = name(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        if (name != null || (text != null && text.length() > 0)) {
            out.append(indent).append(name == null ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(v instanceof WebView ? " loaded " + text : " \"" + text.toString().replace("\n", "\\n") + '"');
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) out.append(" [checked]");
            if (v.isSelected()) out.append(" [selected]");
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, indent);
        }
    }

    /** One command line of the device (see README). */
    public void exec(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3), all = line.trim().split("\\s+");
        switch (w[0]) {
            case "": case "show": break;
            case "tap": tap(line.trim().substring(4).trim()); break;
            case "at": tapAt(w[1], Float.parseFloat(all[2]), Float.parseFloat(all[3])); break;
            case "drag": drag(w[1], Float.parseFloat(w[2])); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "enter": enter(w[1]); break;
            case "item": item(w[1], Integer.parseInt(w[2])); break;
            case "hold": if (w.length > 2) hold(w[1], Integer.parseInt(w[2])); else hold(w[1]); break;
            case "pick":   // the files are copied into the phone's pictures first (the app may rewrite what it is handed)
                File[] files = new File[all.length - 1];
                File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                pictures.mkdirs();
                for (int i = 1; i < all.length; i++) {
                    files[i - 1] = new File(pictures, new File(all[i]).getName());
                    Files.copy(new File(all[i]).toPath(), files[i - 1].toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                pick(files);
                break;
            case "contact": contact(w[1], w[2]); break;
            case "locate": locate(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "start": start(); break;
            case "back": back(); break;
            case "wait": frames(); break;
            case "shot": shot(w[1]); break;
            default: throw new IllegalArgumentException("commands: show, tap ID, at ID X Y, drag ID DY, type ID TEXT, enter ID, item ID N, hold ID [N], "
                    + "pick [FILE...], contact NAME PHONE, locate LAT LNG, start, back, wait, shot FILE.png");
        }
    }
}
