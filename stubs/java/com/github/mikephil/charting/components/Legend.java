// Stand-in for MPAndroidChart's chart Legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase { }
