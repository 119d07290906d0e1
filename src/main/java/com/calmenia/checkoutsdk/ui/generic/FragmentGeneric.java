/*
 * Runs a checkout form: it binds a User to the layout, fills address fields from Google Places
 * lookups while the user types, and starts Braintree Drop-in when checkout is clicked. The host
 * Activity is captured as the delegate in onAttach. onCreateView inflates the binding, creates the
 * User and injects the two APIs, and onActivityCreated then wires the autocomplete and copies the
 * arguments into the User. Typed text fills the dropdown with predictions; picking one starts a
 * details lookup that sets city, state, postal code and country. The Drop-in result reaches the
 * delegate in onActivityResult.
 */
package com.calmenia.checkoutsdk.ui.generic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.braintreepayments.api.dropin.DropInResult;
import com.calmenia.checkoutsdk.CheckoutSDK;
import com.calmenia.checkoutsdk.Constants;
import com.calmenia.checkoutsdk.adapter.ArrayAdapterNonFiltering;
import com.calmenia.checkoutsdk.model.User;
import com.calmenia.checkoutsdk.network.api.IGooglePlacesApi;
import com.calmenia.checkoutsdk.network.api.braintree.BraintreeApi;
import com.calmenia.checkoutsdk.network.client.VolleyListener;
import com.calmenia.checkoutsdk.network.model.GooglePlacesDetail;
import com.calmenia.checkoutsdk.network.model.GooglePlacesPrediction;
import com.calmenia.checkoutsdk.network.response.GooglePlacesDetailsResponse;
import com.calmenia.checkoutsdk.network.response.GooglePlacesPredictionsResponse;
import com.quicksilversoftware.digitalmemo.R;
import com.quicksilversoftware.digitalmemo.databinding.FragmentGenericBinding;

import java.util.List;

import javax.inject.Inject;

public class FragmentGeneric extends Fragment {

    /**
     * Implemented by the host Activity; a success of true arrives with the payment nonce, and
     * false arrives with a null nonce.
     */
    public interface BraintreeNonceDelegate {
        void onCheckoutCaptured(boolean success, String nonce);
    }

    /**
     * Stays null until onAttach; both result branches check it before calling it.
     */
    private BraintreeNonceDelegate delegate = null;

    @Inject
    IGooglePlacesApi googlePlacesAPI;

    @Inject
    BraintreeApi braintreeApi;

    private AutoCompleteTextView autoCompleteTextViewAddress;

    /**
     * Filled with whole prediction objects; the row text comes from
     * GooglePlacesPrediction.toString, which is the description.
     */
    private ArrayAdapter<GooglePlacesPrediction> autocompleteAddressAdapter;

    /**
     * Created in onCreateView and handed to the binding, so the layout and the setters below share
     * this one object.
     */
    private User user;

