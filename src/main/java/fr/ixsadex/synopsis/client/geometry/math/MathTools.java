package fr.ixsadex.synopsis.client.geometry.math;

public class MathTools {

    /**
     * Linear blend: t = 0 gives a, t = 1 gives b.
     */
    public static double mix(double a, double b, double t) {
        return a + (b - a) * t;
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : (v > max ? max : v);
    }
}
