/*
 * Hosts the bubble game view and its controls: a level spinner, plus buttons for a new game, help
 * and high scores. Spinner choices and new-game clicks go straight to the view. Pause and resume
 * are forwarded to the view as well. Dialogs use the managed showDialog flow, in which
 * onCreateDialog builds a dialog once per id and onPrepareDialog refreshes the high-score dialog
 * before each showing. A static self-reference lets game code call insertHighScore without holding
 * the activity, and that call posts the score entry onto the UI thread.
 */
package bubbles.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class bubbleActivity extends AppCompatActivity 
{
	private Spinner m_Spinner;
	private Button m_newGame, m_help, m_highscoreButton;
	private bubbleview m_bView;

	private Toolbar m_toolbar;
	
	private static final int DIALOG_HELP_MESSAGE = 1;
	private static final int DIALOG_HIGHSCORE = 2;
	private highscore m_highscore;
	
	/**
	 * Set at the end of onCreate; until then insertHighScore does nothing.
	 */
	private static bubbleActivity m_ballenbak;
	private int m_iLevelStringID, m_iHighscore;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);	     

        DisplayMetrics dm = new DisplayMetrics();
        bubbleActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_bView = (bubbleview) findViewById(R.id.bubblesv);
        
        m_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(m_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        
        m_newGame = (Button) findViewById(R.id.newgame);
    	m_Spinner = (Spinner) findViewById(R.id.spinner_nav);  
        
		m_help = (Button) this.findViewById(R.id.gamehelp);
		
		m_highscoreButton =  (Button) this.findViewById(R.id.pb_highscore);

	        // The spinner is optional, and the selected level's position is passed straight to the
	        // view.
	        if( m_Spinner != null)
	        {
	        	ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(this, R.array.gamelevel,R.layout.custom_spinner_item);
		        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_item);
                m_Spinner.setAdapter(spinnerArrayAdapter);

	            m_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        	{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) 
					{
	    	    	    m_bView.setGameLevel(pos); 
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
	            		
	            });
	            // Selects the second entry, so the listener passes position 1 to setGameLevel.
	            m_Spinner.setSelection(1);
	        }

	        
	        
	        m_newGame.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v) 
				{
					m_bView.newGame(); 
				}
	        });
	        
	        m_help.setOnClickListener(new View.OnClickListener()
	            {
	    			@Override
	    			public void onClick(View v)
	    			{
	    				showDialog(DIALOG_HELP_MESSAGE);
	    			}
	            });


	        
	        m_highscoreButton.setOnClickListener(new View.OnClickListener()
	            {
	    			@Override
	    			public void onClick(View v)
	    			{
	    				showDialog(DIALOG_HIGHSCORE);
	    			}
	            });
	        
	        // The high-score helper is created before the static self-reference is published, so
	        // insertHigh can use it.
	        m_highscore = new highscore(this);
	        m_ballenbak = this;
		}



		@Override
		public void onDestroy() 
		{
			super.onDestroy();
			
			if(m_highscore != null) m_highscore.onDestroy(this);
		}

		
		
		@Override
		protected void onPause() 
		{
			super.onPause();
			m_bView.pause();
		}

		
		
        @Override
        protected void onResume() 
        {
                super.onResume();
                // Resuming goes through an AsyncTask, so m_bView.resume() runs off the UI thread.
                new ResumeGameTask().execute();
        }
        
        
		private class ResumeGameTask extends AsyncTask<Void, Void, Void>
        {
                @SuppressLint("WrongThread")
				@Override
                protected Void doInBackground(Void ...unused) 
                {
                        m_bView.resume();
                        return null;
                }
        }
		
		
		 @Override
		protected void onPrepareDialog(int id, Dialog dialog) 
		 {
			 // Only the high-score dialog is refreshed before each showing, since onCreateDialog
			 // builds it just the first time.
			 if( id == DIALOG_HIGHSCORE)
			 {
				 m_highscore.onPrepareDialog(dialog);
			 }
		 }

		 
		 @Override
		protected Dialog onCreateDialog(int id) 
		 {
			Dialog diaRet = null;
			
			switch (id) 
			{
			case DIALOG_HELP_MESSAGE:		    
				diaRet = new AlertDialog.Builder(bubbleActivity.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.help_title)
				.setMessage(R.string.help_msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					// The handler is empty; the positive button only dismisses the dialog.
					public void onClick(DialogInterface dialog, int whichButton) 
				    {
				    }
				})
						.create();

				break;
                    
			case DIALOG_HIGHSCORE:	  
				diaRet = m_highscore.showHighscoreList(this);
				break;
				
			default:
				break;
			}
			
			return diaRet;
		 }

		 

		@Override
		public boolean onCreateOptionsMenu(Menu menu) 
		{
			MenuInflater mnuinfl = getMenuInflater();
			
			mnuinfl.inflate(R.menu.options_menu, menu);
			return true;
		}


		@Override 
		public boolean onPrepareOptionsMenu (Menu menu) 
		{
			return super.onPrepareOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			Context context = getApplicationContext();
			int iDur =  Toast.LENGTH_SHORT; 
			CharSequence text = "Copyrights: Sample Author. V2.7";

			switch(item.getItemId())
			{
				case R.id.about:
				{
					// Shows a fixed about text as a short toast.
					Toast.makeText(context, text, iDur).show();
					return true;
				}
			}
		// Menu items other than about are reported as not handled.
		return false;
		}

	public highscore getHighscoreInterface() { return m_highscore;}

	
	/**
	 * Reads the score and level string id that insertHighScore stored beforehand.
	 */
	private void insertHigh()
	{
		m_highscore.inputScore(
				m_ballenbak, 
				m_iHighscore,
				getString(m_iLevelStringID)
				);

	}
	
	
	public static void insertHighScore(int iHigh, int iLevelStringID)
	{
		if(m_ballenbak  == null) return;
		
		// Values are stored in fields before posting because the runnable reads them later; a
		// second call made before it runs overwrites them.
		m_ballenbak.m_iHighscore = iHigh;
		m_ballenbak.m_iLevelStringID = iLevelStringID;
		
		m_ballenbak.getParentActivity().runOnUiThread(
		new Runnable() 
		{
			@Override
			public void run()
			{	
				m_ballenbak.insertHigh();
			}
		});
	}
	
	public Activity getParentActivity()
	{ 
		return this; 
	}


}
