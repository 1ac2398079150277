/*
 * Runs the app's home screen the way its host starts it and saves a picture of the window. After
 * login and MainActivity setup, it waits until a grid cell's image has loaded. It then draws the
 * whole decor view into a bitmap and writes it as PNG.
 */
package com.sa.tbk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sa.tbk.activity.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its host runs it (README: mvn -B test -Dtest=Start): logs the seeded user in, launches
 * MainActivity against the backend replacement and writes the screen to target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends JobTest {
    @Test
    public void start() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.gridView);
        // Cell 1 having an image shows the product pictures themselves have arrived, not just the
        // grid layout.
        waitFor(() -> grid.getChildCount() > 1
                && ((SimpleDraweeView) grid.getChildAt(1).findViewById(R.id.img)).getHierarchy().hasImage());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco fades a picture in from its first drawing on
        screen.draw(new Canvas(bitmap));
        // Advancing the main looper by 500 ms lets the fade finish, so the second draw paints the
        // pictures at full strength into the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
