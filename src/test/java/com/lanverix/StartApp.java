package com.lanverix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanverix.server.StoreServer;
import com.lanverix.view.MainActivity;
import com.lanverix.view.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (`mvn -q test -Dtest=StartApp`, kept out of the test run): starts the store server
 * stand-in, launches SplashView, runs the main looper until home shows, prints what home shows
 * and saves target/screens/*.png of the screens passed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any screen is built, so the splash's first requests already find the
        // server; the finally below stops it even when an await times out with an AssertionError.
        StoreServer server = StoreTest.startStore();
        try {
            // setup() takes the screen through create, start and resume; the screenshot is taken
            // before the looper has run any posted work.
            Activity splash = Robolectric.buildActivity(SplashView.class).setup().get();
            save(splash, "1-splash");
            // peek leaves the intent in place, and the get on the next line takes it off.
            StoreTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("SplashView -> " + next.getComponent().getShortClassName());
            // Building with the splash's own intent keeps whatever extras the splash put on it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView home = main.findViewById(R.id.home_recycler_view);
            // The adapter is null or empty until the home data arrives, so both are checked before
            // the count is read.
            StoreTest.await(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
            save(main, "2-home");
            System.out.println("Home shows " + home.getAdapter().getItemCount() + " rows; on the first screen:");
            // Only rows the RecyclerView has laid out have child views, so this prints the first
            // screenful rather than every row.
            print(home, "  ");
            // The last position is the count minus one; with 12 rows the list scrolls to position
            // 11.
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            // The condition is already true, so this only idles the looper once, which lets the
            // scroll's layout pass run before the screenshot.
            StoreTest.await(() -> true);
            save(main, "3-home-end");
            System.out.println("scrolled to the end:");
            print(home, "  ");
        } finally {
            server.stop();
        }
    }

    /** Prints the visible texts under the view, one a line. */
    private static void print(View view, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text matches neither branch, because a TextView is not a
        // ViewGroup, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of a RecyclerView get "- " added to the indent, so each row's texts
                // show as a list item; a nested list adds another "- ".
                print(((ViewGroup) view).getChildAt(i), view instanceof RecyclerView ? indent + "- " : indent);
            }
        }
    }

    /** Lays out the screen's window and saves it as target/screens/name.png. */
    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY makes the decor fill the display; with the qualifiers above, 360dp by 720dp at
        // xhdpi's density of 2, the decor is 720 by 1440 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory; mkdirs returns false when the folder
        // already exists, and that result is not needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
