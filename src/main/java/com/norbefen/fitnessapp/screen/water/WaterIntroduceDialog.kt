/*
 * Shows a one-time tutorial overlay over the add-water card. The host passes a vertical pixel
 * offset through newInstance's arguments. onViewCreated places a 150dp tap area at that offset and
 * the description text 135dp above it, both centred horizontally. A tap clears
 * isNeedShowIntroWater, forwards a drink to the host and closes the overlay. The host must
 * implement OnDialogListener, which onAttach checks; the context and listener are held only
 * between attach and detach.
 */
package com.norbefen.fitnessapp.screen.water

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norbefen.fitnessapp.App
import com.norbefen.fitnessapp.R
import com.norbefen.fitnessapp.repository.KeyStorage
import com.norbefen.fitnessapp.screen.utils.Utils
import javax.inject.Inject

class WaterIntroduceDialog : DialogFragment() {

    @Inject
    lateinit var keyStorage: KeyStorage

    private var mContext: Context? = null
    private var listener: OnDialogListener? = null

    private var top: Int = 0

    companion object {

        val TAG = WaterIntroduceDialog::class.java.simpleName
        const val EXTRA_TOP = "top"

        fun newInstance(top: Int) = WaterIntroduceDialog().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_TOP, top)
            }
        }

    }

    /**
     * onAttach runs before onCreate and sets mContext there. The arguments come from newInstance,
     * so a dialog created without it throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mContext!!.applicationContext as App).component.inject(this)
        top = arguments!!.getInt(EXTRA_TOP)
    }

    /**
     * Inflated without a parent; onViewCreated sets the layout params of the tap area and the text
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_water_introduce, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // делаем фон прозрачный
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        //setup listener on click
        requireView().findViewById<RelativeLayout>(R.id.viewClick).setOnClickListener {
            // The flag is cleared before the host is called, so the host's layout listener will
            // not show the overlay again.
            keyStorage.isNeedShowIntroWater = false
            listener!!.onDrinkClick()
            dismiss()
        }

        // смещаем viewClick вверх
        var width = Utils.convertDpToPixel(mContext!!, 150f)
        var height = Utils.convertDpToPixel(mContext!!, 150f)
        val viewClickLayoutParams = RelativeLayout.LayoutParams(width, height)
        viewClickLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Example: a card top of 900px minus 120dp at density 2 (240px) gives a 660px top margin.
        viewClickLayoutParams.setMargins(0, top, 0, 0)
        requireView().findViewById<RelativeLayout>(R.id.viewClick).layoutParams = viewClickLayoutParams

        // размещаем текстовое сообщение
        width = Utils.convertDpToPixel(mContext!!, 280f)
        height = Utils.convertDpToPixel(mContext!!, 110f)

        val cardDescLayoutParams = RelativeLayout.LayoutParams(width, height)
        // центр по горизонтали
        cardDescLayoutParams.setMargins(0, top - Utils.convertDpToPixel(mContext!!, 135f), 0, 0)
        cardDescLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        requireView().findViewById<TextView>(R.id.tvDesc).layoutParams = cardDescLayoutParams
        // нельзя скрыть окно по кнопке назад
        setCancelable(false)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnDialogListener) {
            // Fails at attach time, so the later listener!! call cannot hit a host that does not
            // implement the interface.
            throw RuntimeException("$context must implement OnDialogListener")
        } else {
            mContext = context
            listener = context
        }
    }

    /**
     * Clears both references, so the dialog keeps no hold on a detached activity.
     */
    override fun onDetach() {
        super.onDetach()
        mContext = null
        listener = null
    }

    interface OnDialogListener {

        fun onDrinkClick()

    }

}
