/*
 * Dagger module built around the Application it is given. It returns that Application wherever a
 * Context is injected, so consumers get the application context rather than an Activity's.
 */
package com.calmenia.checkoutsdk.dagger;

import android.app.Application;
import android.content.Context;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {

  private final Application application;

  public AppModule(Application application) {
    this.application = application;
  }

  /**
   * The application context, shared by every consumer.
   */
  @Provides
  @Singleton
  Context provideContext() {
    return application;
  }

}
