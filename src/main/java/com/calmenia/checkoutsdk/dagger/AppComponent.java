package com.calmenia.checkoutsdk.dagger;

import com.calmenia.checkoutsdk.ui.generic.FragmentGeneric;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class, // Provides context.
        APIClientModule.class, // Provides api client, needs context.
        GooglePlacesAPIModule.class,
        BraintreeApiModule.class // Braintree api module.
})
public interface AppComponent {

  // Only FragmentGeneric can be injected; any other class needs its own inject method here.
  void inject(FragmentGeneric frag);

}
