package com.cyvolio.mediaplayer.di

import android.content.Context
import android.content.SharedPreferences
import com.cyvolio.mediaplayer.auth.SessionBridge
import com.cyvolio.mediaplayer.auth.SessionResult
import com.cyvolio.mediaplayer.data.CyvolioMediaApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Networking toward the Cyvolio server, whose address is the "server_base_url" setting. */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /** The app settings, kept by provideRetrofit for AudiusModule, whose factory hands it no Context. */
    @Volatile
    internal var settings: SharedPreferences? = null

    /** Sends the signed-in user's token with every request; the session is read per request. */
    @Provides
    @Singleton
    fun provideOkHttpClient(sessionBridge: SessionBridge): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val session = sessionBridge.load()
                val request = chain.request()
                chain.proceed(
                    if (session is SessionResult.SignedIn) {
                        request.newBuilder().header("Authorization", "Bearer ${session.token}").build()
                    } else {
                        request
                    },
                )
            }
            .build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, @ApplicationContext context: Context): Retrofit {
        val prefs = context.getSharedPreferences("cyvolio_settings", Context.MODE_PRIVATE)
        settings = prefs
        return Retrofit.Builder()
            .baseUrl(baseUrl(prefs, "server_base_url", "http://localhost:8080/"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): CyvolioMediaApi = retrofit.create(CyvolioMediaApi::class.java)

    /** The setting, or [default] when unset, always ending in "/" as Retrofit wants. */
    fun baseUrl(prefs: SharedPreferences?, key: String, default: String): String =
        (prefs?.getString(key, null)?.takeIf { it.isNotBlank() } ?: default).let { if (it.endsWith("/")) it else "$it/" }
}
