/*
 * Stand-in for the OpenTok Android SDK (not served here): Stream.
 * What one publisher sends into a session: it has an id and the subscribers that
 * render it.
 */
package com.opentok.android;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Stream {

    private final String mStreamId = UUID.randomUUID().toString();
    private final PublisherKit mPublisher;
    private final List<SubscriberKit> mSubscribers = new ArrayList<>();

    Stream(PublisherKit publisher) {
        mPublisher = publisher;
    }

    public String getStreamId() {
        return mStreamId;
    }

    /** The colour of the frames the stream carries now; black when it carries no video. */
    int frameColour() {
        return mPublisher.sentFrameColour();
    }

    void addSubscriber(SubscriberKit subscriber) {
        mSubscribers.add(subscriber);
        subscriber.render();
    }

    void removeSubscriber(SubscriberKit subscriber) {
        mSubscribers.remove(subscriber);
    }

    /** The publisher left: the subscribers have nothing more to render. */
    void drop() {
        List<SubscriberKit> subscribers = new ArrayList<>(mSubscribers);
        mSubscribers.clear();
        for (SubscriberKit subscriber : subscribers) {
            subscriber.render();
        }
    }

    boolean isLive() {
        return mPublisher.getStream() == this;
    }

    /** The publisher's video changed: every subscriber renders the new frames. */
    void framesChanged() {
        for (SubscriberKit subscriber : mSubscribers) {
            subscriber.render();
        }
    }
}
