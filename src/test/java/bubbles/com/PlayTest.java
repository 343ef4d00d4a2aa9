/*
 * Plays the bubble board through a paused Game. Tests lay out cells with board, load a ball
 * colour, aim with touch events and step updateGame until the shot lands, then read cells, score
 * and flags through reflection. centre and top aim straight up from the cannon at the lowest row,
 * so most shots climb column 7. Helpers build row 0, append cells and count colours. One test
 * renders a frame into a bitmap by giving the view a proxy surface holder. Level changes go
 * through the toolbar spinner, and New game goes through its button.
 */
package bubbles.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/** Jobs 2, 3 and 4: playing, the level spinner and New game, on the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private Game game;
    /**
     * top is 10 pixels above the bottom edge of the last row, so a touch there is still inside the
     * rows area and counts as aiming.
     */
    private int centre, top;

    @Before
    public void launch() throws InterruptedException {
        game = new Game().paused();
        centre = game.view.getWidth() / 2;
        top = game.rows() * game.cell() - 10;
    }

    @After
    public void tearDown() throws InterruptedException {
        game.close();
    }

    /** Row 0 filled with one colour, but for the given columns. */
    private int[][] rowZero(int colour, int... gaps) {
        // Sized as the columns minus the gaps, so the gaps must be distinct columns that lie on
        // the board.
        int[][] row = new int[game.columns() - gaps.length][];
        for (int x = 0, i = 0; x < game.columns(); x++)
            if (!contains(gaps, x)) row[i++] = new int[] {x, 0, colour};
        return row;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) if (v == value) return true;
        return false;
    }

    private int[][] plus(int[][] board, int[]... more) {
        // The result shares the inner cell arrays with both inputs and only appends the extra
        // references.
        int[][] all = java.util.Arrays.copyOf(board, board.length + more.length);
        System.arraycopy(more, 0, all, board.length, more.length);
        return all;
    }

    private Set<Integer> boardColours() {
        // Only visible cells count, so the set's size is the number of colours left on the board.
        Set<Integer> ids = new HashSet<>();
        for (Bullet[] column : game.cells())
            for (Bullet b : column) if (b != null && b.isVisible()) ids.add(b.getRcID());
        return ids;
    }

    private void chooseLevel(int position) {
        ((Spinner) game.activity.findViewById(R.id.spinner_nav)).setSelection(position);
        // Idles the looper so the activity has handled the new selection before the board is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int countRow(int row, int id) {
        int n = 0;
        // With id 0 this counts the empty cells of a row, as the later tests use it.
        for (int x = 0; x < game.columns(); x++) if (game.cells()[x][row].getRcID() == id) n++;
        return n;
    }

    @Test
    public void aimingFollowsTheTouchAndReleaseFiresTheLoadedBall() {
        // Row 0 is all colour 2 and the ball is colour 1, so the shot sticks below it with no
        // match.
        game.board(rowZero(2));
        game.ball(0).setResourceID(Game.colour(1));
        // Kept so the test can check that the waiting ball moves up into the loaded place.
        int waiting = game.ball(1).getRcID();

        game.touch(MotionEvent.ACTION_DOWN, 100, 150);
        game.touch(MotionEvent.ACTION_MOVE, 120, 160);
        // A move updates the aim x to the new touch and turns on the fire line.
        assertEquals(120, game.get("m_xTouch"));
        assertEquals(true, game.get("m_drawFireLine"));
        game.touch(MotionEvent.ACTION_UP, 120, 160);
        assertEquals(true, game.get("m_bFire"));
        int y = game.ball(0).getCenterY();
        game.view.updateGame();
        game.view.updateGame();
        // After two steps the ball must be higher on the screen, where y is smaller.
        assertTrue(game.ball(0).getCenterY() < y);
        for (int i = 0; i < 1000 && (Boolean) game.get("m_bFire"); i++) game.view.updateGame();

        // The shot adds one colour-1 cell in row 1, leaves row 0 whole, reloads the waiting ball
        // and scores nothing.
        assertEquals(1, countRow(1, Game.colour(1)));
        assertEquals(game.columns(), countRow(0, Game.colour(2)));
        assertEquals(waiting, game.ball(0).getRcID());
        assertEquals(0, game.score());
    }

    @Test
    public void threeOfAColourClearFor45AndACutOffIslandClearsToo() {
        // Column 7 lies under the cannon. (6,2) hangs from the group only; (2,1), (3,2), (2,3)
        // hang together from row 0 and stay.
        game.board(plus(rowZero(2), new int[] {6, 1, 1}, new int[] {8, 1, 1}, new int[] {6, 2, 3},
                new int[] {2, 1, 4}, new int[] {3, 2, 4}, new int[] {2, 3, 5}));
        // The ball lands at (7,1) between (6,1) and (8,1), so three bubbles clear for 45 at once,
        // while (6,2) hangs on until the next step.
        game.ball(0).setResourceID(Game.colour(1));
        game.fire(centre, top);
        assertEquals(45, game.score());
        assertFalse(game.cells()[7][1].isVisible());
        assertTrue(game.cells()[6][2].isVisible());

        // One more step drops the cut-off (6,2) for 10 more points, giving 55, while the colour-4
        // and colour-5 cluster stays.
        game.view.updateGame();
        assertFalse(game.cells()[6][2].isVisible());
        assertEquals(55, game.score());
        assertTrue(game.cells()[2][3].isVisible() && game.cells()[3][2].isVisible());
        assertFalse(game.gameOver());

        // A trace past the right border that meets a column filled to the last row gives up.
        int last = game.columns() - 1;
        // Fills the last column from row 2 down to the last row, alternating colours 3 and 4.
        int[][] column = new int[game.rows() - 2][];
        for (int y = 2; y < game.rows(); y++) column[y - 2] = new int[] {last, y, 3 + y % 2};
        game.board(plus(plus(rowZero(2), new int[] {6, 1, 1}, new int[] {8, 1, 1}), column));
        game.ball(0).setResourceID(Game.colour(1));
        game.fire(centre, top);
        game.view.updateGame();
        // Only the 45 for the clear is added and the column's bottom cell remains, so nothing
        // fell.
        assertEquals(55 + 45, game.score());
        assertTrue(game.cells()[last][game.rows() - 1].isVisible());
    }

    @Test
    public void theBallBouncesOffASideWallAndSticksUnderTheRows() {
        game.board(rowZero(2));
        game.ball(0).setResourceID(Game.colour(1));
        // Aiming at x 0 at row height sends the ball into the left wall.
        game.touch(MotionEvent.ACTION_DOWN, 0, top);
        game.touch(MotionEvent.ACTION_UP, 0, top);
        double x = centre, lowest = centre;
        boolean bounced = false;
        for (int i = 0; i < 1000 && (Boolean) game.get("m_bFire"); i++) {
            game.view.updateGame();
            double now = (Double) game.get("m_xPosition");
            // Any step that moves x back to the right after the start means the ball has come off
            // the wall.
            if (now > x) bounced = true;
            lowest = Math.min(lowest, now);
            x = now;
        }
        assertTrue(bounced);
        // The lowest x must reach within half a cell of the left edge.
        assertTrue(lowest <= game.cell() / 2);
        // Exactly one cell of row 1 is filled once the ball sticks.
        assertEquals(1, game.columns() - countRow(1, 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void aFlatShotLeftOfTheCannonStillRisesIntoTheRows() {
        // On the wide view the left end of the rows area is only a little above the loaded ball.
        game.board(rowZero(2));
        game.ball(0).setResourceID(Game.colour(1));
        // The rise from the loaded ball to the touch row, divided by the half width, stays under
        // 0.5 on the landscape view, so the shot is flat.
        assertTrue((double) (game.ball(0).getCenterY() - top) / centre < 0.5);
        game.fire(0, top);
        // The ball has landed rather than flying on, and it filled exactly one cell of row 1.
        assertEquals(false, game.get("m_bFire"));
        assertEquals(1, game.columns() - countRow(1, 0));
    }

    @Test
    public void aBallReachingTheTopSticksInRowZero() {
        // Row 0 has only column 7 empty, so a straight shot climbs that column and fills (7,0),
        // leaving row 1 untouched.
        game.board(rowZero(2, 7));
        game.ball(0).setResourceID(Game.colour(3));
        game.fire(centre, top);
        assertEquals(Game.colour(3), game.cells()[7][0].getRcID());
        assertEquals(game.columns(), countRow(1, 0));
    }

    @Test
    public void theGameEndsInTheLastRowOrWithAnEmptyTopRow() {
        game.board(game.columnAboveLastRow());
        game.ball(0).setResourceID(Game.colour(3));
        game.set("m_insertRowAfter", 1);
        game.fire(centre, top);
        // The ball lands in the last row of column 7, which ends the game; no clear happened, so
        // the clear-line flag stays false.
        assertEquals(Game.colour(3), game.cells()[7][game.rows() - 1].getRcID());
        assertTrue(game.gameOver());
        assertEquals(false, game.get("m_bGameOverClearLine"));
        // Fifty steps after game over leave (0,0) empty, and a further shot does not start a
        // flight.
        for (int i = 0; i < 50; i++) game.view.updateGame();
        assertFalse(game.cells()[0][0].isVisible());
        game.fire(centre, top);
        assertEquals(false, game.get("m_bFire"));

        // newGame followed by one step rebuilds the board before the test lays out its own cells.
        game.view.newGame();
        game.view.updateGame();
        game.board(new int[] {6, 0, 1}, new int[] {7, 0, 1}, new int[] {8, 0, 1});
        game.ball(0).setResourceID(Game.colour(1));
        game.fire(centre, top);
        // The ball and the three colour-1 bubbles score 10, 15, 20 and 25; the empty row 0 ends
        // the game with the clear-line flag set.
        assertEquals(10 + 15 + 20 + 25, game.score());
        assertTrue(game.gameOver());
        assertEquals(true, game.get("m_bGameOverClearLine"));
    }

    @Test
    public void shotsDropANewRowAndRaiseTheLevel() {
        game.board(rowZero(2));
        game.ball(0).setResourceID(Game.colour(1));
        game.set("m_insertRowAfter", 1);
        game.set("m_firetimes", 1);
        game.fire(centre, top);
        // After 21 steps the old row 0 sits in row 1, the new row 0 has no gaps, and the level is
        // 1.
        for (int i = 0; i < 21; i++) game.view.updateGame();
        assertEquals(game.columns(), countRow(1, Game.colour(2)));
        assertEquals(0, countRow(0, 0));
        assertEquals(1, game.get("m_gamelevel"));
        for (int i = 0; i < 21; i++) game.view.updateGame();
        // Another 21 steps raise the level to 2, and the shot counter reads 25.
        assertEquals(2, game.get("m_gamelevel"));
        assertEquals(25, game.get("m_firetimes"));
    }

    @Test
    public void touchesBelowTheRowsOrDuringAFlightFireNothing() {
        // A release below the rows area fires nothing.
        game.touch(MotionEvent.ACTION_UP, centre, top + 20);
        assertEquals(false, game.get("m_bFire"));
        game.touch(MotionEvent.ACTION_DOWN, 10, top);
        game.touch(MotionEvent.ACTION_UP, 10, top);
        int shots = (Integer) game.get("m_firetimes");
        game.view.updateGame();
        // A release while the first ball is still in flight leaves the shot count unchanged.
        game.touch(MotionEvent.ACTION_UP, 10, top);
        assertEquals(shots, game.get("m_firetimes"));
    }

    @Test
    public void threeColourLevelRecoloursTheBoardAndOthersPlaySix() {
        // A normal level fills the board with all six colours.
        assertEquals(6, boardColours().size());
        // Position 4 is the three-colour level, which recolours both the board and the two loaded
        // balls into three colours.
        chooseLevel(4);
        Set<Integer> three = boardColours();
        assertEquals(3, three.size());
        assertTrue(three.contains(game.ball(0).getRcID()) && three.contains(game.ball(1).getRcID()));

        // A clear makes the view collect the colours still in play.
        Bullet[][] cells = game.cells();
        // Gives (7,4)'s colour to its two neighbours and to the ball, so a straight shot makes at
        // least three of a kind; only a lower bound on the score is checked, because more may
        // fall.
        int id = cells[7][4].getRcID();
        cells[6][4].setResourceID(id);
        cells[8][4].setResourceID(id);
        game.ball(0).setResourceID(id);
        game.fire(centre, top);
        game.view.updateGame();
        assertTrue(game.score() >= 45);

        // Position 6 brings the board back to six colours.
        chooseLevel(6);
        assertEquals(6, boardColours().size());
    }

    @Test
    public void newGameResetsTheScoreAndRebuildsTheBoardOnTheNextStep() {
        game.board(new int[] {3, 0, 1});
        game.set("m_iGamePoints", 120);
        game.set("m_bGameOver", true);
        game.activity.findViewById(R.id.newgame).performClick();
        // New game zeroes the score and the game-over flag at once.
        assertEquals(0, game.score());
        assertFalse(game.gameOver());
        game.view.updateGame();
        // The board is rebuilt only by the next step, with the first five rows full and the rest
        // empty.
        for (int x = 0; x < game.columns(); x++)
            for (int y = 0; y < game.rows(); y++) assertEquals(y < 5, game.cells()[x][y].isVisible());
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(game.view.getWidth(), game.view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only lockCanvas returns something, the bitmap's canvas; every other holder method
        // returns null, and gamedraw then draws into the bitmap.
        game.set("m_surfaceHolder", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null));
        game.view.gamedraw();
        return bitmap;
    }

    private int drawn(int id) {
        Bitmap art = BitmapFactory.decodeResource(game.activity.getResources(), id);
        // The centre pixel of the decoded art is what a cell or ball should show at its own
        // centre.
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFrameDrawsBoardCannonBallsScoreAndGameOver() {
        // A touch down at the aim point makes the frame include the fire line.
        game.touch(MotionEvent.ACTION_DOWN, centre, top);
        Bitmap frame = frame();
        int w = frame.getWidth(), h = frame.getHeight(), cell = game.cell();
        int offset = (Integer) game.get("m_xBulletlineOffset");

        // Near the bottom-right corner only the background is drawn.
        assertEquals(drawn(R.drawable.background), frame.getPixel(w - 20, h - 30));
        for (int x = 0; x < game.columns(); x += 4)
            assertEquals(drawn(game.cells()[x][2].getRcID()), frame.getPixel(offset + x * cell + cell / 2, 2 * cell + cell / 2));
        int loaded = game.ball(0).getCenterY();
        assertEquals(drawn(game.ball(0).getRcID()), frame.getPixel(centre, loaded));
        assertEquals(drawn(game.ball(1).getRcID()), frame.getPixel(centre, game.ball(1).getCenterY()));
        // The pixel 60 pixels above the loaded ball's centre is expected to be pure blue.
        assertEquals(Color.BLUE, frame.getPixel(centre, loaded - 60));
        boolean fireLine = false;
        for (int x = centre + 3; x < centre + cell / 2; x++)
            fireLine |= frame.getPixel(x, (loaded + top) / 2) != drawn(R.drawable.background);
        assertTrue(fireLine);
        int red = 0;
        for (int x = 0; x < w / 2; x++)
            for (int y = loaded - cell; y < h; y++) if (frame.getPixel(x, y) == Color.RED) red++;
        assertTrue(red > 20);

        game.set("m_bGameOver", true);
        Bitmap over = (Bitmap) game.get("m_bmpGameOver");
        frame = frame();
        // With the flag set, the game-over art must show at the centre, its middle sitting 200
        // pixels plus half its height above the bottom.
        assertEquals(drawn(R.drawable.gameover), frame.getPixel(w / 2, h - 200 - over.getHeight() / 2));
    }
}
