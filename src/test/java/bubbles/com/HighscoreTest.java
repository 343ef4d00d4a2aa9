/*
 * Drives the high score flow through the launched activity. A finished game or a direct
 * insertHighScore call opens a name dialog, the answer writes the entry to the activity's private
 * preferences under "scores", and a toast names the medal. The High score button opens a table
 * built from that store. Each test starts from a paused Game, so the board only moves when the
 * test calls updateGame. Dialogs and toasts are read back through Robolectric's shadows after the
 * main looper is idled, and list() turns table rows into "name level score" strings for whole-list
 * comparisons.
 */
package bubbles.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5 to 9: high score entry, list and storage, help and about, from the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
    /**
     * Replaced by the tests that relaunch the activity, so tearDown always closes the current one.
     */
    private Game game;

    @Before
    public void launch() throws InterruptedException {
        game = new Game().paused();
    }

    @After
    public void tearDown() throws InterruptedException {
        game.close();
    }

    private static void idle() {
        // Runs the main-looper work that Robolectric holds back, such as showing a dialog or
        // handling a click, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the name dialog that the last game over opened; null presses Cancel. */
    private void answer(String name) {
        // Only the latest alert dialog counts, so the caller must have just caused a game over or
        // an insertHighScore; the assertion fails when none is showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (name == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(dialog).getView()).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Lets the click's handling, the store write and the medal toast run before the test reads
        // them.
        idle();
    }

    private void enter(int score, String name) {
        // Calls the static entry point with a Hard level and no play, so any score can be placed.
        bubbleActivity.insertHighScore(score, R.string.lvl_hard);
        idle();
        answer(name);
    }

    private String medal() {
        // The medal text sits in the latest toast's custom layout, under the text id.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        return text.getText().toString();
    }

    /** Opens the list with the High score button and reads its rows. */
    private List<String> list() {
        game.activity.findViewById(R.id.pb_highscore).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Android runs onPrepareDialog before every showing; Robolectric's ShadowActivity runs it
        // only when it creates the dialog, so the test does Android's part (2 is DIALOG_HIGHSCORE).
        game.activity.onPrepareDialog(2, dialog);
        TableLayout table = (TableLayout) dialog.findViewById(R.id.highscoretable);
        List<String> rows = new ArrayList<>();
        // Starts at child 1, leaving out the first row; blank rows are skipped, so an empty table
        // gives an empty list.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // Joins the first three cells with spaces, giving for example "Ann Easy 70".
            String line = ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText()
                    + " " + ((TextView) row.getChildAt(2)).getText();
            if (!line.isBlank()) rows.add(line);
        }
        return rows;
    }

    private void close(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Presses OK or Clear inside the list dialog, and either one must dismiss it.
        dialog.findViewById(button.equals("OK") ? R.id.btn_ok : R.id.clear).performClick();
        assertFalse(dialog.isShowing());
    }

    private String stored() {
        // Entries read back as name,level,score joined by semicolons, highest first, as the
        // storage test shows.
        return game.activity.getPreferences(Context.MODE_PRIVATE).getString("scores", null);
    }

    @Test
    public void aGameEndingAbove50AsksTheNameAndStoresTheScoreWithAGoldMedal() {
        // Three colour-1 bubbles in row 0; the ball takes the middle one's colour, so the shot
        // clears them all and leaves the board empty.
        game.board(new int[] {6, 0, 1}, new int[] {7, 0, 1}, new int[] {8, 0, 1});
        game.ball(0).setResourceID(game.cells()[7][0].getRcID());
        // Aims straight up from the centre of the view; fire steps until the ball has landed.
        game.fire(game.view.getWidth() / 2, 150);
        assertTrue(game.gameOver());
        answer("Ann");
        // The 70 points are the same 10 + 15 + 20 + 25 that PlayTest checks; the level reads Easy
        // because the spinner starts on its second entry.
        assertEquals(game.activity.getString(R.string.goldmedal), medal());
        assertEquals(List.of("Ann Easy 70"), list());
    }

    @Test
    public void scoresGoInAtTheirPlaceWithTiesAfterOlderOnes() {
        enter(900, "A");
        enter(500, "B");
        // After A, B and C the list is 900, 500, 200, so D's 500 goes after the older B, in third
        // place, which earns bronze.
        enter(200, "C");
        enter(500, "D");
        assertEquals(game.activity.getString(R.string.bronzemedal), medal());
        // E's 700 takes second place behind A, which earns silver.
        enter(700, "E");
        assertEquals(game.activity.getString(R.string.silvermedal), medal());
        assertEquals(List.of("A Hard 900", "E Hard 700", "B Hard 500", "D Hard 500", "C Hard 200"), list());
    }

    @Test
    public void anEmptyNameCancelALowScoreOrAFullListStoreNothing() {
        // Neither an empty name nor Cancel stores anything, so the list stays empty.
        enter(300, "");
        enter(300, null);
        assertEquals(List.of(), list());
        close("OK");

        // Forgets earlier dialogs, so the null check below sees only what this game over opens.
        ShadowAlertDialog.reset();
        // A colour-3 ball lands in the last row under the alternating column, which ends the game
        // without any clear.
        game.board(game.columnAboveLastRow());
        game.ball(0).setResourceID(Game.colour(3));
        // The game ends on exactly 50, which is not above the mark, so no name is asked.
        game.set("m_iGamePoints", 50);
        game.fire(game.view.getWidth() / 2, 150);
        assertTrue(game.gameOver());
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Six entries, 600 down to 100, fill the list, so a 60 that ranks below them all opens no
        // dialog.
        for (int score = 600; score > 0; score -= 100) enter(score, "P" + score);
        ShadowAlertDialog.reset();
        bubbleActivity.insertHighScore(60, R.string.lvl_hard);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theListRefreshesOnEachOpeningAndClearEmptiesItAndTheStore() throws InterruptedException {
        // Seeds one entry before relaunching, so the new activity has to load it from the store.
        game.activity.getPreferences(Context.MODE_PRIVATE).edit().putString("scores", "X,Easy,500").commit();
        game.close();
        game = new Game().paused();
        assertEquals(List.of("X Easy 500"), list());
        close("OK");
        // An entry added after the list was shown must appear on the next opening, which is why
        // list() runs onPrepareDialog itself.
        enter(600, "B");
        assertEquals(List.of("B Hard 600", "X Easy 500"), list());
        close("Clear");
        // Clear leaves an empty string under the key, not a missing value.
        assertEquals("", stored());
        assertEquals(List.of(), list());
    }

    @Test
    public void scoresAreKeptAcrossActivitiesHighestFirstAndBadEntriesDropped() throws InterruptedException {
        enter(100, "A");
        enter(300, "B");
        // Once the activity is gone, the store must hold both entries, highest first.
        game.close();
        assertEquals("B,Hard,300;A,Hard,100", stored());

        game.activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putString("scores", "A,Hard,100;broken;C,Easy,200,9;B,Hard,300").commit();
        game = new Game().paused();
        assertEquals(List.of("B Hard 300", "A Hard 100"), list());
    }

    @Test
    public void helpOpensTheHelpDialog() {
        game.activity.findViewById(R.id.gamehelp).performClick();
        idle();
        // The help button's dialog must carry the help title, the help message and the app icon,
        // and its positive button must dismiss it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.activity.getString(R.string.help_title), shadowOf(dialog).getTitle().toString());
        assertEquals(game.activity.getString(R.string.help_msg), shadowOf(dialog).getMessage().toString());
        assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMenuAboutItemShowsTheCopyright() {
        Toolbar toolbar = (Toolbar) game.activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.about) != null);
        // Runs the about item straight from the toolbar menu, and the expected text is the latest
        // toast.
        toolbar.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals("Copyrights: Sample Author. V2.7", ShadowToast.getTextOfLatestToast());
    }
}
