/*
 * Stand-in for the OpenTok Android SDK (not served here): PublisherKit.
 * Sends this device's camera and microphone into a session as one stream. The stand-in's camera
 * gives solid-colour frames (one colour per camera); the publisher's own view shows them while the
 * camera captures, and subscribers of its stream see them while video is published.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError opentokError);
    }

    private static final int FRONT_CAMERA_COLOUR = Color.rgb(70, 110, 160);
    private static final int BACK_CAMERA_COLOUR = Color.rgb(110, 150, 80);

    private final BaseVideoRenderer mRenderer;
    private PublisherListener mPublisherListener;
    private Stream mStream;
    private boolean mPublishAudio = true;
    private boolean mPublishVideo = true;
    private boolean mCapturing = true;
    boolean mFrontCamera = true;

    PublisherKit(Context context) {
        mRenderer = new BaseVideoRenderer(context);
        mRenderer.renderFrame(cameraFrameColour());
    }

    public void setPublisherListener(PublisherListener listener) {
        mPublisherListener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return mRenderer;
    }

    public View getView() {
        return mRenderer.getView();
    }

    /** The stand-in carries no sound; the flag is kept as the publisher's state. */
    public void setPublishAudio(boolean publishAudio) {
        mPublishAudio = publishAudio;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
        framesChanged();
    }

    /** The activity is back: the camera captures again. */
    public void onResume() {
        mCapturing = true;
        framesChanged();
    }

    void pauseCapture() {
        mCapturing = false;
        framesChanged();
    }

    void framesChanged() {
        mRenderer.renderFrame(cameraFrameColour());
        if (mStream != null) {
            mStream.framesChanged();
        }
    }

    private int cameraFrameColour() {
        if (!mCapturing) {
            return Color.BLACK;
        }
        return mFrontCamera ? FRONT_CAMERA_COLOUR : BACK_CAMERA_COLOUR;
    }

    /** What the stream carries: the camera's frames while video is published. */
    int sentFrameColour() {
        return mPublishVideo ? cameraFrameColour() : Color.BLACK;
    }

    PublisherListener getPublisherListener() {
        return mPublisherListener;
    }

    Stream getStream() {
        return mStream;
    }

    void attach(Stream stream) {
        mStream = stream;
    }

    void detach() {
        mStream = null;
    }
}
