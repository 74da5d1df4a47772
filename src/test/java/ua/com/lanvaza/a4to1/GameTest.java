/*
 * Drives the whole game in Robolectric by building real activities and checking three things: what
 * they show, what they save in the "Preferences" file and which activity each one starts next.
 * Screens come from build, and started intents are read back with assertOpens. Taps go through
 * performClick, so the activities' own click handlers run. The level and gold assertions take the
 * preferences file to be empty at the start of each test. Tests that need a later level write it
 * first.
 */
package ua.com.lanvaza.a4to1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode draws real bitmaps, and the pixel comparison in assertTilesShow depends on
 * that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /**
     * The store's web page for the app, expected both inside the shared text and as the rating
     * fallback.
     */
    static final String LINK = "https://play.google.com/store/apps/details?id=ua.com.lanvaza.a4to1";

    @Test
    public void startScreenShowsGoldAndTaskPicturesAndStartsTheTask() {
        StartActivity start = build(StartActivity.class);

        // With nothing saved, the start screen shows 100 gold.
        assertEquals("$100", start.gold.getText().toString());
        assertTilesShow(start, Task.data.get(0));

        start.start.performClick();
        assertOpens(start, TaskActivity.class);
    }

    @Test
    public void startAndFinalScreensRateAndShare() {
        assertRatesAndShares(build(StartActivity.class), R.string.start_shared_text);
        assertRatesAndShares(build(FinalActivity.class), R.string.final_shared_text);
    }

    @Test
    public void resultRewardsTheSolvedTaskAndOpensTheNext() {
        ResultActivity result = build(ResultActivity.class);

        assertEquals("+ $1", result.gold.getText().toString());
        assertEquals(Task.data.get(0).get("word"), text(result.lettersView));
        // Building the result screen alone counts as solving level 0: it saves level 1 and adds
        // the shown 1 gold to the starting 100.
        assertEquals("1", preferences().getString("level", null));
        assertEquals("101", preferences().getString("gold", null));

        result.next.performClick();
        assertOpens(result, TaskActivity.class);
    }

    @Test
    public void everyTaskIsSpelledThroughToTheFinalScreen() {
        // Each pass builds a new TaskActivity, which reads the level saved by the previous pass's
        // ResultActivity, so the levels are played in order.
        for (int level = 0; level < Task.data.size(); level++) {
            TaskActivity task = build(TaskActivity.class);
            String word = Task.data.get(level).get("word");
            spell(task, word);

            Intent solved = assertOpens(task, ResultActivity.class);
            assertTrue(task.isFinishing());
            // The result screen is built from the exact intent the task screen started.
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, solved).setup().get();
            assertEquals(word, text(result.lettersView));
            assertEquals(String.valueOf(level + 1), preferences().getString("level", null));
        }

        TaskActivity done = build(TaskActivity.class);
        assertOpens(done, FinalActivity.class);
        assertTrue(done.isFinishing());
        // After the last level, the start screen still shows the last task's pictures.
        assertTilesShow(build(StartActivity.class), Task.data.get(Task.data.size() - 1));
    }

    @Test
    public void wrongSpellingIsMarkedAndLettersGoBack() {
        TaskActivity task = build(TaskActivity.class);
        String word = Task.data.get(0).get("word");
        // Reversing the first word gives its letters in the wrong order: "SUN" becomes "NUS".
        // Every answer tile fills, but the comparison fails.
        spell(task, new StringBuilder(word).reverse().toString());

        assertNull(shadowOf(task).getNextStartedActivity());
        for (Button answer : task.answer) {
            assertEquals(Color.RED, answer.getCurrentTextColor());
        }

        for (Button answer : task.answer) {
            // Tapping each answer tile empties it and shows its letter tile again, so the correct
            // spelling can follow.
            answer.performClick();
            assertEquals("", answer.getText().toString());
        }
        spell(task, word);
        assertOpens(task, ResultActivity.class);
    }

    @Test
    public void finalScreenClearsTheLevelAndGoesBackToStart() {
        preferences().edit().putString("level", String.valueOf(Task.data.size())).commit();
        FinalActivity finalScreen = build(FinalActivity.class);

        finalScreen.clear.performClick();
        assertEquals("0", preferences().getString("level", null));
        assertOpens(finalScreen, TaskActivity.class);

        finalScreen.back.performClick();
        Intent back = assertOpens(finalScreen, StartActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    void assertTilesShow(StartActivity start, HashMap<String, String> task) {
        RelativeLayout[] tiles = {start.bg1, start.bg2, start.bg3, start.bg4, start.bg5, start.bg6, start.bg7, start.bg8};
        // Which picture each of the eight start tiles should show: bg5 shows image 2, bg6 image 1,
        // and so on.
        int[] images = {1, 2, 3, 4, 2, 1, 4, 3};
        for (int i = 0; i < tiles.length; i++) {
            BitmapDrawable shown = (BitmapDrawable) tiles[i].getBackground();
            // sameAs compares pixels, so each tile must show the decoded asset itself, not just
            // any bitmap.
            assertTrue(shown.getBitmap().sameAs(start.getBitmapImage(task.get("image" + images[i]))));
        }
    }

    void assertRatesAndShares(Activity screen, int sharedText) {
        screen.findViewById(R.id.rating).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=ua.com.lanvaza.a4to1", rate.getDataString());

        screen.findViewById(R.id.shared).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text holds a % placeholder, which the screen replaces with the web link.
        assertEquals(screen.getString(sharedText).replace("%", LINK), send.getStringExtra(Intent.EXTRA_TEXT));

        // With no store app, rating opens the store's web page.
        shadowOf(screen.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        screen.findViewById(R.id.rating).performClick();
        assertEquals(LINK, shadowOf(screen).getNextStartedActivity().getDataString());
        // Checks are turned off again, so the next screen passed to this helper is first tested
        // against the market link.
        shadowOf(screen.getApplication()).checkActivities(false);
    }

    // Taps, for each letter of the word, a shown letter tile that carries it.
    void spell(TaskActivity task, String word) {
        for (char letter : word.toCharArray()) {
            for (int i = 0; i < task.lettersView.getChildCount(); i++) {
                Button tile = (Button) task.lettersView.getChildAt(i);
                // Only visible tiles count, so a repeated letter takes a second tile: in "TREE",
                // the first E hides one E tile and the second E finds the other.
                if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals(String.valueOf(letter))) {
                    tile.performClick();
                    // The break limits each letter to one tap.
                    break;
                }
            }
        }
    }

    /**
     * Joins the tile texts in child order; empty tiles add nothing.
     */
    static String text(LinearLayout tiles) {
        String text = "";
        for (int i = 0; i < tiles.getChildCount(); i++) {
            text += ((Button) tiles.getChildAt(i)).getText();
        }
        return text;
    }

    static Intent assertOpens(Activity from, Class<?> to) {
        // Takes the next started intent from Robolectric's record and removes it, so repeated
        // calls see successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T build(Class<T> screen) {
        // setup runs the create, start and resume steps, so onCreate has built the views before a
        // test reads any field.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static SharedPreferences preferences() {
        // The same file and mode that TaskActivity reads the level from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }
}
