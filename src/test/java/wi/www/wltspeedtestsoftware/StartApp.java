/*
 * Launches the main screen as the tests do, then, for each of the three pages, prints every
 * visible text and saves a PNG of the whole window. It reuses MainActivityTest's start and page
 * helpers. Native graphics mode makes drawing produce real pixels, and the fixed screen qualifiers
 * give every image the same size.
 */
package wi.www.wltspeedtestsoftware;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does (README: run it with -Dtest=StartApp), prints the texts
 * each page shows and saves a PNG of each page (-Dshot=prefix, default "screen").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // Three pages, matching the tab count MainActivityTest checks.
        for (int i = 0; i < 3; i++) {
            MainActivityTest.page(activity, i);
            View root = activity.getWindow().getDecorView();
            System.out.println("== page " + (i + 1));
            printTexts(root);
            // The decor view has the size of the configured screen: 360 by 640 dp at xhdpi, twice
            // the base density, gives 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The "shot" system property sets the prefix; with none set, the files are
            // screen-1.png to screen-3.png, resolved against the working folder.
            File file = new File(System.getProperty("shot", "screen") + "-" + (i + 1) + ".png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored; compress returns false when
                // writing fails.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("screenshot: " + file);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
