package com.sa.tbk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sa.tbk.activity.MainActivity;

import java.io.FileOutputStream;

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
        waitFor(() -> text(row(activity.findViewById(R.id.listView), 0), R.id.count).equals("8条"));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
