/*
 * Runnable that keeps the d passed in and, when run, hands it and its d and e fields to
 * d.access$7200.
 */
package com.baidu.b.a;

class e
    implements Runnable
{

    e(d d1)
    {
        a = d1;
    }

    @Override
    public void run()
    {
        d.access$7200(a, a.d, a.e);
    }

    final d a;
}
