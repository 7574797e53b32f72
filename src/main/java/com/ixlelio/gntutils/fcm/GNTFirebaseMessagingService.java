package com.ixlelio.gntutils.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Subclasses must build the notification; this class does no filtering of its own.
 */
@SuppressWarnings("WeakerAccess, ununsed")
public abstract class GNTFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every received message is forwarded, whether it carries a notification payload, a data
        // payload or both.
        createDataNotification(remoteMessage);
    }

    /**
     * Dispatch notification that payload contains data.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    abstract protected void createDataNotification(RemoteMessage remoteMessage);
}
