// Stand-in for MPAndroidChart's Legend (2.x): only its on/off switch is used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
