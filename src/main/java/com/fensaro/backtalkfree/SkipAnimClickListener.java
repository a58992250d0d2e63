/*
 * Handles the skip button during an animation. It swaps the animation view to a looping motionless
 * animation, pauses both media players, cancels the animation timer and stops the last effect. It
 * then hides the skip button and hands control to continueAfterAnimation with animationSkipped
 * set.
 */
package com.fensaro.backtalkfree;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

class SkipAnimClickListener
    implements android.view.View.OnClickListener
{

    SkipAnimClickListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onClick(View view)
    {
        talk.isListening = false;
        try
        {
            ImageView imageview = (ImageView)talk.findViewById(R.id.simple_anim);
            imageview.setBackgroundResource(R.anim.motionless_anim);
            talk.animationDrawable = (AnimationDrawable)imageview.getBackground();
            // Sums each frame's duration to get one cycle's length, e.g. 3 frames of 100 ms give
            // 300 ms, which is added to the running totalAnimationTime.
            long frameTime = 0L;
            for(int j = 0; j < talk.animationDrawable.getNumberOfFrames(); j++)
                frameTime += talk.animationDrawable.getDuration(j);

            talk.totalAnimationTime = frameTime + talk.totalAnimationTime;
            talk.animationDrawable.setOneShot(false);
            talk.animationDrawable.start();
        }
        catch(OutOfMemoryError e)
        {
            // A failure while loading the frames is only logged, so the players, the timer and the
            // button are still handled below.
            Log.e("BackTalk", "Device Out of Memory - SkipBtn");
        }
        catch(Exception exception)
        {
            Log.e("BackTalk", "Animation Exception Error");
        }
        if(talk.soundPlayer != null && talk.soundPlayer.isPlaying())
            talk.soundPlayer.pause();
        if(talk.listenPlayer != null && talk.listenPlayer.isPlaying())
            talk.listenPlayer.pause();
        if(talk.animationTimer != null)
            talk.animationTimer.cancel();
        try
        {
            EffectPlayer.stop(BackTalk.lastSound);
        }
        catch(Throwable throwable) { }
        ((Button)talk.findViewById(R.id.SkipAnim)).setVisibility(View.GONE);
        talk.animationSkipped = true;
        talk.continueAfterAnimation();
    }

    final BackTalk talk;
}
