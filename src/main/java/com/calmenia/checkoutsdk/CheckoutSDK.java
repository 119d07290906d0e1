/*
 * Holds one process-wide AppComponent in a static field, which stays null until initDagger or
 * setAppComponent runs, so getAppComponent must not be called before one of them.
 */
package com.calmenia.checkoutsdk;

import android.app.Application;

import com.calmenia.checkoutsdk.dagger.AppComponent;
import com.calmenia.checkoutsdk.dagger.AppModule;
import com.calmenia.checkoutsdk.dagger.DaggerAppComponent;

public class CheckoutSDK {

  protected static AppComponent appComponent;

  public static AppComponent getAppComponent() {
    return appComponent;
  }

  public static void setAppComponent(AppComponent appComponent) {
    CheckoutSDK.appComponent = appComponent;
  }

  /**
   * Replaces any existing component with a new graph whose Context comes from the given
   * Application.
   */
  public static void initDagger(Application app) {
    appComponent = DaggerAppComponent.builder()
            .appModule(new AppModule(app))
            .build();
  }

}
