/*
 * When its drawer opens, switches the control-panel handle to the down image and closes the second
 * control panel.
 */
package com.fensaro.backtalkfree;

class PanelDownOpenListener
    implements android.widget.SlidingDrawer.OnDrawerOpenListener
{

    PanelDownOpenListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onDrawerOpened()
    {
        talk.controlPanelHandle.setBackgroundResource(R.drawable.controlpanel2down);
        talk.controlPanel2.close();
    }

    final BackTalk talk;
}
