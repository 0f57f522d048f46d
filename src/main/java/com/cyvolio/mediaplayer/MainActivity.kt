/*
 * Hosts the Compose UI and sends links and audio that other apps hand over to
 * ExternalAudioImportBridge. Intents arriving at launch (onCreate) and while the activity is
 * running (onNewIntent) both go through handleIncoming. handleIncoming extracts a URI and then
 * sorts it by scheme.
 */
package com.cyvolio.mediaplayer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import com.cyvolio.mediaplayer.cast.CastManager
import com.cyvolio.mediaplayer.data.ExternalAudioImportBridge
import com.cyvolio.mediaplayer.ui.AppRoot
import com.cyvolio.mediaplayer.ui.PlayerViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Filled in during super.onCreate by Hilt_MainActivity, so it is ready when handleIncoming
     * runs right after.
     */
    @Inject lateinit var importBridge: ExternalAudioImportBridge
    @Inject lateinit var castManager: CastManager

    /**
     * Created lazily on first access, through the Hilt factory that Hilt_MainActivity returns from
     * getDefaultViewModelProviderFactory.
     */
    private val vm: PlayerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handled before setContent, so the bridge already holds the offer when AppRoot first
        // composes.
        handleIncoming(intent)
        setContent { MaterialTheme { AppRoot(vm) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Uses the parameter; getIntent() still returns the intent that started the activity.
        handleIncoming(intent)
    }

    /**
     * Hands what another app gave us to the import bridge: an audio file, a share link of this app
     * (cyvolio://share/<musicId>) or an http(s) stream URL. AppRoot reacts to the pending value.
     */
    private fun handleIncoming(intent: Intent?) {
        intent ?: return
        // orEmpty lets startsWith run on an intent that has no MIME type.
        val type = intent.type.orEmpty()
        val uri: Uri? = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND ->
                if (type.startsWith("audio/")) intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                else intent.getStringExtra(Intent.EXTRA_TEXT)
                    ?.let { Regex("""(cyvolio://share/\S+|https?://\S+)""").find(it)?.value }
                    ?.let(Uri::parse)
            else -> null
        }
        uri ?: return
        when {
            uri.scheme == "cyvolio" && uri.host == "share" -> uri.lastPathSegment?.let(importBridge::offerTrackId)
            // Every other scheme, such as content or file, falls through to offerImport.
            uri.scheme == "http" || uri.scheme == "https" -> importBridge.offerStream(uri.toString())
            else -> importBridge.offerImport(uri)
        }
    }
}
