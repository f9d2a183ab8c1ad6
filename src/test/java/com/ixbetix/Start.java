package com.ixbetix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: starts the stand-in API server, then the app under Robolectric (the
 * host's part): IxbetixApp, then the launcher MainActivity, whose home loads from the server. It
 * writes what the screen shows to target/screenshots/main.png. Not one of the tests (its name
 * doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void start() throws IOException {
        System.out.println("Stand-in API server: " + System.getProperty("ixbetix.api.url"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first answers of the server arrive, then lets the splash fade out.
        StandIn.await(() -> activity.findViewById(R.id.cinema_trailers_section).isShown()
                && ((RecyclerView) activity.findViewById(R.id.nextweek_container)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; screenshot: " + file.getPath());
    }
}
