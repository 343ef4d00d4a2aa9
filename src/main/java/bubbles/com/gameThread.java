/*
 * Repeatedly updates and then redraws the panel while the running flag is set, holding the surface
 * holder's lock for each pass.
 */
package bubbles.com;

import android.view.SurfaceHolder;

/**
 * Game loop: updates and draws the panel while running.
 */
class gameThread extends Thread 
{
	private bubbleview _panel;
	private boolean _run = false;
	private SurfaceHolder _surfaceHolder;
		
	public gameThread(SurfaceHolder surfaceHolder, bubbleview panel) 
	{
		_surfaceHolder = surfaceHolder;
		_panel = panel;
	}
		
	public void setRunning(boolean run) 
	{ 
		_run = run;
	}



	@Override
	public void run() 
	{  	    		 
		// Clearing the flag with setRunning(false) ends the loop after the current pass.
		while (_run) 
		{
			if (_surfaceHolder == null) break;
			
			synchronized (_surfaceHolder) 
			{
				_panel.updateGame();
				_panel.gamedraw();
			}
		}
	}
}
