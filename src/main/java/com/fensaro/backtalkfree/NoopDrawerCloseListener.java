/*
 * Drawer-close listener whose callback is empty, so closing the drawer triggers no extra work.
 */
package com.fensaro.backtalkfree;

class NoopDrawerCloseListener
    implements android.widget.SlidingDrawer.OnDrawerCloseListener
{

    NoopDrawerCloseListener(BackTalk backtalk)
    {
        talk = backtalk;
    }

    @Override
    public void onDrawerClosed()
    {
    }

    final BackTalk talk;
}
