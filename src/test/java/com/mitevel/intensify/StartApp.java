/*
 * Drives the app from its launcher entry like a device would, with VenueBackend answering on the
 * port the app's URL points to. The loop follows the chain of started activities: each intent an
 * activity starts becomes the next one built, until none is started or five screens are shown.
 * Between screens the main looper is run so that server answers, posted there by ApiController,
 * can trigger the next start.
 */
package com.mitevel.intensify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import venuebackend.VenueBackend;

/**
 * The README's start: plays the host's part. It brings up the backend stand-in, starts the
 * manifest's launcher activity as Android would, then each activity that one starts in turn, and
 * for every screen prints the texts shown and writes a PNG of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started directly, not through AppTestBase's wait for the port, so this fails at once if
        // another run holds 18765.
        VenueBackend backend = VenueBackend.start(18765);
        // The launcher intent names the application package and the splash activity explicitly, so
        // its component can be read in the loop.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.retrieversoftware.kearneycinema", "com.mitevel.intensify.activity.splash.SplashActivity");
        // The cap of five screens keeps a screen that starts itself again from looping forever.
        for (int screen = 1; next != null && screen <= 5; screen++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            show(activity, screen);
            // Each screen gets up to five seconds to start the next one before the chain is
            // treated as ended.
            long end = System.currentTimeMillis() + 5000;
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Consumes the started intent; null ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        backend.stop();
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // Bitmap.createBitmap throws for a width or height of 0, so this relies on setup having
        // laid out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist.
        File png = new File("target", "screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        // Buttons and EditTexts are TextViews too, so their labels and typed text are printed
        // along with ordinary texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
