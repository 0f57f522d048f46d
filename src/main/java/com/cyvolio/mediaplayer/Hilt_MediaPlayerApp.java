/*
 * Builds the app's singleton Dagger component on demand and injects MediaPlayerApp when the
 * application is created. The ApplicationComponentManager holds a supplier that builds the
 * singleton component with this application as its context module, and generatedComponent reads
 * the component through that manager. Because this class is a GeneratedComponentManagerHolder,
 * activities can reach the same component through the application.
 */
package com.cyvolio.mediaplayer;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MediaPlayerApp, written in the form Hilt generates: it builds the singleton component and
 * injects the application in onCreate.
 */
public abstract class Hilt_MediaPlayerApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerMediaPlayerApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MediaPlayerApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so code in a subclass onCreate that runs after its
    // super call sees injected fields.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag turns every call after the first into a no-op, so the component's injector runs
    // once per process.
    if (!injected) {
      injected = true;
      ((MediaPlayerApp_GeneratedInjector) generatedComponent()).injectMediaPlayerApp(UnsafeCasts.<MediaPlayerApp>unsafeCast(this));
    }
  }
}
