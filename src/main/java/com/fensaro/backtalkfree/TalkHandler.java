/*
 * Runs on the looper of the thread that created it. For any message, it first releases and clears
 * the activity's audioEngine, then maps message.what to a title and warning pair shown through
 * DialogHelper.
 */
package com.fensaro.backtalkfree;

import android.os.Handler;
import android.os.Message;

// Releases the recorder and reports recording failures to the user.
class TalkHandler extends Handler 
{
    final BackTalk talk;

    TalkHandler(BackTalk talk)
    {
        this.talk = talk;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Releasing before the switch means every message, even one with an unlisted code, frees
        // the engine; nulling the field keeps a later message from releasing it again.
        if(talk.audioEngine != null)
        {
            talk.audioEngine.release();
            talk.audioEngine = null;
        }
        // Codes 4, 5, 9 and 10 show the same audio-record dialog; 6, 7 and 8 each have their own
        // dialog; any other code shows nothing.
        switch(message.what)
        {
        case 4:
            DialogHelper.showMessageDialog(talk, R.string.audiorecord_exception_title, R.string.audiorecord_exception_warning);
            break;

        case 5:
            DialogHelper.showMessageDialog(talk, R.string.audiorecord_exception_title, R.string.audiorecord_exception_warning);
            break;

        case 6:
            DialogHelper.showMessageDialog(talk, R.string.writer_out_of_space_title, R.string.writer_out_of_space_warning);
            break;

        case 7:
            DialogHelper.showMessageDialog(talk, R.string.unable_to_create_recording_title, R.string.unable_to_create_recording_warning);
            break;

        case 8:
            DialogHelper.showMessageDialog(talk, R.string.recording_exception_title, R.string.recording_exception_warning);
            break;

        case 9:
            DialogHelper.showMessageDialog(talk, R.string.audiorecord_exception_title, R.string.audiorecord_exception_warning);
            break;

        case 10:
            DialogHelper.showMessageDialog(talk, R.string.audiorecord_exception_title, R.string.audiorecord_exception_warning);
            break;
        }
    }
}
