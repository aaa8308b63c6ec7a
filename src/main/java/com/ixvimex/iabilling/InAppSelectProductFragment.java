/*
 * Reads a comma-separated list of area names from the hosting activity's intent, builds one SKU
 * per name and lists the matching products from InAppManager. If the manager is still querying
 * when the view is built, a ProductsReadyListener is installed as its purchaseCallback.
 * onDestroyView removes that listener only if it is still installed, so no other screen's listener
 * is cleared.
 */
package com.ixvimex.iabilling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanritix.LayoutIds;
import com.lanritix.ResourceIds;
import com.ixvimex.appconfig.AppConstants;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists the store products of the areas named in the products list extra, with their prices,
 * once the products query has ended. Choosing one opens its purchase screen.
 */
public final class InAppSelectProductFragment extends Fragment {

	private ListView listView;
	private String productsList;
	private ReadyListener readyListener;

	/**
	 * closes the chooser
	 */
	static void close(final InAppSelectProductFragment fragment) {
		fragment.getActivity().finish();
	}

	/**
	 * opens the purchase screen of the product and closes the chooser
	 */
	final void purchase(final Product product) {
		Intent intent = new Intent(getActivity(), InAppPurchaseProductActivity.class);
		intent.putExtra("com.ixvimex.iabbilling.product_info_string", product.sku);
		startActivity(intent);
		close(this);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productsList = getActivity().getIntent().getStringExtra("com.ixvimex.iabbilling.products_list_string");
		// A missing extra becomes the empty string, which split turns into one empty name rather
		// than none.
		if (productsList == null) {
			productsList = "";
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.gc_iab_titleslist, parent, false);
		listView = (ListView) v.findViewById(ResourceIds.listviewIabTitles);
		InAppManager manager = InAppManager.getInstance();
		// Checked here rather than in onCreate because showProducts writes to listView, which
		// exists only from the line above.
		if (manager.isQuerying()) {
			// the products arrive when the query ends
			readyListener = new ProductsReadyListener(this);
			manager.purchaseCallback = readyListener;
		} else {
			showProducts();
		}
		return v;
	}

	/**
	 * fills the list with the queried products of the listed areas; with none, one row says so
	 */
	final void showProducts() {
		ArrayList<String> skus = new ArrayList<String>();
		String[] names = productsList.split(",");
		for (int i = 0; i < names.length; i++) {
			// Names are lowercased but not trimmed. "Keys,Bahamas" gives gec.<simpleName
			// lowercased>.keys and gec.<simpleName lowercased>.bahamas, while a space after the
			// comma would stay in the SKU.
			skus.add("gec." + AppConstants.simpleName.toLowerCase() + "." + names[i].toLowerCase());
		}
		ArrayList<Product> shown = new ArrayList<Product>();
		Iterator it = InAppManager.getInstance().products.iterator();
		while (it.hasNext()) {
			Product product = (Product) it.next();
			// Rows follow the order of InAppManager.products, not the order of the names in the
			// extra.
			if (skus.contains(product.sku)) {
				shown.add(product);
			}
		}
		if (shown.isEmpty()) {
			// The single null item is the no-area row, which ProductListAdapter draws.
			shown.add(null);
		}
		listView.setAdapter(new ProductListAdapter(this, shown));
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		InAppManager manager = InAppManager.getInstance();
		if (readyListener != null && manager.purchaseCallback == readyListener) {
			manager.purchaseCallback = null;
		}
		readyListener = null;
	}
}
