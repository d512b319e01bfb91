/*
 * Shows a saved screenshot file in an untitled dialog that closes when tapped. newInstance stores
 * the path in the arguments bundle, onCreate reads it back, and onViewCreated loads the image into
 * ivScreenshot. Because fragment arguments are kept across recreation, the path survives it too.
 */
package com.norbefen.fitnessapp.screen.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.screen.utils.Images

class ImageDialog : DialogFragment() {

    private lateinit var mFile: String

    companion object {
        private const val EXTRA_FILE = "file"
        /**
         * This is the tag under which EndingActivity shows the dialog and later finds it to
         * dismiss it.
         */
        val TAG: String = ImageDialog::class.java.simpleName
        fun newInstance(file: String): ImageDialog {
            val fragment = ImageDialog()
            val bundle = Bundle()
            bundle.putString(EXTRA_FILE, file)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog)
        // Both non-null assertions throw if the fragment was created without newInstance's
        // arguments.
        mFile = arguments!!.getString(EXTRA_FILE)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_image, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Images.loadImageFromFile(requireView().findViewById(R.id.ivScreenshot), mFile)
        // A tap anywhere on the root view closes the preview.
        view.setOnClickListener { dismiss() }
    }
}
