/*
 * Static helpers for Robolectric tests. They copy the book from stubs/book/rapunzel into the app's
 * files folder, read text files, and drive the main looper until a condition holds. They also send
 * swipes and taps and draw the window into a PNG. Every path is relative to the working directory.
 */
package com.velbevel.rapunzel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the host does for the app: puts the stand-in book in place, swipes, waits, saves screens. */
public final class Stand {

    /** Copies stubs/book/rapunzel into the files folder, as if downloaded. */
    public static void installBook(Context context) throws Exception {
        File book = new File(context.getFilesDir(), "rapunzel");
        book.mkdirs();
        // listFiles is not recursive, so only one level is copied and a subfolder would arrive
        // empty. It returns null if the folder is absent.
        for (File file : new File("stubs/book/rapunzel").listFiles()) {
            Files.copy(file.toPath(), new File(book, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static String read(String path) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** Runs the main looper until the condition holds, for background work that posts back. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about five seconds in
        // all. The sleep gives other threads time to post back.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checks once more, so a condition met in the last round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A swipe across the screen: right to left toward the next page, else left to right. */
    public static void swipe(Activity activity, boolean toNext) {
        // A forward swipe goes from x 800 through 500 to 200, all at y 300, over 100 ms of event
        // time. A backward swipe runs the reverse.
        float from = toNext ? 800 : 200;
        float to = toNext ? 200 : 800;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, 300, 0));
        // One second of looper time lets the flip and its posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1, 1) in the view's own coordinates with the same time stamp, without
        // idling the looper.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        // Idles first so pending layout happens. A root of zero width or height would make
        // createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        // Creates the target folders as needed.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("saved " + out.getAbsolutePath());
    }
}
