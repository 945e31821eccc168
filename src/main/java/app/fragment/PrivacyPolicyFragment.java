/*
 * Shows a fixed web page in this fragment's WebView and, when the hosting activity has a toolbar
 * title view, sets that title and gives it the bold asset font.
 */
package app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortano.modernurdudictionary.R;

public class PrivacyPolicyFragment extends Fragment {


    View rootView;

    // Shows the privacy policy page in a web view and sets the toolbar title.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        rootView = inflater.inflate(R.layout.frag_privacypolicy, null);
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        webView.loadUrl("https://privacy-policy.example/policy");
        // A failure here, such as a missing toolbar view or font asset, is printed, and the page
        // is still returned.
        try {
            TextView tx = (TextView) getActivity().findViewById(R.id.tv_toolbar);
            tx.setText("Privacy Policy");
            Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "font/boldp.ttf");
            tx.setTypeface(custom_font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
