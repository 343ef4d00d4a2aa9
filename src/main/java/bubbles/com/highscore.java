/*
 * Keeps a game's high-score list: the constructor loads it from the activity's private preferences
 * and sorts it by score, highest first. inputScore finds where a new score ranks and asks for a
 * name; only after the player confirms is the entry inserted and a medal shown for the top three
 * places. showHighscoreList builds the dialog, and onPrepareDialog fills its table from the list.
 * onDestroy writes the list back as one string, but only if an entry was added. clear reads
 * m_table, which is set only by showHighscoreList, so that method must run first.
 */
package bubbles.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class highscore
{
    int         m_iscore;
    /**
     * Rank index where the pending score will be inserted, set by inputScore and read later by the
     * name dialog's OK handler and by showTheMedal.
     */
    int 	m_ispot;
    private String	m_usr;
    TableLayout m_table;
    TableRow    m_tablerow;
    TextView    m_tview;
    Button      m_OKButton;
    Button      m_clearButton;
    private String      m_strgamelevel;

    private Activity 	m_pActivity;
    private Dialog 	m_dialog; // to show the highscore list
    private final int   MAX_ROWS = 6; // only six rows high score in table
    /**
     * Ordered by score, highest first; new entries are inserted at m_ispot, so that order holds
     * without sorting again.
     */
    private List<jScore> m_scoreList = new ArrayList<jScore>();
    /**
     * Set only when a named entry is added; onDestroy writes preferences only when this is true.
     */
    private boolean	m_bChanged = false;


    public highscore(Activity activity)
    {
        // read the high score list from preferences
        getTheHighScores(activity);
    }


    /**
     * The OK button just closes the dialog, while the clear button also empties the list, the
     * table rows and the stored string before closing.
     */
    public Dialog showHighscoreList(Activity activity)
    {
        m_dialog = new Dialog(activity);
        m_pActivity = activity; // keep activity
        View layout = m_pActivity.getLayoutInflater().inflate(R.layout.highscorelist, (ViewGroup)m_pActivity.findViewById(R.id.highscore_root));
        m_dialog.setContentView(layout);
        m_dialog.setTitle(R.string.highscore);
        m_dialog.setCancelable(true);
        
        Window window = m_dialog.getWindow();
        // Stretches the dialog to the full screen width so the three score columns have room.
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        m_table = (TableLayout) layout.findViewById(R.id.highscoretable);
        m_OKButton = (Button)layout.findViewById(R.id.btn_ok);
        m_clearButton = (Button)layout.findViewById(R.id.clear);
        m_OKButton.setOnClickListener(new OnClickListener() {			
		    public void onClick(View v) {
		    m_dialog.dismiss();    				
		    }
		});
	    m_clearButton.setOnClickListener(new OnClickListener() {			
		    public void onClick(View v) {
		    clear();
		    m_dialog.dismiss();    				
		    }
		});

        return m_dialog;
    }

    /**
     * Example: stored scores 900, 500, 500, 200 and a new score of 500 give cnt 3, because the
     * loop passes every entry that is greater than or equal to the new score. The new entry
     * therefore goes after existing ties.
     */
    public void inputScore(Activity activity, int score, String level)
    {
        int cnt = 0, listSize = 0;
        m_iscore = score;
        m_strgamelevel = level;
        
        // compare the score with the scores within the list
        listSize = m_scoreList.size();
        if (listSize > 0)
        {
            while (cnt < listSize && score <= m_scoreList.get(cnt).m_scorenumber)
        	cnt++;
        }
        // cnt >= 0 && cnt < MAX_ROWS => place found
        if (cnt >= 0 && cnt < MAX_ROWS)
        {
            m_ispot = cnt;
            getUserName(activity);
        }
    }

    //------- method for getting user name, that plays
    private void getUserName(Activity activity)
    {
        m_usr = "";
        m_pActivity = activity;
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.youbeat);
        alert.setMessage(R.string.entername);

        // Set an EditText view to get user input 
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        // The handler reads m_iscore, m_ispot and m_strgamelevel when OK is pressed, not when the
        // dialog is built, so those fields must not change while the prompt is open.
        alert.setPositiveButton(R.string.std_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    m_usr = input.getText().toString();
                    // An empty name stores nothing and leaves m_bChanged unchanged, so the score
                    // is dropped just as with Cancel.
                    if (m_usr.length() != 0)
                    { // building a score element of result
                        jScore score = new jScore(m_usr, m_iscore, m_strgamelevel);
                        m_scoreList.add(m_ispot, score);
                        m_bChanged = true;
                        showTheMedal(m_pActivity);
                    }
                }
            });

        alert.setNegativeButton(R.string.cancel,
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ;
            }});

        alert.show();
    }

    private void showTheMedal(Activity activity)
    {
        // Only places 0, 1 and 2 get a gold, silver or bronze medal toast; lower places end
        // silently.
        if (m_ispot >= 0 && m_ispot <= 2)
        {
    	    LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.medalview,
           (ViewGroup) activity.findViewById(R.id.toast_layout_root));
       
            ImageView image = (ImageView) layout.findViewById(R.id.image);
            TextView text = (TextView) layout.findViewById(R.id.text);
        
            String msg = "";
            // Because of the range check above, exactly one case runs.
            switch (m_ispot)
            {
                case 0:
                    image.setImageResource(R.drawable.goldmedal);
                    msg = activity.getString(R.string.goldmedal);
    	            break;
                case 1:
                    image.setImageResource(R.drawable.silvermedal);
                    msg = activity.getString(R.string.silvermedal);
    	            break;
                case 2:
                    image.setImageResource(R.drawable.bronsmedal);
                    msg = activity.getString(R.string.bronzemedal);
            }

            text.setText(msg);
            
            // The toast uses the inflated medal layout as its custom view, centred vertically on
            // the screen.
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            
            toast.show();
        }
    }

    //------- method for getting the highscores from SharedPreferences
    private void getTheHighScores(Activity ac)
    {
  /*  read all the highscores from the preferences
      and build a list with jScore objects */

        String slist;
        String[] entries;
        SharedPreferences sPref = ac.getPreferences(Context.MODE_PRIVATE);

        slist = (sPref.getString("scores", ""));
        if (slist != "")
        {
            // Entries are split on ";" and fields on ",", so a name containing either character
            // would not read back as three fields. Such an entry is skipped by the length check.
            entries = slist.split(";");
            for (int i=0; i<entries.length; i++)
            {
                String[] fields = entries[i].split(",");
                if (fields.length == 3)
                {
                    // Field order is name, level, score, matching what onDestroy writes. A score
                    // that is not an integer becomes 0 in jScore.
                    jScore score = new jScore(fields[0], fields[1], fields[2]);
                    m_scoreList.add(score);
                }
            }
        }
        // Sorting here makes inputScore's scan valid, since it assumes the list is in descending
        // order.
        bubbleSortList();
    }

    public void onDestroy(Activity activity) // Write all highscore list in one string
    {
        int cnt = 0;
  /*  read all the highscores of list and
  put it in the preferences by one string
  format "name,level,score;name,level,score;..." */

        int listSize = m_scoreList.size(); // number of list elements
        if (m_bChanged)
        { // write on program end, if list changed
            // Example: two entries give "Ann,easy,900;Bob,hard,500", with a separator only between
            // entries and none at the end.
            String sList = "";
            while(cnt < listSize)
            { // all list elements
                jScore score = m_scoreList.get(cnt);
                sList += score.getUsername();
                sList += ",";
                sList += (score.getGamelevel());
                sList += ",";
                if(cnt < listSize - 1) // not the last one
                {
                    sList += (score.getScore());
                    sList += ";";
                }
                else
                {
                    sList += (score.getScore());
                }
                cnt++;
            }
            // save the string in the shared prefences of the app:
            if (listSize > 0 && sList != "")
            { // only if list has elements and a string value

                SharedPreferences sPref = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putString("scores", sList);
                // commit writes synchronously, so the string is stored before this method returns.
                ed.commit(); // write it now physically
            }
        }
        // Dropping these references means a later clear leaves preferences untouched until
        // showHighscoreList sets an activity again.
        m_pActivity = null;

        m_dialog = null;
    }

    /**
     * Needs m_table from showHighscoreList. Row 0 is the header, so only rows from 1 onward are
     * blanked.
     */
    public void clear()
    {
        int cnt = m_table.getChildCount();
        TableRow row;
        m_scoreList.clear();

        for (int i = 1; i < cnt; i++) // index 0 is the table head
        {
            row = (TableRow) m_table.getChildAt(i);
	        ((TextView)row.getChildAt(0)).setText("");
	        ((TextView)row.getChildAt(1)).setText("");
	        ((TextView)row.getChildAt(2)).setText("");
        }
  
        // The stored list is emptied only while an activity is kept. showHighscoreList sets
        // m_pActivity, and onDestroy sets it to null.
        if (m_pActivity != null)
        {
            SharedPreferences preferences = m_pActivity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = preferences.edit();
            ed.putString("scores", "");
            ed.commit();
        }
    }

    public void onPrepareDialog(Dialog dialog)
    {
        int cnt = 0;
        int listSize = m_scoreList.size();
        View layout = dialog.findViewById(R.id.highscore_root);
        TableLayout table = (TableLayout)layout.findViewById(R.id.highscoretable);
        // The row count minus the header gives the number of data rows, which caps how many list
        // entries are shown.
        int pos = table.getChildCount() - 1; // last row in table to fill, index of row
  
        // cnt is incremented before getChildAt, so list entry i goes into table row i+1, past the
        // header. Example: five rows and three entries fill rows 1 to 3.
        while(cnt < pos && cnt < listSize)
        { // all list elements
            jScore score = m_scoreList.get(cnt++);
            TableRow tablerow = (TableRow)table.getChildAt(cnt);
            ((TextView)tablerow.getChildAt(0)).setText(score.getUsername()); // lineedit with name
            ((TextView)tablerow.getChildAt(1)).setText(score.getGamelevel()); // lineedit with level
            ((TextView)tablerow.getChildAt(2)).setText(score.getScore()); // number in to label
        }
    }


    /**
     * Holds one score as both text, for display and storage, and as an int, for ranking.
     */
    private class jScore{
        String m_username;
        String m_strScore;
        String m_gameLevel;
        public int m_scorenumber;


        /**
         * Guards the string constructor so that a corrupt stored score becomes 0 instead of
         * throwing.
         */
        private boolean isInteger(String input)
        {
        	try
        	{
        		Integer.parseInt( input );
        		return true;
        	}
        	catch( Exception e )
        	{
        		return false;
        	}
        }
        public jScore(String name, String level, String score)
        {
       	    m_username = name;
       	    m_strScore = score;
       	    m_gameLevel = level;
       	    if (isInteger(m_strScore))
       	    {
                m_scorenumber = Integer.parseInt(score);
       	    }
       	    else
       	    {
       	    	m_scorenumber = 0;
       	    }
        }
        /**
         * Used for new entries; it builds the text form of the score from the number so the two
         * always match.
         */
        public jScore(String name, int score, String level)
        {
       	    m_username = name;
       	    m_gameLevel = level;
       	    m_strScore = Integer.toString(score);
            m_scorenumber = score;
        }
        public String getUsername(){
            return m_username;
        }
        public String getScore(){
            return m_strScore;
        }
        public  String getGamelevel(){
            return m_gameLevel;
        }
        /**
         * Compares only the numeric score; names and levels play no part in the ordering.
         */
        public int compare (jScore score)
        {
            if (m_scorenumber > score.m_scorenumber)
                return 1;
            else if (m_scorenumber == score.m_scorenumber)
                return 0;
            else if (m_scorenumber < score.m_scorenumber)
                return -1;
            return 0;
        }
    }

    // method with bubble sort algorithm to sort the m_scoreList
    private void bubbleSortList()
    {
        int length = m_scoreList.size();
        // A list of zero or one entry is already sorted and is left untouched.
        if (length > 1)
        {
            boolean swapped;
            do
            {
                swapped = false;
                for (int cnt = 0; cnt < length-1; cnt++)
                {
                    jScore score1 = m_scoreList.get(cnt);
                    if (score1.compare(m_scoreList.get(cnt+1)) == -1)
                    {
                        jScore helpScore = m_scoreList.get(cnt);
                        m_scoreList.set(cnt, m_scoreList.get(cnt+1));
                        m_scoreList.set(cnt+1, helpScore);
                        swapped = true;
                    }
                }
            } while (swapped == true);
        }
    }
}
