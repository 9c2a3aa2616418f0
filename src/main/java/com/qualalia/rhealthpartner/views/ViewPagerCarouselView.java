package com.qualalia.rhealthpartner.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualalia.rhealthpartner.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Banner carousel of the home screen: one page per image url, moving on to the next page (and
 * from the last back to the first) at a fixed interval.
 */
public class ViewPagerCarouselView extends FrameLayout {

    private ViewPager mViewPager;
    private Handler mHandler = new Handler();
    private long mInterval;

    private Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            int count = mViewPager.getAdapter().getCount();
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public ViewPagerCarouselView(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_pager_carousel, this, true);
        mViewPager = findViewById(R.id.carousel_view_pager);
    }

    /**
     * Shows the banners, one page each, and starts moving every interval milliseconds. With no
     * banners the carousel is hidden.
     */
    public void setData(FragmentManager fragmentManager, ArrayList<String> bannerUrls, long interval) {
        mInterval = interval;
        // A copy, so that the caller refilling its list cannot change the pages behind the pager.
        mViewPager.setAdapter(new BannerPagerAdapter(fragmentManager, new ArrayList<>(bannerUrls)));
        if (bannerUrls.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mHandler.postDelayed(mAutoScroll, interval);
        }
    }

    /**
     * Stops the automatic page change.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(mAutoScroll);
    }

    /**
     * Once the view leaves the window (its screen was replaced) the pages must not move any more,
     * since new pages would be added to a pager that is no longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        onDestroy();
        super.onDetachedFromWindow();
    }

    private static class BannerPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> mBannerUrls;

        BannerPagerAdapter(FragmentManager fragmentManager, ArrayList<String> bannerUrls) {
            super(fragmentManager);
            this.mBannerUrls = bannerUrls;
        }

        @Override
        public Fragment getItem(int position) {
            return BannerFragment.newInstance(mBannerUrls.get(position));
        }

        @Override
        public int getCount() {
            return mBannerUrls.size();
        }
    }

    /**
     * One banner page: the image at the "url" argument.
     */
    public static class BannerFragment extends Fragment {

        static BannerFragment newInstance(String url) {
            BannerFragment fragment = new BannerFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(getArguments().getString("url")).into(imageView);
            return imageView;
        }
    }
}
