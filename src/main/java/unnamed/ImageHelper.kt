/*
 * Loads an image URL into an ImageView, cropped to a circle by Glide.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Image loading through Glide. */
object ImageHelper {
    fun loadCircle(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).circleCrop().into(imageView)
    }
}
