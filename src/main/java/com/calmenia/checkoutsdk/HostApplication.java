/*
 * Builds the SDK dependency graph as soon as the application process is created.
 */
package com.calmenia.checkoutsdk;

import android.app.Application;

public class HostApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    CheckoutSDK.initDagger(this);
  }
}
