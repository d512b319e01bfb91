/*
 * Helpers for loading images into ImageViews, snapshotting a view into a bitmap and handling
 * share-image files. createImageFile and clearTempImages both resolve the same cache/images folder
 * through getImagesDir, so the files made for sharing are the ones later cleared. saveBitmapToFile
 * writes JPEG data to a path such as one createImageFile returns.
 */
package com.norbefen.fitnessapp.screen.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object Images {

    fun loadImageFromAssets(imageView: ImageView, path: String) {
        // use closes the asset stream after decoding, also when decoding throws.
        imageView.context.assets.open(path).use { imageView.setImageBitmap(BitmapFactory.decodeStream(it)) }
    }

    fun loadImageFromDrawable(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }

    fun loadImageFromFile(imageView: ImageView, path: String) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path))
    }

    fun loadBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Share images go to cache/images, the folder the FileProvider paths expose.
     */
    @Throws(IOException::class)
    fun createImageFile(context: Context): File {
        val dir = getImagesDir(context)
        // The folder is created on first use. If it is still missing after mkdirs, the method
        // throws rather than letting createTempFile fail.
        if (!dir.exists() && !dir.mkdirs()) throw IOException("Cannot create $dir")
        return File.createTempFile("share_", ".jpg", dir)
    }

    fun saveBitmapToFile(bitmap: Bitmap, path: String) {
        // JPEG at quality 90 of 100, and use closes the stream.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * Deletes the share images; callers run it off the main thread.
     */
    fun clearTempImages(context: Context) {
        // listFiles gives null while the folder does not exist yet, so nothing is deleted then.
        getImagesDir(context).listFiles()?.forEach { it.delete() }
    }

    private fun getImagesDir(context: Context) = File(context.cacheDir, "images")
}
