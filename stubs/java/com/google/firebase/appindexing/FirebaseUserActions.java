// Stand-in for Firebase App Indexing's FirebaseUserActions (com.google.firebase.appindexing), which no registry serves.
// The indexing service is not rebuilt: actions are only kept in this process.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the actions that have been started and not yet ended.
 */
public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private final List<Action> mActive = new ArrayList<>();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Action action) {
        mActive.add(action);
    }

    public synchronized void end(Action action) {
        mActive.remove(action);
    }
}
