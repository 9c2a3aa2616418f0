/*
 * Shows a privacy policy page bundled with the app's assets inside a WebView and, while the
 * fragment is attached, asks the host activity to show its action bar with a home button and a
 * fixed title. The host is reached through FragmentInterface, which is held only between attach
 * and detach. The toolbar is set in onCreate and again on each resume, so coming back from another
 * screen restores this title.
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

public class PrivacyPolicyFragment extends Fragment {


    public static final String TAG = PrivacyPolicyFragment.class.getSimpleName();

    private FragmentInterface mFragmentInterface;

    private WebView mWebView;

    public PrivacyPolicyFragment() {
    }

    /**
     * The cast throws ClassCastException if the host does not implement FragmentInterface, so any
     * activity showing this fragment must implement it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragmentInterface = (FragmentInterface) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a toolbar update after detachment is skipped by the null check in
        // setToolbarTitle.
        mFragmentInterface = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle();
    }

    private void setToolbarTitle() {
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Privacy Policy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webview_terms_conditions);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // LOAD_NO_CACHE makes each load ignore cached copies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setSaveFormData(false);
        // Once a client is set, links the user follows are no longer handed to another app.
        mWebView.setWebViewClient(new WebViewController());
        mWebView.loadUrl("file:///android_asset/Privacy_App.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
    }


    private class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every followed URL itself, in place.
            return false;
        }
    }

}
