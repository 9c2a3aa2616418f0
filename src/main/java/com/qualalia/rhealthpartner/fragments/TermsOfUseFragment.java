/*
 * Shows the app's bundled terms page, loaded from its assets, in a WebView. It also sets the
 * host's action bar title and home button while visible. The host must implement
 * FragmentInterface, which is cast in onAttach and cleared in onDetach.
 */
package com.qualalia.rhealthpartner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;

public class TermsOfUseFragment extends Fragment {

    private WebView mWebView;
    private FragmentInterface mFragmentInterface;
    public static final String TAG = TermsOfUseFragment.class.getSimpleName();

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);
        mFragmentInterface = (FragmentInterface) context;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mFragmentInterface = null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so the interface is set; it is repeated in onResume to restore the
        // title after returning here.
        setToolbarTitle();
    }

    private void setToolbarTitle() {

        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Terms Of Use");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(final View view) {
        mWebView = (WebView) view.findViewById(R.id.webview_terms_conditions);
        // Settings apply before loadUrl so the first load uses them.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Together with the wide viewport, this zooms out so the page fits the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // LOAD_NO_CACHE reads the page afresh on each load instead of from the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setSaveFormData(false);
        mWebView.setWebViewClient(new WebViewController());
        // The page comes from the APK's assets folder, so it loads without a network.
        mWebView.loadUrl("file:///android_asset/TermsAndConditions.html");
    }

    @Override
    public void onResume() {

        super.onResume();
        setToolbarTitle();
    }


    private class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load tapped links itself instead of handing them to
            // another app.
            return false;
        }
    }
}
