/*
 * Loads an image url into an ImageView through Glide's default request, starting from the given
 * context; no placeholder, transform or cache setting is applied here.
 */
package com.example.zhtrip.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtil {
    /**
     * Loads url into the view; type is the caller's style code and does not change the loading.
     */
    fun load(context: Context, url: String?, view: ImageView, type: Int) {
        Glide.with(context).load(url).into(view)
    }
}
