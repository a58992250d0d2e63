/*
 * When run, passes a.b and a.a to e.access$500.
 */
package com.flurry.android;

final class ad
    implements Runnable
{

    ad(t t1)
    {
        a = t1;
    }

    @Override
    public final void run()
    {
        e.access$500(a.b, a.a);
    }

    private t a;
}
