// Stand-in for the in-app billing service (not rebuilt here): it answers unpaid.
package com.jalriria.luvlingualearnspanishpro;

import android.content.Context;

/** Answers whether this user bought the app; only a test's own call to setPurchased buys. */
public class PurchaseChecker {

	private static boolean purchased;

	static void setPurchased(boolean value) {
		purchased = value;
	}

	public static boolean hasPurchased(Context context) {
		return purchased;
	}
}
