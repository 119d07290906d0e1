package com.calmenia.checkoutsdk.network.api.braintree;

import android.app.Fragment;
import android.content.Intent;
import android.util.Log;

import com.braintreepayments.api.dropin.DropInRequest;

/**
 * This class is responsible for Braintree payment API access
 */
public class BraintreeApi {

    /**
     * Request code passed to startActivityForResult; FragmentGeneric.onActivityResult matches it
     * to pick out the Drop-in result.
     */
    public static final int REQUEST_CODE = 243;

    private String tokenizationKey;

    public BraintreeApi(String tokenizationKey) {
        this.tokenizationKey = tokenizationKey;
    }

    /**
     * Starts payment activity/Drop-in UI
     * @param fragment A fragment to be notified when payment is finished
     * @param currency The payment currency, not used
     * @param amount The payment amount, not used
     */
    public void pay(Fragment fragment, String currency, String amount) {

        // Only the token's length is logged, not its value.
        Log.d("cocos2d-x", "BT client token [" + tokenizationKey.length() + "]");
        String authString = "{\"authorizationFingerprint\":" + tokenizationKey +  ",\"configUrl\":\"test\"}";
        // The key is passed as the client token, and Android Pay, PayPal and Google Payment are
        // turned off in Drop-in.
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(tokenizationKey)
                .disableAndroidPay()
                .disablePayPal()
                .disableGooglePayment();
        Intent intent = dropInRequest.getIntent(fragment.getActivity());
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
