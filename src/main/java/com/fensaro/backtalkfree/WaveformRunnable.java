/*
 * When run, starts a WaveformTask on the fixed file theVoice.wav, then marks the activity as not
 * listening and stops its listen player if it is playing.
 */
package com.fensaro.backtalkfree;

import android.util.Log;

class WaveformRunnable
    implements Runnable
{

    WaveformRunnable(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void run()
    {
        Log.i("BackTalk", (new StringBuilder("Processing Waveform: ")).append("theVoice.wav").toString());
        (new WaveformTask(talk)).execute(new String[] {
            "theVoice.wav"
        });
        talk.isListening = false;
        if(talk.listenPlayer != null && talk.listenPlayer.isPlaying())
            talk.listenPlayer.stop();
    }

    final BackTalk talk;
}
