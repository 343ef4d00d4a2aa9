package bubbles.com;

import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Test helper: launches bubbleActivity under Robolectric as Android does and reaches bubbleview's
 * private state, so a test can set up a board and step the game itself.
 */
class Game {
    final ActivityController<bubbleActivity> controller;
    final bubbleActivity activity;
    final bubbleview view;

    Game() {
        controller = Robolectric.buildActivity(bubbleActivity.class).setup();
        activity = controller.get();
        view = (bubbleview) activity.findViewById(R.id.bubblesv);
    }

    /** The game thread that onResume starts through ResumeGameTask, once it is started. */
    Thread thread() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Thread t = (Thread) get("m_Gamethread");
            if (t != null && t.getState() != Thread.State.NEW) return t;
            Thread.sleep(10);
        }
        throw new AssertionError("game thread did not start");
    }

    /** Stops the game thread, so the test steps the view with updateGame. */
    Game paused() throws InterruptedException {
        thread();
        controller.pause();
        return this;
    }

    void close() throws InterruptedException {
        thread();
        controller.pause().stop().destroy();
    }

    Object get(String name) {
        try {
            Field f = bubbleview.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void set(String name, Object value) {
        try {
            Field f = bubbleview.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(view, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Bullet[][] cells() { return (Bullet[][]) get("m_Bullets"); }
    int rows() { return (Integer) get("Y_LINES"); }
    int columns() { return (Integer) get("m_bulletline"); }
    int cell() { return (Integer) get("m_cxBitmap"); }
    int score() { return (Integer) get("m_iGamePoints"); }
    boolean gameOver() { return (Boolean) get("m_bGameOver"); }
    Bullet ball(int i) { return ((Bullet[]) get("m_FireBall"))[i]; }

    void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Aims at (x, y), releases, and steps the game until the ball has landed. */
    void fire(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        for (int i = 0; i < 1000 && (Boolean) get("m_bFire"); i++) view.updateGame();
    }

    /** The colour id of colour index 1..6. */
    static int colour(int index) {
        int[] ids = new int[6];
        Bullet.getColorIds(ids);
        return ids[index - 1];
    }

    /** Column 7, under the cannon, filled down to the row above the last in colours 1 and 2. */
    int[][] columnAboveLastRow() {
        int[][] column = new int[rows() - 1][];
        for (int y = 0; y < column.length; y++) column[y] = new int[] {7, y, 1 + y % 2};
        return column;
    }

    /** Empties the board and fills the given cells, each as {column, row, colour index 1..6}. */
    void board(int[]... bubbles) {
        for (Bullet[] column : cells())
            for (Bullet b : column) if (b != null) b.clearBitmap();
        for (int[] b : bubbles) cells()[b[0]][b[1]].setResourceID(colour(b[2]));
    }
}
