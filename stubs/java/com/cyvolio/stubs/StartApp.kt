package com.cyvolio.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import com.cyvolio.mediaplayer.StubAppTest
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn -Pstart test`): stands in for a device. It starts the stub server and the Audius stand-in
 * on localhost, signs user "A" in, binds the player service as a device would (DeviceHost), starts MediaPlayerApp and MainActivity under Robolectric, lets the first screen
 * load, prints the texts on screen and saves a screenshot as target/start-screen.png. With -Dstart.wait=<seconds>
 * the stubs stay up that long afterwards.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp")
class StartApp : StubAppTest() {
    @Test
    fun start() {
        rule.waitForIdle()
        println("== Cyvolio Media Player: stub server ${server.baseUrl()}, Audius stand-in ${audius.baseUrl()}")
        println("== On screen:")
        screenTexts().forEach { println("   $it") }
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${png.absolutePath}")
        Thread.sleep(1000L * (System.getProperty("start.wait")?.toLongOrNull() ?: 0L))
    }

    private fun screenTexts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
}
