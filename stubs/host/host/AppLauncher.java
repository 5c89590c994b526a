/*
 * Entry of the run command (not a test): runs the app in the stand-in Android host for
 * run.seconds of simulated time, then prints the text that the screen shows.
 * run.sh starts it with -Dtest=AppLauncher.
 */
package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AndroidHost host = new AndroidHost();
        host.launch();
        host.run(Long.getLong("run.seconds", 15) * 1000);
        Activity top = host.top();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        print(top.getWindow().getDecorView());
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
