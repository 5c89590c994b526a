/*
 * Stand-in for the Android host (the device's launcher and activity manager), run by Robolectric:
 * it creates the manifest's Application and the launcher activity, starts each activity that the
 * app starts, lets the main looper and the clock run, hands a finished activity's result to the
 * activity that asked for it, and prints the text that the screen then shows. Not a test: the
 * README's run command starts it with -Dtest=AppLauncher.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final Deque<IntentForResult> requests = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        start(Class.forName(mainActivity()), launch);
        long seconds = Long.getLong("run.seconds", 15);
        for (int step = 0; step < seconds * 10; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Activity top = stack.peek().get();
            IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                stack.peek().pause().stop();
                requests.push(started);
                start(Class.forName(started.intent.getComponent().getClassName()), started.intent);
            } else if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                stack.peek().restart().resume();
                shadowOf(stack.peek().get()).receiveResult(requests.pop().intent,
                        shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
        }
        Activity top = stack.peek().get();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        print(top.getWindow().getDecorView());
    }

    String mainActivity() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
    }

    void start(Class<?> cls, Intent intent) {
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
        stack.push(controller);
    }

    void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
