/*
 * Creates the one AppComponent in Application.onCreate, before any activity is created, and
 * exposes it so that screens can inject themselves through getApplication().
 */
package com.calrelia.compareprices;

import android.app.Application;

import com.calrelia.compareprices.di.AppComponent;

public class ConApplication extends Application {

  private AppComponent appComponent;

  @Override
  public void onCreate() {
    super.onCreate();
    appComponent = new AppComponent(this);
  }

  public AppComponent getAppComponent() {
    return appComponent;
  }
}
