package com.valdarix.sem;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreProvider;

/**
 * The phone around the app under Robolectric: its media store and paired Bluetooth devices, and
 * what the system does for the app (opening the activities it starts, creating the services it
 * starts and handing them each start command, delivering broadcasts) and what a user does on the
 * screen. The start command (Launch) and the tests drive the app through it.
 */
public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Boolean> stopped = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;
    private int toasts;
    /** An activity of another app in front (the share chooser, Bluetooth settings), and its caller. */
    public Intent outside;
    private Activity outsideCaller;
    private WebView loadingWebView;
    private String loadingUrl;

    public Phone() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The devices the phone has paired, and those its A2DP profile reports connected. */
    public void pair(List<String> paired, List<String> connected) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String name : paired) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(
                    String.format("00:11:22:33:44:%02X", bonded.size()));
            shadowOf(device).setName(name);
            bonded.add(device);
            shadowOf(a2dp).addDevice(device, connected.contains(name)
                    ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
    }

    /** Starts the app from its launcher entry; a splash screen is waited for until it passes on. */
    public Activity launch(Class<? extends Activity> launcher) {
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, launcher));
        Activity splash = top();
        waitUntil(10000, splash::isFinishing);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside = intent;
            outsideCaller = top();
            pauseTop();
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int existing = -1;
        for (int i = 0; i < stack.size(); i++)
            if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing())
                existing = i;
        if (existing >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The instance in the task comes up again; the activities above it close.
            while (stack.size() > existing + 1)
                close(stack.size() - 1);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                stack.get(existing).newIntent(intent);
                resumeTop();
                return;
            }
            close(existing);
        }
        pauseTop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty())
            stopTop();
        stack.add(controller);
        stopped.add(false);
    }

    private void pauseTop() {
        if (!stack.isEmpty() && !stopped.get(stack.size() - 1))
            stack.get(stack.size() - 1).pause();
    }

    private void stopTop() {
        stack.get(stack.size() - 1).stop();
        stopped.set(stopped.size() - 1, true);
    }

    private void resumeTop() {
        if (stack.isEmpty())
            return;
        int last = stack.size() - 1;
        if (stopped.get(last))
            stack.get(last).restart();
        stopped.set(last, false);
        stack.get(last).resume().postResume();
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        boolean wasStopped = stopped.remove(index);
        if (!wasStopped)
            controller.pause().stop();
        controller.destroy();
        if (index == stack.size())
            resumeTop();
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> controller = services.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                services.put(name, controller);
                // The sticky headset state (none plugged in) reaches the receivers the service
                // registered once its onCreate has returned, as on the phone.
                app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** Runs what is due on the main thread, then does what the app asked of the system. */
    public void settle() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                open(intent);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            if (!changed)
                break;
        }
        loadPage();
    }

    /** A page the app asked a WebView for: fetched for real, and its end or its error reported. */
    private void loadPage() {
        View root = top() == null ? null : top().getWindow().getDecorView();
        WebView webView = root == null ? null : findWebView(root);
        if (webView == null)
            return;
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        if (url == null || (webView == loadingWebView && url.equals(loadingUrl)) || shadow.getWebViewClient() == null)
            return;
        loadingWebView = webView;
        loadingUrl = url;
        try {
            new URL(url).openStream().close();
            shadow.getWebViewClient().onPageFinished(webView, url);
        } catch (Exception e) {
            shadow.getWebViewClient().onReceivedError(webView, -2, e.toString(), url);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lets the time pass for the app's handlers, timers and threads. */
    public void waitMs(long ms) {
        for (long passed = 0; passed < ms; passed += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        settle();
    }

    /** Lets the time pass, for at most ms, until the app has done what is waited for. */
    public void waitUntil(long ms, BooleanSupplier done) {
        for (long passed = 0; passed < ms && !done.getAsBoolean(); passed += 50)
            waitMs(50);
    }

    /** The dialog in front; as on a phone, one goes with its closed screen. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity))
            owner = ((ContextWrapper) owner).getBaseContext();
        return dialog != null && dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed())
                ? dialog : null;
    }

    /** Turns the phone: the activity in front is made anew from its saved state. */
    public void rotate() {
        stack.get(stack.size() - 1).recreate();
        settle();
    }

    /** The home button: the app goes to the background until the user acts on it again. */
    public void home() {
        pauseTop();
        stopTop();
        settle();
    }

    /** Brings the app back to the front if it was sent home. */
    private void front() {
        if (!stack.isEmpty() && stopped.get(stack.size() - 1) && outside == null)
            resumeTop();
    }

    /** Taps the visible view whose text, id name or picture name is the given one. */
    public void tap(String name) {
        front();
        View view = find(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView(), name);
        if (view == null)
            throw new IllegalArgumentException("Nothing to tap: " + name);
        // The nearest view that takes taps: the view, a list row around it, or a control beside it.
        for (View around = view; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
            View target = clickable(around);
            if (target != null) {
                target.performClick();
                break;
            }
        }
        settle();
    }

    /** Shown and on the screen: a pager's other pages are shown but lie outside it. */
    private static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    private static View clickable(View view) {
        if (!visible(view))
            return null;
        if (view.hasOnClickListeners() || view instanceof CompoundButton)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View find(View view, String name) {
        if (!visible(view))
            return null;
        if (view instanceof ViewGroup)
            // The view drawn last is on top, and takes the touch.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        return name.equals(label(view)) || name.equals(idName(view)) || name.equals(pictureName(view)) ? view : null;
    }

    private static String label(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
    }

    /** The name of one of the app's own resources (package 0x7f), or null. */
    private static String appResourceName(View view, int id) {
        return id > 0 && (id >>> 24) == 0x7f ? view.getResources().getResourceEntryName(id) : null;
    }

    private static String idName(View view) {
        return appResourceName(view, view.getId());
    }

    private static String pictureName(View view) {
        Drawable picture = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        // A picture the app loaded from a file or a URI has no resource (nor, if it failed, a bitmap).
        int id = picture == null || (picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() == null)
                ? 0 : shadowOf(picture).getCreatedFromResId();
        return appResourceName(view, id);
    }

    /** The options menu as the action bar shows it. */
    public Menu menu() {
        Activity activity = top();
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private MenuItem menuItem(String name) {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (name.equals(String.valueOf(item.getTitle()))
                    || name.equals(app.getResources().getResourceEntryName(item.getItemId()))))
                return item;
        }
        throw new IllegalArgumentException("No menu item: " + name);
    }

    public void menu(String name) {
        front();
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(name));
        settle();
    }

    /** Types the text into the menu's search field and submits it. */
    public void search(String text) {
        front();
        ((SearchView) menuItem("menu_music_library_button_search").getActionView()).setQuery(text, true);
        settle();
    }

    /** Presses the open dialog's button with this text. */
    public void dialog(String button) {
        front();
        View view = find(dialog().getWindow().getDecorView(), button);
        if (view == null)
            throw new IllegalArgumentException("No dialog button: " + button);
        view.performClick();
        settle();
    }

    public void back() {
        front();
        if (outside != null) {
            // Back from the other app returns to the caller, with no result.
            Intent request = outside;
            outside = null;
            resumeTop();
            shadowOf(outsideCaller).receiveResult(request, Activity.RESULT_CANCELED, null);
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** A system broadcast; MEDIA_BUTTON goes, as on a phone, to the receiver the app registered. */
    public void broadcast(String action, Map<String, Integer> extras) {
        Intent intent = new Intent(action);
        for (Map.Entry<String, Integer> extra : extras.entrySet())
            intent.putExtra(extra.getKey(), (int) extra.getValue());
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, extras.get("keycode")));
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                try {
                    ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        } else {
            app.sendBroadcast(intent);
        }
        settle();
    }

    /** What the screen shows: activity, title, visible texts, dialog, latest toast, notification. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getName());
        CharSequence title = activity == null ? null : activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        if (title != null)
            out.append("  \"").append(title).append('"');
        out.append('\n');
        if (outside == null && !stack.isEmpty() && stopped.get(stack.size() - 1))
            out.append("  (in the background)\n");
        if (outside != null) {
            out.append("  In front, another app: ").append(outside.getAction()).append(' ');
            Intent shared = outside.getParcelableExtra(Intent.EXTRA_INTENT);
            out.append(shared != null ? outside.getStringExtra(Intent.EXTRA_TITLE) + ": " + shared.getStringExtra(Intent.EXTRA_TEXT) : "").append('\n');
        }
        if (activity != null) {
            texts(activity.getWindow().getDecorView(), out);
        }
        if (dialog() != null) {
            out.append("  Dialog:\n");
            texts(dialog().getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("  Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            out.append("  Notification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" - ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!visible(view))
            return;
        String text = label(view);
        String picture = pictureName(view);
        String id = idName(view);
        if (view instanceof CompoundButton)
            out.append("  [").append(((CompoundButton) view).isChecked() ? "x" : " ").append("] ").append(text).append('\n');
        else if (text != null && !text.isEmpty())
            out.append("  ").append(text.replace("\n", " / ")).append('\n');
        else if (view instanceof ProgressBar && id != null)
            out.append("  [").append(id).append(' ').append(((ProgressBar) view).getProgress()).append('/')
                    .append(((ProgressBar) view).getMax()).append("]\n");
        else if (picture != null || (view.hasOnClickListeners() && id != null))
            out.append("  [").append(id == null ? "" : id).append(picture == null ? "" : ": " + picture).append("]\n");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