    public FragmentGeneric() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing amount only raises a toast; the fragment still loads, and pay later receives
        // null.
        if(getAmount() == null) {
            Toast.makeText(getActivity(), "Amount not set", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentGenericBinding fragmentGenericBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_generic, container, false);
        // A new User is made each time the view is created, so earlier form values are not carried
        // over.
        user = new User();
        fragmentGenericBinding.setUser(user);
        fragmentGenericBinding.setHandlers(this);
        // Injection runs here, before onActivityCreated, so a btClientToken argument read there
        // replaces the injected BraintreeApi.
        CheckoutSDK.getAppComponent().inject(this);
        return fragmentGenericBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must come first because setUpAddressAutoComplete uses the view field it sets.
        initViews();

        setUpAddressAutoComplete();

        // Each key is applied only when present, so absent keys leave the User as constructed; for
        // example, arguments holding just "city" set only the city.
        Bundle extras = getArguments();
        if(extras != null) {
            String value;
            value = extras.getString("first");
            if(value != null) {
                user.setFirstName(value);
            }
            value = extras.getString("last");
            if(value != null) {
                user.setLastName(value);
            }
            value = extras.getString("street");
            if(value != null) {
                user.setAddress(value);
            }
            value = extras.getString("city");
            if(value != null) {
                user.setCity(value);
            }
            value = extras.getString("state");
            if(value != null) {
                user.setState(value);
            }
            value = extras.getString("zipcode");
            if(value != null) {
                user.setPostalCode(value);
            }
            value = extras.getString("btClientToken");
            if(value != null) {
                braintreeApi = new BraintreeApi(value);
            }
            // Country is set to "US" whenever arguments exist, even if no address key is present;
            // without arguments it is not set here.
            user.setCountry("US");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews() {

        autoCompleteTextViewAddress = (AutoCompleteTextView) getView().findViewById(R.id.autocomplete_textview_address);
    }

    private void setUpAddressAutoComplete() {

        autocompleteAddressAdapter = new ArrayAdapterNonFiltering<>(getActivity(), android.R.layout.simple_dropdown_item_1line);

        autoCompleteTextViewAddress.setAdapter(autocompleteAddressAdapter);

        autoCompleteTextViewAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selecting a dropdown item rewrites the text; skipping that change keeps the
                // chosen description from starting another predictions request.
                if(autoCompleteTextViewAddress.isPerformingCompletion()) {
                    return;
                }

                updateAddressAutocomplete(s.toString());
            }

            private void updateAddressAutocomplete(String query) {

                // Shorter queries send nothing and leave the current suggestions in place.
                if(query.length() >= Constants.SDKProperties.AUTOCOMPLETE_THRESHOLD) {
                    getPredictions(query, new VolleyListener<GooglePlacesPredictionsResponse>() {
                        @Override
                        public void onResponse(GooglePlacesPredictionsResponse response) {
                            // Cleared first so that suggestions from an older query are not mixed
                            // in; a null response or a null list leaves the dropdown empty.
                            autocompleteAddressAdapter.clear();
                            if(response != null) {
                                List<GooglePlacesPrediction> predictions = response.getPredictions();
                                if(predictions != null) {
                                    for (GooglePlacesPrediction prediction : response.getPredictions()) {
                                        autocompleteAddressAdapter.add(prediction);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged, and the previous suggestions remain.
                            Log.d("PLACES", "error:" + error.getLocalizedMessage());
                        }
                    });
                }
            }
        });

        autoCompleteTextViewAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is the prediction added in onResponse; only its place id is sent on.
                GooglePlacesPrediction prediction = (GooglePlacesPrediction)adapterView.getItemAtPosition(position);
                getDetails(prediction.getPlaceId(), new VolleyListener<GooglePlacesDetailsResponse>() {
                    @Override
                    public void onResponse(GooglePlacesDetailsResponse response) {


                        // Only a non-null result with a non-null component list updates the User.
                        if(response.getResult() != null) {
                            GooglePlacesDetail details = response.getResult();
                            if(details.getAddressComponents() != null) {
                                for (GooglePlacesDetail.AddressComponent component : details.getAddressComponents()) {
                                    updateAddressComponents(response.getResult());

                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("PLACES", "error:" + error.getLocalizedMessage());
                    }
                });

            }
        });
    }

    /**
     * Each getter returns null when the place lacks that component type; for example, a place
     * without postal_code sets the postal code to null. The street address is left untouched.
     */
    private void updateAddressComponents(GooglePlacesDetail details) {
        user.setCity(details.getCity());
        user.setPostalCode(details.getPostalCode());
        user.setState(details.getState());
        user.setCountry(details.getCountry());
    }

    private void getPredictions(String autocompleterQuery, final VolleyListener<GooglePlacesPredictionsResponse> listener) {
        googlePlacesAPI.getPredictions(autocompleterQuery, listener);
    }

    private void getDetails(String placeId, final VolleyListener<GooglePlacesDetailsResponse> listener) {
        googlePlacesAPI.getDetails(placeId, listener);
    }

    /**
     * Falls back to the default currency when there are no arguments or no currency key.
     */
    private String getCurrency() {
        if(getArguments() == null) {
            return Constants.SDKProperties.DEFAULT_CURRENCY;
        }
        return getArguments().getString(Constants.Extras.CURRENCY, Constants.SDKProperties.DEFAULT_CURRENCY);
    }

    /**
     * Returns null when there are no arguments or no amount key, which onCreate reports with a
     * toast.
     */
    private String getAmount() {
        if(getArguments() == null) {
            return null;
        }
        return getArguments().getString(Constants.Extras.AMOUNT);
    }


    /**
     * Click handler reached through setHandlers(this); it uses whichever BraintreeApi is current,
     * either injected or built from btClientToken.
     */
    public void onClickCheckout(View view) {
        braintreeApi.pay(this, getCurrency(), getAmount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the request code used by BraintreeApi.pay is handled; results for other codes are
        // ignored.
        if (requestCode == BraintreeApi.REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Drop-in puts its result under this extra key; the nonce inside it is what
                    // the delegate receives.
                    DropInResult dropInResult = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");

                    if(delegate != null) {
                        delegate.onCheckoutCaptured(true, dropInResult.getPaymentMethodNonce().getNonce());
                    }

                    // The fragment removes itself only after the delegate has the nonce, and only
                    // on success.
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    break;
                // Cancelling sends no callback and keeps the form shown.
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    Exception error = (Exception)data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                    // The host is told the checkout failed; the form stays open for another try.
                    if(delegate != null) {
                        delegate.onCheckoutCaptured(false, null);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host Context must implement BraintreeNonceDelegate, or this cast throws
        // ClassCastException.
        delegate = (BraintreeNonceDelegate)context;
    }
}
