/*
 * Stand-in for Google Play's billing service, which these machines do not have (billing services
 * are not rebuilt). It answers on the billing client's own IInAppBillingService.Stub as a store
 * would for a user who has bought nothing: billing is supported, nothing is owned, a purchase is
 * refused, nothing can be consumed and no product has details. It holds no paid state.
 */
package fi.renvafen.parallaxthree.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class UnpaidStore extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int ERROR = 6;
	private static final int ITEM_NOT_OWNED = 8;

	/** Lets the billing client's bindService reach this store. */
	public static void register(Application application) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", UnpaidStore.class.getName()), new UnpaidStore());
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private static Bundle nothingOwned() {
		Bundle bundle = response(OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// apiVersion and type are ignored, so every version and type counts as supported, while
		// Play refuses the ones it does not support.
		return OK;
	}

	@Override
	public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
		return OK;
	}

	@Override
	public int stub(int apiVersion, String packageName, String type) {
		return OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
		Bundle bundle = response(OK);
		bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// The bundle carries no BUY_INTENT, which Play adds beside RESPONSE_CODE 0 when a purchase
		// can go ahead.
		return response(ERROR);
	}

	@Override
	public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
			String type, String developerPayload) {
		return response(ERROR);
	}

	@Override
	public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
			String developerPayload, Bundle extraParams) {
		return response(ERROR);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		return nothingOwned();
	}

	@Override
	public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
			Bundle extraParams) {
		return nothingOwned();
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ITEM_NOT_OWNED;
	}
}
