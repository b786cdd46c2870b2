package com.valvinor.texas.iab;

import java.util.ArrayList;
import java.util.List;

/**
 * The owned in-app purchases found by a query.
 */
public class Inventory {
	private List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
