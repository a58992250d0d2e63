package com.fensaro.backtalkfree;

// Closes the control panel drawer when the side drawer opens.
class SideDrawerOpenListener
    implements android.widget.SlidingDrawer.OnDrawerOpenListener
{

    SideDrawerOpenListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    /**
     * Keeps one drawer open at a time: opening the side drawer closes the control panel.
     */
    @Override
    public void onDrawerOpened()
    {
        talk.controlPanel.close();
    }

    final BackTalk talk;
}
