package com.garrilix.feed

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: runs the app from its launcher against the server stand-in, prints the screen's texts and writes target/app-start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
class AppStart : AppTestSupport() {
    @Test
    fun start() {
        val activity = launch()
        advance(2_000)
        waitFor { true }
        val root = activity.window.decorView
        println("== On screen:")
        texts(activity).filter { it.isNotBlank() }.forEach { println("  $it") }
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target").mkdirs()
        File("target/app-start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: target/app-start.png")
    }
}
