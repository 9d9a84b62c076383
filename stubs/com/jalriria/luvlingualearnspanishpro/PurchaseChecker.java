package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;

/**
 * Stand-in for the in-app billing service, which is not rebuilt here. It answers unpaid; only a
 * test's own call to setPurchased makes a purchase.
 */
public class PurchaseChecker {

	private static boolean purchased;

	static void setPurchased(boolean value) {
		purchased = value;
	}

	public static boolean hasPurchased(Context context) {
		return purchased;
	}
}
