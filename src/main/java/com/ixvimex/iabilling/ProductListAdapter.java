/*
 * ArrayAdapter over the products chosen by showProducts. It reuses row views but rebinds both
 * texts and both click listeners on every call, so a recycled row never keeps its previous
 * product's handlers.
 */
package com.ixvimex.iabilling;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanritix.LayoutIds;
import com.lanritix.ResourceIds;
import com.lanritix.StringIds;

import java.util.List;

/**
 * Rows of the product chooser: title and price of a product, whose row and buy button start its
 * purchase. A null item is the row telling that no area can be purchased; it closes the chooser.
 */
final class ProductListAdapter extends ArrayAdapter<Product> {
	final InAppSelectProductFragment target;

	ProductListAdapter(final InAppSelectProductFragment target, final List<Product> products) {
		// The layout id given to super is never used to draw, because getView inflates its own
		// rows.
		super(target.getActivity(), LayoutIds.gc_iab_list_element, products);
		this.target = target;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// attachToRoot is false because the ListView adds the returned row itself.
			v = LayoutInflater.from(getContext()).inflate(LayoutIds.gc_iab_list_element, parent, false);
		}
		TextView titleView = (TextView) v.findViewById(ResourceIds.textViewIabElTitle);
		TextView priceView = (TextView) v.findViewById(ResourceIds.textViewIabElPrice);
		View line = v.findViewById(ResourceIds.layoutIabElemLine);
		View button = v.findViewById(ResourceIds.imageButtonIabElPurchase);
		Product product = getItem(position);
		if (product != null) {
			titleView.setText(product.title);
			priceView.setText(product.price);
			// The row and the buy button get separate listener objects for the same product.
			line.setOnClickListener(new BuyClickListener(this, product));
			button.setOnClickListener(new PurchaseClickListener(this, product));
		} else {
			titleView.setText(StringIds.in_app_no_purchasable_area_title);
			priceView.setText(StringIds.in_app_no_purchasable_area);
			// The placeholder row also gets two different listeners, one for the row and one for
			// the button.
			line.setOnClickListener(new CloseClickListener(this));
			button.setOnClickListener(new DismissClickListener(this));
		}
		return v;
	}
}
