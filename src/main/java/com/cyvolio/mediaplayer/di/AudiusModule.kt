package com.cyvolio.mediaplayer.di

import com.cyvolio.mediaplayer.data.AudiusApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Networking toward Audius, whose address is the "audius_base_url" setting; no session header. */
@Module
@InstallIn(SingletonComponent::class)
object AudiusModule {
    @Provides
    @Singleton
    @Named("audius")
    fun provideAudiusOkHttpClient(): OkHttpClient = OkHttpClient()

    /**
     * Its only user, MediaRepository, takes the server API first, so AppModule.provideRetrofit has
     * kept the settings by the time this runs.
     */
    @Provides
    @Singleton
    fun provideAudiusApiService(@Named("audius") client: OkHttpClient): AudiusApiService =
        Retrofit.Builder()
            .baseUrl(AppModule.baseUrl(AppModule.settings, "audius_base_url", "http://localhost:8081/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AudiusApiService::class.java)
}
