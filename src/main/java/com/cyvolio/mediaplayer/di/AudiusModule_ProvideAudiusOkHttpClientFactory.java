/*
 * Lets Dagger obtain the OkHttpClient made by AudiusModule, which takes no inputs; get() delegates
 * to the module's INSTANCE and throws if it returns null.
 */
package com.cyvolio.mediaplayer.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AudiusModule_ProvideAudiusOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideAudiusOkHttpClient();
  }

  public static AudiusModule_ProvideAudiusOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideAudiusOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(AudiusModule.INSTANCE.provideAudiusOkHttpClient());
  }

  /**
   * Initialized by the JVM on create()'s first call, so every caller shares one stateless factory.
   */
  private static final class InstanceHolder {
    private static final AudiusModule_ProvideAudiusOkHttpClientFactory INSTANCE = new AudiusModule_ProvideAudiusOkHttpClientFactory();
  }
}
