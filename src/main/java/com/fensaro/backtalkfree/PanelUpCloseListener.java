/*
 * When its drawer closes, resets the same control-panel handle to the up image, the counterpart of
 * the down image set on open.
 */
package com.fensaro.backtalkfree;

class PanelUpCloseListener
    implements android.widget.SlidingDrawer.OnDrawerCloseListener
{

    PanelUpCloseListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onDrawerClosed()
    {
        talk.controlPanelHandle.setBackgroundResource(R.drawable.controlpanel2up);
    }

    final BackTalk talk;
}
