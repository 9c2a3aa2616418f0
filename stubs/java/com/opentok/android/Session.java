/*
 * Stand-in for the OpenTok Android SDK (not served here): Session.
 * An in-process video service. Sessions of one application that connect with the same session id
 * form a room: a signal sent in the room reaches every connected session, the sender included
 * (with the sender's own Connection), and a stream published in the room is announced to every
 * other connected session. Every callback arrives on the main looper, as the SDK calls back on the
 * UI thread; the room itself is only changed there too.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError opentokError);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(context, apiKey, sessionId);
        }
    }

    // Connected sessions by session id, one set of rooms per application (that is, per process).
    private static final Map<Context, Map<String, List<Session>>> ROOMS = new WeakHashMap<>();

    private final Context mApplication;
    private final String mApiKey;
    private final String mSessionId;
    private SessionListener mSessionListener;
    private SignalListener mSignalListener;
    private Connection mConnection;
    private boolean mPaused;
    private final List<PublisherKit> mPublishers = new ArrayList<>();
    private final List<SubscriberKit> mSubscribers = new ArrayList<>();

    private Session(Context context, String apiKey, String sessionId) {
        mApplication = context.getApplicationContext();
        mApiKey = apiKey;
        mSessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        mSessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        mSignalListener = listener;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /** This session's own connection while connected, null otherwise. */
    public Connection getConnection() {
        return mConnection;
    }

    public void connect(final String token) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnection != null) {
                    return;
                }
                if (mApiKey == null || mApiKey.isEmpty()) {
                    error(OpentokError.ErrorCode.SessionConnectionFailed, "No API key to connect with.");
                    return;
                }
                if (mSessionId == null || mSessionId.isEmpty()) {
                    error(OpentokError.ErrorCode.SessionConnectionFailed, "No session id to connect to.");
                    return;
                }
                if (token == null || token.isEmpty()) {
                    error(OpentokError.ErrorCode.SessionConnectionFailed, "No token to connect with.");
                    return;
                }
                List<Session> room = room();
                mConnection = new Connection();
                room.add(Session.this);
                if (mSessionListener != null) {
                    mSessionListener.onConnected(Session.this);
                }
                // streams already published in the room
                for (Session other : new ArrayList<>(room)) {
                    if (other == Session.this) {
                        continue;
                    }
                    for (PublisherKit publisher : other.mPublishers) {
                        if (mSessionListener != null) {
                            mSessionListener.onStreamReceived(Session.this, publisher.getStream());
                        }
                    }
                }
            }
        });
    }

    public void disconnect() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnection == null) {
                    return;
                }
                List<Session> room = room();
                room.remove(Session.this);
                for (PublisherKit publisher : new ArrayList<>(mPublishers)) {
                    Stream stream = publisher.getStream();
                    publisher.detach();
                    dropFromRoom(room, stream);
                    if (publisher.getPublisherListener() != null) {
                        publisher.getPublisherListener().onStreamDestroyed(publisher, stream);
                    }
                }
                mPublishers.clear();
                for (SubscriberKit subscriber : mSubscribers) {
                    subscriber.getStream().removeSubscriber(subscriber);
                    subscriber.detach();
                }
                mSubscribers.clear();
                mConnection = null;
                if (mSessionListener != null) {
                    mSessionListener.onDisconnected(Session.this);
                }
            }
        });
    }

    public void sendSignal(final String type, final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnection == null) {
                    error(OpentokError.ErrorCode.SessionNotConnected, "Cannot send a signal: the session is not connected.");
                    return;
                }
                for (Session receiver : new ArrayList<>(room())) {
                    if (receiver.mSignalListener != null) {
                        receiver.mSignalListener.onSignalReceived(receiver, type, data, mConnection);
                    }
                }
            }
        });
    }

    public void publish(final PublisherKit publisher) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnection == null) {
                    error(OpentokError.ErrorCode.SessionNotConnected, "Cannot publish: the session is not connected.");
                    return;
                }
                Stream stream = new Stream(publisher);
                publisher.attach(stream);
                mPublishers.add(publisher);
                if (publisher.getPublisherListener() != null) {
                    publisher.getPublisherListener().onStreamCreated(publisher, stream);
                }
                for (Session other : new ArrayList<>(room())) {
                    if (other != Session.this && other.mSessionListener != null) {
                        other.mSessionListener.onStreamReceived(other, stream);
                    }
                }
            }
        });
    }

    public void subscribe(final SubscriberKit subscriber) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mConnection == null) {
                    error(OpentokError.ErrorCode.SessionNotConnected, "Cannot subscribe: the session is not connected.");
                    return;
                }
                mSubscribers.add(subscriber);
                subscriber.attach(Session.this);
                subscriber.getStream().addSubscriber(subscriber);
            }
        });
    }

    /** The activity goes to the background: subscribed video stops rendering and the camera stops. */
    public void onPause() {
        mPaused = true;
        for (PublisherKit publisher : mPublishers) {
            publisher.pauseCapture();
        }
        for (SubscriberKit subscriber : mSubscribers) {
            subscriber.render();
        }
    }

    /** The activity is back: subscribed video renders again (the publisher resumes with its own onResume). */
    public void onResume() {
        mPaused = false;
        for (SubscriberKit subscriber : mSubscribers) {
            subscriber.render();
        }
    }

    boolean isPaused() {
        return mPaused;
    }

    // The stream's publisher left: the other sessions of the room lose it.
    private static void dropFromRoom(List<Session> room, Stream stream) {
        stream.drop();
        for (Session other : new ArrayList<>(room)) {
            if (other.mSessionListener != null) {
                other.mSessionListener.onStreamDropped(other, stream);
            }
        }
    }

    private List<Session> room() {
        Map<String, List<Session>> rooms = ROOMS.get(mApplication);
        if (rooms == null) {
            rooms = new HashMap<>();
            ROOMS.put(mApplication, rooms);
        }
        List<Session> room = rooms.get(mSessionId);
        if (room == null) {
            room = new ArrayList<>();
            rooms.put(mSessionId, room);
        }
        return room;
    }

    private void error(OpentokError.ErrorCode code, String message) {
        if (mSessionListener != null) {
            mSessionListener.onError(this, new OpentokError(OpentokError.Domain.SessionErrorDomain, code, message));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
