/*
 * Reacts to a shake by ending any listening state: it clears awaitingShake, stops the listen
 * player and cancels the talk and animation timers. It then picks a direction with equal odds and
 * plays one of five effects at random. After that it stops other sounds, calls vibrate with 100
 * and counts the gesture. Finally it stores the animation name with a repeat count of 1 and calls
 * startAnimation.
 */
package com.fensaro.backtalkfree;

import android.util.Log;

import java.util.Random;

// On shake, plays a random effect and launches a left or right fling animation.
class FlingAnimationLauncher
    implements OnShakeListener
{

    FlingAnimationLauncher(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onShake()
    {
        talk.awaitingShake = false;
        if(talk.isListening)
        {
            talk.isListening = false;
            if(talk.listenPlayer != null && talk.listenPlayer.isPlaying())
                talk.listenPlayer.stop();
        }
        // This second check also stops a playing listen player when isListening was already false.
        if(talk.listenPlayer != null && talk.listenPlayer.isPlaying())
            talk.listenPlayer.stop();
        // Cancelling both timers keeps their scheduled work from starting once the fling begins.
        if(talk.talkTimer != null)
            talk.talkTimer.cancel();
        if(talk.animationTimer != null)
            talk.animationTimer.cancel();
        // nextInt(10) yields 0-9, so values 5-9 (half the cases) choose the right fling, and 0-4
        // fall through to the left fling below.
        if((new Random()).nextInt(10) >= 5)
        {
            // nextInt(5) yields 0-4, and each single-value range test picks one effect, e.g. 2
            // plays 162; anything thrown by the player is swallowed so the fling still runs.
            int effect = (new Random()).nextInt(5);
            if(0 <= effect && effect <= 0)
                try
                {
                    EffectPlayer.play(160, 1.0F);
                }
                catch(Throwable throwable)
                {
                }
            else
            if(1 <= effect && effect <= 1)
                try
                {
                    EffectPlayer.play(161, 1.0F);
                }
                catch(Throwable throwable)
                {
                }
            else
            if(2 <= effect && effect <= 2)
                try
                {
                    EffectPlayer.play(162, 1.0F);
                }
                catch(Throwable throwable)
                {
                }
            else
            if(3 <= effect && effect <= 3)
                try
                {
                    EffectPlayer.play(163, 1.0F);
                }
                catch(Throwable throwable)
                {
                }
            else
            if(4 <= effect && effect <= 4)
                try
                {
                    EffectPlayer.play(164, 1.0F);
                }
                catch(Throwable throwable)
                {
                }
            // From here to the return, the steps match the left branch except for the log text and
            // the animation name.
            BackTalk.stopSounds();
            talk.vibrate(100);
            // Each fling bumps gestureCount; the animation always restarts at number 1 under the
            // chosen name.
            talk.gestureCount = 1 + talk.gestureCount;
            talk.isListening = false;
            if(talk.soundPlayer != null && talk.soundPlayer.isPlaying())
                talk.soundPlayer.stop();
            Log.i("BackTalk", "Launching FlingRight Anim #1");
            // The repeat count is reset to 1 and the name is chosen before startAnimation is
            // called, since it takes no arguments.
            talk.animationRepeatCount = 1;
            talk.animationName = "FlingRightAnimation";
            talk.startAnimation();
            return;
        }
        // Left branch: the same random effect choice as above, reached only when nextInt(10)
        // returned 0-4.
        int effect = (new Random()).nextInt(5);
        if(0 <= effect && effect <= 0)
            try
            {
                EffectPlayer.play(160, 1.0F);
            }
            catch(Throwable throwable)
            {
            }
        else
        if(1 <= effect && effect <= 1)
            try
            {
                EffectPlayer.play(161, 1.0F);
            }
            catch(Throwable throwable)
            {
            }
        else
        if(2 <= effect && effect <= 2)
            try
            {
                EffectPlayer.play(162, 1.0F);
            }
            catch(Throwable throwable)
            {
            }
        else
        if(3 <= effect && effect <= 3)
            try
            {
                EffectPlayer.play(163, 1.0F);
            }
            catch(Throwable throwable)
            {
            }
        else
        if(4 <= effect && effect <= 4)
            try
            {
                EffectPlayer.play(164, 1.0F);
            }
            catch(Throwable throwable)
            {
            }
        BackTalk.stopSounds();
        talk.vibrate(100);
        talk.gestureCount = 1 + talk.gestureCount;
        talk.isListening = false;
        if(talk.soundPlayer != null && talk.soundPlayer.isPlaying())
            talk.soundPlayer.stop();
        Log.i("BackTalk", "Launching FlingLeft Anim #1");
        talk.animationRepeatCount = 1;
        talk.animationName = "FlingLeftAnimation";
        talk.startAnimation();
    }

    final BackTalk talk;
}
