/*
 * Stand-in for the Android host (the device's launcher and activity manager), run inside
 * Robolectric: it creates the launcher activity of the manifest, starts each activity that the app
 * starts, lets the main looper and the clock run while the network answers, and hands a finished
 * activity's result to the activity that asked for it. The manifest's Application is created by
 * Robolectric, as Android creates it. Used by AppLauncher (the run command) and by the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AndroidHost {
    /** Simulated time of one step; each step also waits a little real time for other threads. */
    public static final long STEP_MILLIS = 100;
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final Deque<IntentForResult> requests = new ArrayDeque<>();

    /** Starts the manifest's launcher activity, as the device's launcher does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        start(forName(name), main);
        return top();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /**
     * Runs the main looper and clock for one step, then starts the activity that the top one asked
     * for, or closes the top one if it finished and hands its result back. Requests without a
     * component (the permission dialog) are left unanswered.
     */
    public void step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        Activity top = top();
        IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null && started.intent.getComponent() != null) {
            stack.peek().pause().stop();
            requests.push(started);
            start(forName(started.intent.getComponent().getClassName()), started.intent);
        } else if (top.isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().resume();
            shadowOf(top()).receiveResult(requests.pop().intent,
                    shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
    }

    /** Steps until done holds, for at most maxMillis of simulated time; returns done's value. */
    public boolean runUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += STEP_MILLIS) {
            step();
        }
        return done.getAsBoolean();
    }

    public void run(long millis) throws InterruptedException {
        runUntil(() -> false, millis);
    }

    static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    void start(Class<?> cls, Intent intent) {
        stack.push(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup());
    }
}
