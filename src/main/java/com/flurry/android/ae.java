/*
 * When run, branches on the string given at construction. A non-null string goes to am.access$300,
 * then b.c.a is called. A null string builds a message naming b.a for o.d and am.access$400.
 */
package com.flurry.android;

final class ae
    implements Runnable
{

    ae(r r1, String s)
    {
        b = r1;
        a = s;
    }

    @Override
    public final void run()
    {
        if(a != null)
        {
            am.access$300(b.d, b.b, a);
            b.c.a(new x((byte)8, b.d.i()));
            return;
        } else
        {
            String s = (new StringBuilder("Unable to launch in app market: ")).append(b.a).toString();
            o.d(am.a, s);
            am.access$400(b.d, s);
            return;
        }
    }

    private r b;
    private String a;
}
