/*
 * Holds one product's queried details, plus the manager whose context provides the package name
 * used to shorten the SKU.
 */
package com.ixvimex.iabilling;

public final class Product {
	String sku;
	String title;
	String price;
	String description;
	final InAppManager manager;

	Product(final InAppManager manager, final String sku, final String title, final String price, final String description) {
		this.manager = manager;
		this.sku = sku;
		this.title = title;
		this.price = price;
		this.description = description;
	}
	/**
	 * returns the part of the sku following the last part of the package name
	 */
	final public String getShortSku() {
		// Example: with package "com.ixvimex.maps" and SKU "gec.maps.alps.x", simpleName is
		// "maps", and the text after "maps." is "alps.x".
		String simpleName = manager.context.getPackageName().split("\\.")[manager.context.getPackageName().split("\\.").length-1].toLowerCase();
		return sku.substring(sku.indexOf(simpleName)+simpleName.length()+1);
	}
}
