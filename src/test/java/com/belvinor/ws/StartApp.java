package com.belvinor.ws;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the backend stand-in serves the sample replies of stubs/backend/replies,
 * the manifest's launcher activity starts, the splash runs out, and each screen that opens is
 * printed with what it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = AppHost.launch(launch);
            show(screen);
            for (int step = 0; step < 8; step++) {
                AppHost.settle(500);
                AppHost.advance(1000);
                for (Intent next : AppHost.allStarted()) {
                    if (next.getComponent() == null) {
                        System.out.println("intent: " + next);
                        continue;
                    }
                    Activity opened = AppHost.launch(next);
                    AppHost.settle(1500);
                    show(opened);
                }
            }
        } finally {
            backend.stop();
        }
    }

    private static void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        AppHost.texts(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("  shows: " + texts);
    }
}
