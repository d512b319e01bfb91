// Stand-in for MPAndroidChart's ChartAnimator: handed to renderers; the stand-in chart does not animate.
package com.github.mikephil.charting.animation;

public class ChartAnimator { }
