/*
 * Base for child listeners on one database location: only additions reach handleEvent, while
 * changes, removals and moves are ignored. Whoever attaches it stores the location in
 * subscription, so detachListener can remove it.
 */
package app.board;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * Listens to the children of one location: each child added is handled once. A cancelled listener
 * resets.
 */
public abstract class DatabaseSubscriber implements ChildEventListener {
    public DatabaseReference subscription = null;

    public abstract void handleEvent(DataSnapshot event);

    @Override
    public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        handleEvent(snapshot);
    }

    @Override
    public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public final void onChildRemoved(DataSnapshot snapshot) {
    }

    @Override
    public final void onChildMoved(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        onReset();
    }

    public final void detachListener() {
        if(subscription != null) {
            subscription.removeEventListener(this);
            // Clearing subscription makes a second detachListener call do nothing.
            subscription = null;
        }
    }

    /**
     * Empty by default; since onCancelled is final, overriding this is the only way to react to a
     * cancelled listener.
     */
    public void onReset() { }
}
