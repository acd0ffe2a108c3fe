/*
 * Stand-in for JAI's javax.media.jai.InterpolationBicubic (jai_core.jar, not served by any registry):
 * cubic convolution (Keys) with a = -0.5 over 4x4 source samples. The real class is table driven
 * (subsampleBits); here the kernel is computed exactly. ImagePyramidGenerator reaches it through the
 * inherited Interpolation.getInstance(2).
 */
package javax.media.jai;

public final class InterpolationBicubic extends Interpolation {

    private static final double A = -0.5;

    public InterpolationBicubic(int subsampleBits) {
        super(4, 1);
    }

    double weight(double d) {
        d = Math.abs(d);
        if (d < 1.0)
            return ((A + 2.0) * d - (A + 3.0)) * d * d + 1.0;
        if (d < 2.0)
            return ((A * d - 5.0 * A) * d + 8.0 * A) * d - 4.0 * A;
        return 0.0;
    }
}
