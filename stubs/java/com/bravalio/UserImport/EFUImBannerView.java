package com.bravalio.UserImport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the house-ad banner and its purchase hook: a plain orange box in the banner's
 * place. There is no store here, so a purchase always answers unpaid and the banner stays.
 */
public class EFUImBannerView extends View {
	public EFUImBannerView(Context context, String bannerId) {
		super(context);
		setContentDescription(bannerId);
		setBackgroundColor(Color.rgb(255, 140, 0));
	}

	/** @return false: unpaid, nothing is bought */
	public static boolean OnPurchase(Activity activity) {
		return false;
	}
}
