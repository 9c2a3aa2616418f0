/*
 * Stand-in for the OpenTok Android SDK (not served here): SubscriberKit.
 * Receives one stream of a session and renders its frames into a plain view: the publisher's
 * frames while this session is subscribed, connected and not paused and the stream is still
 * published; black otherwise.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SubscriberKit {

    private final BaseVideoRenderer mRenderer;
    private final Stream mStream;
    private Session mSession;

    SubscriberKit(Context context, Stream stream) {
        mRenderer = new BaseVideoRenderer(context);
        mStream = stream;
    }

    public BaseVideoRenderer getRenderer() {
        return mRenderer;
    }

    public View getView() {
        return mRenderer.getView();
    }

    Stream getStream() {
        return mStream;
    }

    void attach(Session session) {
        mSession = session;
    }

    void detach() {
        mSession = null;
        render();
    }

    void render() {
        boolean showing = mSession != null && !mSession.isPaused() && mStream.isLive();
        mRenderer.renderFrame(showing ? mStream.frameColour() : Color.BLACK);
    }
}
