package edu.zalnero.phet.androidApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a device does around the app under Robolectric: creates the manifest's providers and runs
 * the main looper while background work finishes.
 */
public final class Host {
    private Host() {
    }

    /** Creates the content providers the manifest declares, as a device does at start. */
    public static void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "edu.zalnero.phet.androidApp.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            // The condition is checked only after each idle, so idleUntil(() -> true) drains the
            // main looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                // Sleeps so background threads can post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption and the thirty-second limit both return false; callers assert on
                // the result.
                return false;
            }
        }
        return false;
    }

    /** The titles a collection list shows, laid out tall enough to hold every item. */
    public static List<String> titles(RecyclerView list) {
        // 20000 px each way so that every item is laid out; only laid-out children are read.
        int spec = View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 20_000, 20_000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The item of a collection list that shows this title. */
    public static View item(RecyclerView list, String title) {
        List<String> titles = titles(list);
        if (!titles.contains(title)) throw new AssertionError(title + " not listed");
        // The first item with this title.
        return list.getChildAt(titles.indexOf(title));
    }
}
