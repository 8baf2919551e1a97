// Stand-in for MPAndroidChart written for this app: only the easing the app names.
package com.github.mikephil.charting.animation;

/**
 * Holds only EaseOutCubic, with no easing function behind it, unlike MPAndroidChart's Easing,
 * whose members compute the animation curve.
 */
public enum Easing { EaseOutCubic }
