package com.dorlevo.doduotrip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.volley.RequestQueue;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server for one test and points the app at it (doduotrip.server). */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = StubServer.start(0);
        // Set before any request queue is built, so the app reads this base URL.
        System.setProperty("doduotrip.server", server.baseUrl());
        // the queue is a process-wide singleton: give each test's application its own
        Field field = SingleRequestQueue.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        if (queue != null) {
            // Stops the dispatcher threads of the queue left by the previous test.
            queue.stop();
        }
        field.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("doduotrip.server");
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds rather than hanging the run.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            ShadowLooper.idleMainLooper();
            try {
                // Lets the network threads progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs what was posted along with the change that met the condition.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until every request the app sent has been answered and handed to it. */
    public static void waitForAnswers() throws Exception {
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        Set<?> current = (Set<?>) field.get(SingleRequestQueue.getRequestQueue(RuntimeEnvironment.getApplication()));
        waitUntil(() -> {
            // Volley adds and removes requests in this set while holding its lock, so it is read
            // under the same lock.
            synchronized (current) {
                return current.isEmpty();
            }
        });
    }

    /** Writes the activity's screen to target/screens/NAME.png (tests with GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
