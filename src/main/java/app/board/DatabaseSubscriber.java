package app.board;

public abstract class DatabaseSubscriber {
    public z7.d_2 subscription = null;

    public abstract void handleEvent(ha.d_2 event);

    /**
     * Clears subscription after detaching, so later calls do nothing.
     */
    public final void detachListener() {
        if(subscription != null) {
            z7.k_2 off = subscription;
            off.b(new e8.a_2(off.a, this, new j8.i_2(off.b, off.c)));
            subscription = null;
        }
    }

    public void onReset() { }
}
