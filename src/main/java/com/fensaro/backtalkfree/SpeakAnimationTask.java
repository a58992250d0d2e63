/*
 * Plays a speaking animation with random sound effects, then restarts the idle animation.
 * onPreExecute starts the animation at frame 1 and shows talk.toastMessage when toasts are
 * enabled. doInBackground plays sounds separated by random pauses. finishSpeaking then clears
 * talking on the UI thread and starts a new IdleAnimTimer.
 */
package com.fensaro.backtalkfree;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.Random;

class SpeakAnimationTask extends AsyncTask<String, String, Void>{
    
    final BackTalk talk;

    @Override
	protected void onPreExecute() {
    	Log.i("BackTalk", "Launching Speak Anim #1");
		talk.animationFrame = 1;			
		talk.animationName = "SpeakAnimation";
		
		talk.runAnimation();
		
		if (talk.toastEnabled == true)
		{
			Toast toast = Toast.makeText(talk.getBaseContext(), talk.toastMessage, Toast.LENGTH_LONG);
			toast.show();
		}				
	}

	@Override
	protected Void doInBackground(String... params) {				
		
		int count = 1;
		Random rand = new Random();
		// The limit is redrawn at each check, between 15 and 34. Since count starts at 1, the loop
		// plays between 14 and 33 sounds.
		while (count < rand.nextInt(20) + 15)
		{
			Random rand2 = new Random();
			Random rand3 = new Random();
			// Sound index 0 to 70 and pause 0 to 499 milliseconds, each drawn per iteration.
			int sound= rand2.nextInt(71);
			int time = rand3.nextInt(500);
			float volume = 0.8f;
			
			try
			{
				EffectPlayer.play(sound, volume);
			}
			catch (Throwable t)
			{							
			}
			try
			{
				Thread.sleep(time);
			}
			catch (InterruptedException e)
			{
			}
			count++;
				
		}												
		
		return null;	

    }

     
    @Override
    protected void onPostExecute(Void result) {
    	finishSpeaking(result);
    }

	protected void finishSpeaking(Void result) {
    	// Runs on the UI thread after the loop: the talking ends, and the talk's idle timer
    	// reference is replaced.
    	talk.talking = false;
    	talk.idleTimer = new IdleAnimTimer(talk, 1L, 1L);
		talk.idleTimer.start();	
		
	}

	public SpeakAnimationTask(BackTalk talk) {
		this.talk = talk;
	}
}
