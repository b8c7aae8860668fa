/*
 * Starts the stub server, grants the app every permission its package declares, then launches one
 * activity under Robolectric and follows the chain of activities each screen starts. For every
 * screen reached it prints the class name and an indented tree of the visible views that carry an
 * id or text. The loop feeds each screen's next explicit started intent into the next round. It
 * stops when no intent is left or after five screens.
 */
package com.miritor.passionet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miritor.passionet.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see the README): starts the stand-in server and the app under Robolectric, opens the
 * launcher activity (or the activity named by -Dactivity=...) and prints what each screen it reaches shows.
 * Not a test: surefire runs it only when asked with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // The user allows what the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        // The permissions come from the package's own declared list, so every permission the app
        // requests is granted before any activity asks.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // An unset or empty -Dactivity means the launcher activity is resolved from the package's
        // MAIN/LAUNCHER intent; otherwise the name is used as a class name inside the app's
        // package.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            intent = main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            intent = new Intent().setClassName(app, name);
        }
        // The bound of five keeps a chain of screens that keep starting one another from running
        // forever.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advancing the main looper by five seconds lets posted and delayed work, such as
            // loading data, run before the view tree is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView(), "  ");
            // Started intents with no component cannot be built into an activity class, so they
            // are skipped until an explicit one turns up or the queue is empty.
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. A visible view without
     * an id or text is not printed, but its children still are, one indent level deeper.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : "#" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * If the id has no resource entry, for example an id set at runtime, the lookup throws and the
     * raw numeric id is printed instead.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
