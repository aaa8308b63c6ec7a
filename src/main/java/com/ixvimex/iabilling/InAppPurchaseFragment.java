/*
 * Shows one product's purchase screen and routes the purchase result back to it. onCreate finds
 * the product among the manager's last query results, using the SKU passed in the hosting
 * activity's intent. It stores that product as the manager's selected product and registers a
 * PurchaseResultHandler. onCreateView picks the "proversion" layout or the ordinary one and fills
 * in the title, the texts, the image and the buy button. onDestroy removes the handler, so a
 * result that arrives after the screen is gone shows no dialog.
 */
package com.ixvimex.iabilling;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritix.LayoutIds;
import com.lanritix.ResourceIds;
import com.lanritix.StringIds;
import com.ixvimex.appconfig.AppConstants;

import java.util.Iterator;

public final class InAppPurchaseFragment extends Fragment {

	private TextView titleView;
	private TextView descriptionView;
	private TextView description1View;
	private TextView description2View;
	private ImageView productImageView;
	Button buyButton;
	Product product;

	/**
	 * broadcasts the end of a purchase with its result
	 */
	static void broadcastPurchaseEnd(final InAppPurchaseFragment fragment, final String result) {
		Log.d("InAppPurchaseProductFmt", "Broadcasting message purhcase end");
		Intent intent = new Intent("Gec_Event_PurchaseEnd");
		if (result.equals("success")) {
			intent.putExtra("message", "Gec_Message_PurchaseSuccess");
		} else {
			intent.putExtra("message", "Gec_Message_PurchaseFailed");
		}
		// Uses the fragment's activity as the context, so it must be called while the fragment is
		// attached.
		android.support.v4.content.LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
		View v;
		
		// product stays null when the SKU is not among the manager's products; every use of it
		// below is guarded, and the ordinary layout is used.
		if (product != null && product.sku.contains("proversion")) {
			v = inflater.inflate(LayoutIds.gc_iab_purchase_pro, parent, false);
		} else {
			v = inflater.inflate(LayoutIds.gc_iab_purchase_product, parent, false);
		}
		titleView = (TextView) v.findViewById(ResourceIds.textViewProductPurchaseTitle);
		if (product != null) {
			titleView.setText(product.title);
		}
		descriptionView = (TextView) v.findViewById(ResourceIds.textViewProductPurchaseDescription);
		if (product != null) {
			descriptionView.setText(product.description);
		}
		if (product != null && product.sku.contains("proversion")) {
			description1View = (TextView) v.findViewById(ResourceIds.textViewProductDesc1);
			description2View = (TextView) v.findViewById(ResourceIds.textViewProductDesc2);
			// One app type gets its own pair of pro texts; every other type uses the general ones.
			if (AppConstants.appType.equals("TerraMap")) {
				description1View.setText(getString(StringIds.proversion_generallimitation_terra));
				description2View.setText(getString(StringIds.proversion_description_terra));				
			} else {
				description1View.setText(getString(StringIds.proversion_generallimitation));
				description2View.setText(getString(StringIds.proversion_description));
			}
		} else {
			productImageView = (ImageView) v.findViewById(ResourceIds.imageViewProductPurchase);
			Resources res = getResources();
	    	String packageName = getActivity().getPackageName();
	    	int drawableId = 0;
			if (product != null) {
		    	// The drawable is named after the short SKU with dots turned into underscores, so
		    	// "alps.x" becomes "alps_x"; getIdentifier returns 0 when no such drawable exists.
		    	drawableId = res.getIdentifier(product.getShortSku().replace('.', '_'), "drawable", packageName);
		    	productImageView.setImageResource(drawableId);
			}
		}
    	
    	buyButton = (Button) v.findViewById(ResourceIds.buttonProductPurchase);
    	buyButton.setOnClickListener(new BuyButtonListener(this));
		if (product != null) {
			String buttonText = getString(StringIds.in_app_no_purchase_buy_button)+ " " + product.price;
			buyButton.setText(buttonText);
		}
		return v;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InAppManager manager = InAppManager.getInstance();
    	String internalSkuCode = getActivity().getIntent().getStringExtra("com.ixvimex.iabbilling.product_info_string");
    	
    	Product prod = null;
    	Iterator it = manager.products.iterator();
    	while(it.hasNext()) {
    		Product itemProduct = (Product)it.next();
    		// This is an exact match on the full SKU, including the prefix that
    		// InAppManager.purchase added.
    		if (itemProduct.sku.equals(internalSkuCode)) {
    			prod = itemProduct;
    			break;
    		}
    	}
    	product = prod;
    	// PurchaseListener later compares the bought SKU with this selected product and calls back
    	// through the handler registered here.
    	InAppManager.getInstance().selectedProduct = product;
    	InAppManager.getInstance().purchaseListener = new PurchaseResultHandler(this);
	}
	
	@Override
	//Detach the purchase result listener
	public final void onDestroy() { 
		super.onDestroy();
    	InAppManager.getInstance().purchaseListener = null;
	}
}
