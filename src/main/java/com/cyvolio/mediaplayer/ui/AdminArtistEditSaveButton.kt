package com.cyvolio.mediaplayer.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.cyvolio.mediaplayer.data.ArtistDto

/**
 * Lazy list item for the full-width save button. A click sends the artist id together with the
 * current name, bio and message.
 */
internal class AdminArtistEditSaveButton(
    private val vm: PlayerViewModel,
    private val artist: ArtistDto,
    private val name: MutableState<String>,
    private val bio: MutableState<String>,
    private val message: MutableState<String>,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C493@19878L55,492@19840L225:AdminArtistsScreen.kt#y1eqrk")
        // Skip when the inputs are unchanged and the composer allows skipping.
        if (changed and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(172310264, changed, -1, "com.cyvolio.mediaplayer.ui.AdminArtistEditScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AdminArtistsScreen.kt:492)")
            }
            val vm = this@AdminArtistEditSaveButton.vm
            val artist = this@AdminArtistEditSaveButton.artist
            val name = this@AdminArtistEditSaveButton.name
            val bio = this@AdminArtistEditSaveButton.bio
            val message = this@AdminArtistEditSaveButton.message
            composer.startReplaceGroup(-1203423727)
            sourceInformation(composer, "CC(remember):AdminArtistsScreen.kt#9igjgp")
            // Any changed capture invalidates the cached click handler. Dropping one of these five
            // checks could leave a handler that saves to a stale artist or view model.
            val invalid = composer.changedInstance(vm) or composer.changedInstance(artist) or composer.changed(name) or composer.changed(bio) or composer.changed(message)
            var onSave = composer.rememberedValue()
            if (invalid || onSave == Composer.Companion.Empty) {
                onSave =
                    { vm.adminUpdateArtist(artist.id, name.value, bio.value, message.value) }
                composer.updateRememberedValue(onSave)
            }
            composer.endReplaceGroup()
            Button(
                onClick = onSave as () -> Unit,
                modifier = Modifier.fillMaxWidth(),
                content = `ComposableSingletons$AdminArtistsScreenKt`.`lambda-19`,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
