/*
 * Launches bubbleActivity the way Android does and checks the first screen. It looks at the level
 * spinner's seven entries in order with the second selected, the visible toolbar and buttons, and
 * a game view that fills its parent's width between the toolbar and the button bar. It also checks
 * a board whose first five rows are full, two loaded balls, and a game thread that ends on pause.
 */
package bubbles.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: Android launches bubbleActivity; this test run alone is how the app starts here. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Game game;

    @After
    public void tearDown() throws InterruptedException {
        // Skipped when the test failed before the activity was built.
        if (game != null) game.close();
    }

    @Test
    public void launchShowsLevelsBoardAndRunsTheGameThread() throws InterruptedException {
        game = new Game();
        bubbleActivity activity = game.activity;

        Spinner levels = (Spinner) activity.findViewById(R.id.spinner_nav);
        int[] order = {R.string.lvl_veryeasy, R.string.lvl_easy, R.string.lvl_medium, R.string.lvl_hard,
                R.string.lvl_threecolor, R.string.lvl_veryhard, R.string.lvl_standard};
        assertEquals(order.length, levels.getCount());
        for (int i = 0; i < order.length; i++)
            assertEquals(activity.getString(order[i]), levels.getItemAtPosition(i).toString());
        // Position 1 is the easy level, which is why HighscoreTest's first game is stored as Easy.
        assertEquals(1, levels.getSelectedItemPosition());
        for (int id : new int[] {R.id.toolbar, R.id.newgame, R.id.gamehelp, R.id.pb_highscore})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

        View toolbar = activity.findViewById(R.id.toolbar);
        View buttons = activity.findViewById(R.id.newgame);
        assertEquals(((View) game.view.getParent()).getWidth(), game.view.getWidth());
        // The view starts right under the toolbar and ends where the button bar begins.
        assertEquals(toolbar.getBottom(), game.view.getTop());
        assertEquals(((View) buttons.getParent()).getTop(), game.view.getBottom());

        Bullet[][] cells = game.cells();
        assertTrue(game.columns() > 10 && game.rows() > 5);
        for (int x = 0; x < game.columns(); x++)
            for (int y = 0; y < game.rows(); y++)
                assertEquals("cell " + x + "," + y, y < 5, cells[x][y].isVisible());
        assertNotEquals(0, game.ball(0).getRcID());
        assertNotEquals(0, game.ball(1).getRcID());
        assertTrue(game.get("m_Kanon") != null);

        // thread() waits until the game thread has left NEW, and pausing must then end it.
        Thread loop = game.thread();
        game.controller.pause();
        assertFalse(loop.isAlive());
    }
}
