package com.c.a.a.a.b;

import com.c.a.a.a.c_2;

/**
 * Holds a visibility state from 1 to 4 and applies it to up to three views whose ids come from
 * d(), e() and f().
 */
public abstract class a_2 {
    private int a = 1;
    private boolean b = false;

    public void a(int status) {
        a = status;
    }

    public int a() {
        return a;
    }

    /**
     * State 1 hides all three views, and states 2, 3 and 4 show only the view from d(), e() or
     * f(). Any other state changes nothing.
     */
    public void a(c_2 holder) {
        switch (a) {
            case 1:
                a(holder, false);
                b(holder, false);
                c(holder, false);
                break;
            case 2:
                a(holder, true);
                b(holder, false);
                c(holder, false);
                break;
            case 3:
                a(holder, false);
                b(holder, true);
                c(holder, false);
                break;
            case 4:
                a(holder, false);
                b(holder, false);
                c(holder, true);
                break;
            default:
                break;
        }
    }

    private void a(c_2 holder, boolean visible) {
        holder.a(d(), visible);
    }

    private void b(c_2 holder, boolean visible) {
        holder.a(e(), visible);
    }

    private void c(c_2 holder, boolean visible) {
        int viewId = f();
        // this view is optional, an id of 0 means there is none
        if (viewId != 0) {
            holder.a(viewId, visible);
        }
    }

    /**
     * If there is no optional view (f() returns 0), this is always true and the flag is ignored.
     */
    public final boolean b() {
        return f() == 0 ? true : b;
    }

    public abstract int c();

    protected abstract int d();

    protected abstract int e();

    protected abstract int f();
}
