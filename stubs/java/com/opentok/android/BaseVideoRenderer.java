/*
 * Stand-in for the OpenTok Android SDK (not served here): BaseVideoRenderer.
 * Renders the frames of a publisher's camera or of a subscribed stream into a plain View. The
 * stand-in's video frames are solid colours (black: no video) of a 640x480 picture; the scale style
 * says whether a frame fits inside the view (the default, with black bars) or fills it (cropped).
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    private static final float FRAME_WIDTH = 640f;
    private static final float FRAME_HEIGHT = 480f;

    private final FrameView mView;
    private boolean mFill;
    private int mFrameColour = Color.BLACK;

    BaseVideoRenderer(Context context) {
        mView = new FrameView(context);
    }

    public void setStyle(String key, String value) {
        if (STYLE_VIDEO_SCALE.equals(key)) {
            mFill = STYLE_VIDEO_FILL.equals(value);
            mView.invalidate();
        }
    }

    View getView() {
        return mView;
    }

    void renderFrame(int colour) {
        mFrameColour = colour;
        mView.invalidate();
    }

    private class FrameView extends View {
        private final Paint mPaint = new Paint();

        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            if (mFrameColour == Color.BLACK || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            float scaleX = getWidth() / FRAME_WIDTH;
            float scaleY = getHeight() / FRAME_HEIGHT;
            float scale = mFill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            float width = FRAME_WIDTH * scale;
            float height = FRAME_HEIGHT * scale;
            float left = (getWidth() - width) / 2f;
            float top = (getHeight() - height) / 2f;
            mPaint.setColor(mFrameColour);
            canvas.drawRect(left, top, left + width, top + height, mPaint);
        }
    }
}
