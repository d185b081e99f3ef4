/*
 * Shows a guide page in a WebView, picked by a type string given to newInstance. newInstance
 * stores the type in the arguments bundle, and onCreateView adds it to the address as the type
 * query parameter before loading the page with JavaScript on.
 */
package com.prinelio.biddingmobile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.util.ThemeUtil;

public class GuideFragment extends LazyFragment {

    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept between onCreateView calls. Inflating, setting up the WebView and
        // loading the page happen only the first time; later calls return the same view with its
        // page already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide, container, false);

            webView = (WebView) rootView.findViewById(R.id.htmlwebview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            // The fragment must be created through newInstance. Without arguments, getArguments()
            // returns null and this line throws.
            String url = "https://wap.bidding.example/MobileHelp/Guide?type=" + getArguments().getString("type");
            if (!ThemeUtil.isSunMode(getActivity())) {
                url += "";
            }
            webView.loadUrl(url);
        }
        return rootView;
    }

    public static final GuideFragment newInstance(String type) {
        GuideFragment f = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }
}
