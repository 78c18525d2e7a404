/*
 * Shows one URL in an embedded WebView, with back, forward and open-in-browser controls and a
 * status icon for loading. newInstance stores the URL in the fragment arguments, onCreate reads it
 * back, and onCreateView builds the controls and starts the load. PageStatusClient then switches
 * the icon as each page starts and finishes.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.joanzapata.iconify.widget.IconTextView;

import app.core.AppException;
import ui.LayoutIds;
import ui.ViewIds;

public class WebViewFragment extends Fragment {

    private static String URL_ARG = "ARG_URL";

    String url;

    WebView webView;
    PageStatusClient client;
    IconTextView statusIcon;
    IconTextView openButton;

    public static WebViewFragment newInstance(String url) {

        Bundle args = new Bundle();

        args.putString(URL_ARG, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL must come from the arguments, so create the fragment with newInstance. Otherwise
        // onCreate throws.
        if(getArguments() == null || !getArguments().containsKey(URL_ARG))
            throw new AppException("Fragment requires url data");
        url = getArguments().getString(URL_ARG);

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutIds.webViewFragment, container, false);

        statusIcon = rootView.findViewById(ViewIds.statusIcon);
        openButton = rootView.findViewById(ViewIds.openButton);
        webView = rootView.findViewById(ViewIds.webView);
        client = new PageStatusClient();
        // The client is set before loadUrl, so the first page also updates the status icon.
        webView.setWebViewClient(client);

        WebSettings settings = webView.getSettings();
        // JavaScript is turned on for the pages loaded here. Pinch zoom is on, but the on-screen
        // zoom buttons are hidden.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.loadUrl(url);
        rootView.findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back and forward buttons do nothing when the WebView has no history in that
                // direction.
                if(webView.canGoBack())
                    webView.goBack();
            }
        });
        rootView.findViewById(ViewIds.forwardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoForward())
                    webView.goForward();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL the fragment was created with, not the page the user may have
                // navigated to since.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        return rootView;
	}

	/**
	 * Shows a spinning icon while a page loads and a still one when it finishes. These are Iconify
	 * tokens in the icon view's text.
	 */
	class PageStatusClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            statusIcon.setText("{md-cached}");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
            statusIcon.setText("{md-cached spin}");
		}
	}
}
