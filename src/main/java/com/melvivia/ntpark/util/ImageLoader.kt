/*
 * Shows images in ImageViews. URLs are fetched asynchronously through the shared OkHttp engine,
 * and local files are decoded on the calling thread. Both paths first read only the image bounds,
 * then pick a power-of-two sample size against the screen width, then decode the scaled bitmap.
 * Each request writes its key into the view's tag, and show sets a bitmap only if its key still
 * matches, so a view keeps the last image asked for even when an older download finishes later.
 */
package com.melvivia.ntpark.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.melvivia.ntpark.net.OKHttpEngine
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * 在 ImageView 中显示图片: 服务器图片经应用的 OkHttp 客户端下载, 本地文件直接解码; 都按视图 (或上传尺寸) 缩小.
 * 一个 ImageView 只显示最后一次要求的图片.
 */
class ImageLoader private constructor(context: Context) {

    /**
     * OkHttp callbacks run off the UI thread, so this main-looper handler carries setImageBitmap
     * back to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Screen width in pixels, read once when the singleton is built. sampleSize compares both
     * image sides against it.
     */
    private val maxSize = context.resources.displayMetrics.widthPixels

    companion object {
        private var instance: ImageLoader? = null

        @Synchronized
        fun getInstance(context: Context): ImageLoader {
            if (instance == null) {
                // Keeping the application context stops the singleton from holding on to an
                // Activity.
                instance = ImageLoader(context.applicationContext)
            }
            return instance!!
        }
    }

    fun displayImage(imageView: ImageView, url: String) {
        // The tag is set before anything can fail, so an older pending load for this view is
        // dropped even if this one shows nothing.
        imageView.tag = url
        val call = OKHttpEngine.instance.createRequestCall(Request.Builder().url(url).build()) ?: return
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                ULog.error("image $url: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // The response is closed in every case. A non-success status or a missing body
                // ends the load without touching the view.
                val bytes = response.use { if (it.isSuccessful) it.body?.bytes() else null } ?: return
                val options = BitmapFactory.Options()
                // The first pass fills only outWidth and outHeight, so sampleSize can run before
                // any pixels are allocated.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                options.inSampleSize = sampleSize(options)
                options.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return
                handler.post { show(imageView, url, bitmap) }
            }
        })
    }

    fun displayImageFileFitView(file: File, imageView: ImageView) {
        // The tag is set before the file check, so a missing file still cancels an older pending
        // load for this view.
        imageView.tag = file.path
        if (!file.isFile) return
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        file.inputStream().use { BitmapFactory.decodeStream(it, null, options) }
        options.inSampleSize = sampleSize(options)
        options.inJustDecodeBounds = false
        val bitmap = file.inputStream().use { BitmapFactory.decodeStream(it, null, options) } ?: return
        show(imageView, file.path, bitmap)
    }

    private fun show(imageView: ImageView, key: String, bitmap: Bitmap) {
        if (key == imageView.tag) {
            imageView.setImageBitmap(bitmap)
        }
    }

    private fun sampleSize(options: BitmapFactory.Options): Int {
        var sample = 1
        // Doubles while both halved sides still reach maxSize. With a 1080-wide screen, a
        // 4000×3000 image stops at 2 (2000×1500), while a 4000×1000 banner stays at 1. If bounds
        // decoding failed, the sides are -1 and the result is 1.
        while (options.outWidth / (sample * 2) >= maxSize && options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2
        }
        return sample
    }
}
