/*
 * Builds the dependency graph at startup and exposes the injector it fills in, so Android
 * components can inject themselves through HasAndroidInjector.
 */
package com.welrovel.pakitulu;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import app.injection.AppComponent;

public class MyApplication extends Application implements HasAndroidInjector {

    public DispatchingAndroidInjector<Object> injector;

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent component = new AppComponent(this);
        // This call fills the injector field, and androidInjector returns null until it has run.
        component.inject(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }
}
