// Stand-in for MPAndroidChart's ViewPortHandler: handed to renderers; the stand-in chart keeps no view port.
package com.github.mikephil.charting.utils;

public class ViewPortHandler { }
