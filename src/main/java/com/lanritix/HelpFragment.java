package com.lanritix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Shows one help page in a WebView, with a title and a back button.
 */
public final class HelpFragment extends Fragment
{
    private WebView webView;
    private ImageButton backButton;
    private TextView titleView;

    /**
     * Creates the help view, sets its title and loads the help page given in the arguments.
     *
     * @return - the inflated layout view
     */
    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState)
    {

        View view = paramLayoutInflater.inflate(LayoutIds.settings_showhelp, paramViewGroup, false);

        // The address and title come from the WebAddress and Title keys of the arguments, so whoever creates
        // this fragment has to supply both.
        String address = getArguments().getString("WebAddress");
        String title = getArguments().getString("Title");

        this.backButton = ((ImageButton)view.findViewById(ResourceIds.imageButtonShowHelpBack));
        this.backButton.setOnClickListener(new HelpBackClickListener(this));
        this.titleView = ((TextView)view.findViewById(ResourceIds.imageButtonShowHelpTitle));
        this.titleView.setText(title);

        this.webView = ((WebView)view.findViewById(ResourceIds.webViewHelpSite));
        this.webView.loadUrl(address);


        return view;
    }

    @Override
    public final void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

    }
}
