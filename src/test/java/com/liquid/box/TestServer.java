package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.AppServer;

/** Runs the server replacement in-process for a test and waits on the main looper for answers. */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server on a free port with its settings file, changed by edit, and routes the app's hosts to it. */
    public static AppServer start(Consumer<JsonObject> edit) throws Exception {
        JsonObject settings = AppServer.loadSettings();
        if (edit != null) edit.accept(settings);
        AppServer server = new AppServer(settings);
        int port = server.start(0);
        System.setProperty("appbox.server", "http://127.0.0.1:" + port);
        return server;
    }

    /** Runs the main looper, its clock moving on, until condition holds; fails after ten seconds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out running the main looper");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting on the main looper");
            Thread.sleep(20);
        }
    }
}
