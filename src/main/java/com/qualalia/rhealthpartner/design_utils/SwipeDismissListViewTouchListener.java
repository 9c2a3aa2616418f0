/*
 * Watches touches on a ListView and turns a mostly sideways drag of a row into a dismiss.
 * ACTION_DOWN finds the touched row and starts a VelocityTracker. ACTION_MOVE decides, once the
 * drag passes the touch slop, that this is a swipe; it then cancels the list's own handling and
 * moves and fades the row. ACTION_UP dismisses when the drag passed half the list width or was a
 * fast enough fling, and otherwise slides the row back. performDismiss then collapses the row, and
 * the callback gets together the positions of all rows whose animations overlapped.
 */
package com.qualalia.rhealthpartner.design_utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user swipe a ListView row sideways off the screen. When the row has slid out and
 * collapsed, the callback gets its position; the row views are then restored, so the row stays on
 * screen until the adapter's data no longer holds it.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    private ListView mListView;
    private OnDismissCallback mCallback;
    /**
     * Starts at 1 so the check at the top of onTouch fetches the real width. It is fetched again
     * on each touch while the list still reports 0 or 1 before layout.
     */
    private int mViewWidth = 1;

    private List<PendingDismissData> mPendingDismisses = new ArrayList<>();
    /**
     * Counts the slide-out and collapse sequences still running; positions wait in
     * mPendingDismisses until it falls back to 0.
     */
    private int mDismissAnimationRefCount = 0;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * Set to +mSlop or -mSlop and subtracted from the translation, so the row does not jump by the
     * slop when swiping starts. With slop 16 and deltaX 20, the row moves 4 px.
     */
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition;
    private View mDownView;
    /**
     * While true, new DOWN and MOVE events are ignored, but an UP or CANCEL still finishes a
     * gesture already started.
     */
    private boolean mPaused;

    /**
     * Receives the positions of the rows that were swiped away.
     */
    public interface OnDismissCallback {
        /**
         * @param reverseSortedPositions the adapter positions of the dismissed rows, highest first
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The fling threshold is sixteen times the system minimum, so only a quick flick dismisses
        // without a long drag.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // This one duration is used for the slide-back, the slide-out and the collapse.
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallback = callback;
    }

    private void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    /**
     * A scroll listener to set on the same ListView: swiping is off while the list scrolls, so a
     * scroll gesture is not taken for a swipe.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only TOUCH_SCROLL pauses swiping; both FLING and IDLE turn it back on.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }
                // Find the row under the finger.
                Rect rect = new Rect();
                int childCount = mListView.getChildCount();
                int[] listViewCoords = new int[2];
                // Raw screen coordinates minus the list's screen position give list-local
                // coordinates, the space that child hit rects use.
                mListView.getLocationOnScreen(listViewCoords);
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                for (int i = 0; i < childCount; i++) {
                    View child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }

                // A touch on no row, such as below the last one, creates no tracker, so the MOVE,
                // UP and CANCEL branches that follow all bail out.
                if (mDownView != null) {
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                // Returning false lets the list still receive the DOWN for its normal press and
                // scroll handling.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                if (mDownView != null && mSwiping) {
                    // Slide the row back.
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                resetTouchState();
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // With a width of 1080, a drag past 540 px either way dismisses, toward the side
                // of the drag.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && mSwiping) {
                    // A fling counts only in the direction the row was dragged.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // Here the side comes from the fling velocity. For example, deltaX -30 with
                    // velocityX -2500 dismisses left, while velocityX +2500 leaves dismiss false
                    // and the row slides back.
                    dismissRight = mVelocityTracker.getXVelocity() > 0;
                }
                // INVALID_POSITION means the list could not map the touched view to an adapter
                // position, so there is nothing to report.
                if (dismiss && mDownPosition != ListView.INVALID_POSITION) {
                    // Copied into locals because resetTouchState clears the fields long before the
                    // animation ends.
                    final View downView = mDownView;
                    final int downPosition = mDownPosition;
                    // Raised now and lowered when the collapse ends, so dismisses that overlap are
                    // reported in one callback.
                    ++mDismissAnimationRefCount;
                    mDownView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    performDismiss(downView, downPosition);
                                }
                            });
                } else if (mSwiping) {
                    // Not far or fast enough: slide the row back.
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                }
                resetTouchState();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // The drag must be mostly sideways. With slop 16 and deltaX 40, deltaY 15 starts a
                // swipe (15 < 20), but deltaY 25 does not.
                if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    // Keeps parent views, such as a scrolling container, from taking over the rest
                    // of the gesture.
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // Cancel the list's own handling (scroll, item press) of this gesture.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The pointer index bits are kept so the cancel applies to the same pointer as
                    // this move.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    mDownView.setTranslationX(deltaX - mSwipingSlop);
                    // Alpha is 1 - 2|deltaX|/width, clamped to 0..1. With a width of 1080, deltaX
                    // 270 gives 0.5, and any deltaX of 540 or more gives 0.
                    mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mViewWidth)));
                    // Consuming the move stops the list from scrolling under the swipe.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void resetTouchState() {
        // Both callers check for a non-null tracker first; the tracker is returned to the system
        // pool here.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }

    private class PendingDismissData implements Comparable<PendingDismissData> {
        int position;
        View view;
        /**
         * The row's layout height before the collapse, usually WRAP_CONTENT.
         */
        int layoutHeight;

        PendingDismissData(int position, View view, int layoutHeight) {
            this.position = position;
            this.view = view;
            this.layoutHeight = layoutHeight;
        }

        @Override
        public int compareTo(PendingDismissData other) {
            // Highest position first.
            return other.position - position;
        }
    }

    /**
     * Collapses the slid-out row; when the last running dismiss animation ends, reports all
     * pending positions at once and restores the row views.
     */
    private void performDismiss(final View dismissView, final int dismissPosition) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();

        // Animates the row's layout height from its current size down to 1 px.
        ValueAnimator animator = ValueAnimator.ofInt(dismissView.getHeight(), 1).setDuration(mAnimationTime);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                --mDismissAnimationRefCount;
                if (mDismissAnimationRefCount == 0) {
                    // Sorting puts the highest position first, as OnDismissCallback promises.
                    // Removing items in that order leaves the lower positions valid.
                    Collections.sort(mPendingDismisses);

                    int[] dismissPositions = new int[mPendingDismisses.size()];
                    for (int i = mPendingDismisses.size() - 1; i >= 0; i--) {
                        dismissPositions[i] = mPendingDismisses.get(i).position;
                    }
                    // These positions are the ones captured at touch down, before any of the batch
                    // was removed.
                    mCallback.onDismiss(mListView, dismissPositions);

                    // The list may still show these rows; put their views back as they were.
                    for (PendingDismissData pendingDismiss : mPendingDismisses) {
                        pendingDismiss.view.setAlpha(1f);
                        pendingDismiss.view.setTranslationX(0);
                        ViewGroup.LayoutParams params = pendingDismiss.view.getLayoutParams();
                        params.height = pendingDismiss.layoutHeight;
                        pendingDismiss.view.setLayoutParams(params);
                    }
                    // Emptied so the next batch starts fresh.
                    mPendingDismisses.clear();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The same LayoutParams object is changed and set again on each frame, so the list
                // lays the row out at the new height.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });

        // Recorded before start, so the saved height is the row's own layout value and not an
        // animated one.
        mPendingDismisses.add(new PendingDismissData(dismissPosition, dismissView, lp.height));
        animator.start();
    }
}
