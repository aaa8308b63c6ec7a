/*
 * Shows an account page in a WebView. The page defaults to the "WebAddress" argument. When shared
 * preferences hold an account id, a URL carrying that id is built instead, the title shows the
 * stored user name and the logout text is enabled. The hosting activity is held as a Callback
 * between onAttach and onDetach and is told onComplete on each pause.
 */
package com.lanritix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public final class LoginShareFragment extends Fragment{
	/**
	 * Filled from preferences in onCreateView; empty strings mean no account is stored.
	 */
	String accountId = new String();
    String accountUser = new String();
	SharedPreferences prefs;

	String pageUrl = new String();
	WebView webView;
	TextView logoutText;
    private ImageButton backButton;
    TextView titleText;
    private Callback accountListener;
    
    // Removes this fragment from the activity
    void onHostClick()
    {
    	// getActivity() must be non-null here, so this only works while the fragment is attached.
    	getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    	getActivity().getSupportFragmentManager().popBackStack();
    }
    
    
    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View x = inflater.inflate(LayoutIds.settings_loginshare, container, false);

    	prefs = getActivity().getSharedPreferences("com.ixvimex.mobileApp.prefs", Context.MODE_PRIVATE);

    	// getArguments() is null when no arguments were set, which makes this line throw; the
    	// fragment must be created with a bundle.
    	pageUrl = getArguments().getString("WebAddress");

		backButton = (ImageButton)x.findViewById(ResourceIds.imageButtonLoginBack);
		backButton.setOnClickListener(new HostClickListener(this));
		
		titleText = (TextView)x.findViewById(ResourceIds.TextViewLoginTitle);
		titleText.setText("Vendor " + getString(StringIds.account));
		
		logoutText = (TextView)x.findViewById(ResourceIds.TextViewLoginLogout);
		// Logout starts disabled and gray; it turns red and clickable only once a stored account
		// id is found below.
		logoutText.setClickable(false);
		logoutText.setTextColor(Color.GRAY);
		logoutText.setOnClickListener(new LogoutClickListener(this));

        accountId = prefs.getString("gecaccount_id", "");
        accountUser = prefs.getString("gecaccount_user", "");
		// An empty or absent id keeps the page taken from the arguments and leaves the title and
		// logout text as set above.
		if (!prefs.getString("gecaccount_id", "").equals(""))
		{
            String string = "";

            // The layer parameter is 1 for this one app type, compared ignoring case, and 2 for
            // any other.
            if(com.ixvimex.appconfig.AppConstants.appType.equalsIgnoreCase("TerraMap"))
            {
                    string = String.format("/MyTerraApp.html?GEC=%s&layer=%s", accountId, 1);
            }

            else
            {
                    string = String.format("/MyTerraApp.html?GEC=%s&layer=%s", accountId, 2);
            }
            
			pageUrl = "https://www.vendor.example" + string;
			
    		titleText.setText(accountUser);
    		logoutText.setClickable(true);
    		logoutText.setTextColor(Color.RED);
		}

    	webView = (WebView)x.findViewById(ResourceIds.webViewAccount);
    	// JavaScript and zoom are turned on before loadUrl, so they apply to the first page load.
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setSupportZoom(true);
    	webView.getSettings().setBuiltInZoomControls(true);
    	webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.loadUrl(pageUrl);
		
		return x;
		
	}
    
    
	@Override
	public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity passed to onAttach(Activity) must implement Callback; otherwise the cast fails.
        accountListener = (Callback) activity;
    }
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onPause() {
        super.onPause();
        
        // onComplete runs only while a listener is held; onDetach() clears it.
        if (accountListener!=null)
        	accountListener.onComplete();
        
        }
    
	@Override
	public final void onDetach()
	{
		super.onDetach();
		accountListener=null;
	}
}
