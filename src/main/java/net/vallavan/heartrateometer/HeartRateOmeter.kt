package net.vallavan.heartrateometer

import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.SystemClock
import android.view.SurfaceView
import io.reactivex.Observable

/**
 * Measures the pulse with the camera: a finger on the lens, lit by the torch, turns the preview
 * red, and the red average of a frame dips with each beat.
 */
class HeartRateOmeter {

    companion object {
        /** Red average above which a finger covers the lens (a lit finger saturates red). */
        private const val FINGER_RED_THRESHOLD = 200
        /** Weight of a new frame in the rolling red average. */
        private const val ROLLING_WEIGHT = 0.2
    }

    private var averageAfterSeconds = 10
    private var fingerDetectionListener: ((Boolean) -> Unit)? = null

    fun withAverageAfterSeconds(seconds: Int): HeartRateOmeter {
        averageAfterSeconds = seconds
        return this
    }

    fun setFingerDetectionListener(listener: ((Boolean) -> Unit)?): HeartRateOmeter {
        fingerDetectionListener = listener
        return this
    }

    /** Opens the camera on subscribe and emits the bpm of every averageAfterSeconds; disposing releases the camera. */
    fun bpmUpdates(surfaceView: SurfaceView): Observable<Bpm> = Observable.create { emitter ->
        val camera = Camera.open()
        emitter.setCancellable {
            camera.stopPreview()
            camera.setPreviewCallback(null)
            camera.release()
        }
        camera.setPreviewDisplay(surfaceView.holder)
        val parameters = camera.parameters
        parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
        parameters.previewFormat = ImageFormat.NV21
        camera.parameters = parameters

        var finger: Boolean? = null
        var rollingAverage = 0.0
        var wasBelow = false
        val beats = ArrayList<Long>()
        var windowStart = SystemClock.elapsedRealtime()
        camera.setPreviewCallback { data, cam ->
            val size = cam.parameters.previewSize
            val red = MathHelper.decodeYUV420SPtoRedAvg(data, size.width, size.height)
            val now = SystemClock.elapsedRealtime()
            val detected = red > FINGER_RED_THRESHOLD
            if (detected != finger) {
                finger = detected
                rollingAverage = red.toDouble()
                wasBelow = false
                beats.clear()
                fingerDetectionListener?.invoke(detected)
                if (emitter.isDisposed) return@setPreviewCallback
            }
            if (detected) {
                // A beat is the moment the red average falls below its rolling average.
                val below = red < rollingAverage
                if (below && !wasBelow) beats.add(now)
                wasBelow = below
                rollingAverage += (red - rollingAverage) * ROLLING_WEIGHT
            }
            if (now - windowStart >= averageAfterSeconds * 1000L) {
                windowStart = now
                val span = if (beats.isEmpty()) 0L else beats.last() - beats.first()
                val bpm = if (detected && span > 0) (60_000L * (beats.size - 1) / span).toInt() else 0
                // The window's last beat starts the next window's first interval.
                while (beats.size > 1) beats.removeAt(0)
                emitter.onNext(Bpm(bpm))
            }
        }
        camera.startPreview()
    }
}
