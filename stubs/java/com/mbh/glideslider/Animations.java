// Stand-in for the GlideSlider library (Animations), which no registry serves.
package com.mbh.glideslider;

public class Animations {
    /** Animates a slide's description bar in on each page change; the app's slides carry no description. */
    public static class DescriptionAnimation {
    }
}
