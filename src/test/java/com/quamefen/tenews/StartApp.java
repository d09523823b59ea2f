package com.quamefen.tenews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start command of the README, not a test: the app starts from its launcher intent against the
 * news API stand-in (with stubs/settings.properties), each activity it starts is started in turn,
 * and the screen it lands on is printed. It asserts nothing.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Files.copy(new File("stubs/settings.properties").toPath(), settings.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Activity activity = startApp(null);
        Intent[] next = new Intent[1];
        while (await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 5000)) {
            activity = launch(next[0]);
        }
        System.out.println("=== Landed on " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== Dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
