package com.torrorio.android.edu.outpost.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the phone itself, for a person to try the app in the host: it starts the launcher
 * activity as a phone's launcher does, then plays the steps in the system property "phone",
 * separated by ';': "tap X Y", "down X Y", "up X Y", "wait MILLIS", "shot NAME" (the screen to
 * target/phone/NAME.png), "leave" and "back" (the activity goes to the background and returns),
 * and "restart" (the app is closed and started again).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private ActivityController<? extends Activity> controller;

    @Test
    public void run() throws Exception {
        controller = launch();
        for (String step : System.getProperty("phone", "wait 1000; shot start").split(";")) {
            String[] words = step.trim().split("\\s+");
            switch (words[0]) {
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, words);
                    touch(MotionEvent.ACTION_UP, words);
                    break;
                case "down":
                    touch(MotionEvent.ACTION_DOWN, words);
                    break;
                case "up":
                    touch(MotionEvent.ACTION_UP, words);
                    break;
                case "wait":
                    Thread.sleep(Long.parseLong(words[1]));
                    break;
                case "shot":
                    shot(words[1]);
                    break;
                case "leave":
                    controller.pause().stop();
                    break;
                case "back":
                    controller.restart().resume();
                    break;
                case "restart":
                    controller.pause().stop().destroy();
                    controller = launch();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
        }
        System.out.println("Activity finishing: " + controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** Starts the activity the manifest names for the launcher. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** The view that fills the activity's screen. */
    public static View screen(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void touch(int action, String[] words) {
        touch(screen(controller.get()), action, Float.parseFloat(words[1]), Float.parseFloat(words[2]));
    }

    /** Gives the view one touch of the first finger, as the phone's screen does. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void shot(String name) throws Exception {
        PhoneDisplay display = Shadow.extract(screen(controller.get()));
        File file = new File("target/phone/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            display.lastFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
