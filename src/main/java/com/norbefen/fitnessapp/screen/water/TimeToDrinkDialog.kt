/*
 * Shows a drink reminder, plays the raw water sound when its view appears, and reports a tap on
 * its Drink button to the host. onAttach stores the host both as the OnDialogListener and as the
 * Context used to create the MediaPlayer. onViewCreated starts playback and onDestroyView releases
 * the player, so each view instance gets its own player. onDetach clears both references.
 */
package com.norbefen.fitnessapp.screen.water

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.R

class TimeToDrinkDialog : DialogFragment() {
    private var listener: OnDialogListener? = null
    /**
     * Kept only so startPlayer can build the MediaPlayer. It is set in onAttach and cleared in
     * onDetach.
     */
    private var mContext: Context? = null
    /**
     * Non-null only between startPlayer and releaseMP.
     */
    private var mediaPlayer: MediaPlayer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_time_to_drink, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnDrink).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                listener!!.onDrinkClick()
                dismiss()
            }
        })
        // Playback starts once the view exists. onAttach has already run by then, so mContext is
        // set.
        startPlayer()
    }

    private fun startPlayer() {
        mediaPlayer = MediaPlayer.create(mContext, R.raw.water)
        mediaPlayer!!.start()
    }

    /**
     * Releasing frees the player's resources, and setting the field to null makes a second call do
     * nothing. Exceptions are printed and swallowed so that view teardown goes on.
     */
    private fun releaseMP() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer?.release()
                mediaPlayer = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Paired with startPlayer in onViewCreated. The sound stops and the player is released
     * whenever the view is torn down, including after dismiss() from the Drink button.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseMP()
    }

    interface OnDialogListener {
        fun onDrinkClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is OnDialogListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnDialogListener")
        }
        // Stored only after the listener check has passed.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        mContext = null
    }

    companion object {
        val TAG: String = TimeToDrinkDialog::class.java.simpleName
    }
}
