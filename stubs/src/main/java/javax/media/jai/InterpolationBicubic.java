/*
 * Stand-in for JAI's javax.media.jai.InterpolationBicubic (jai_core.jar, not served by any registry):
 * cubic convolution with a = -0.5 over 4x4 source samples. The real class is table driven
 * (subsampleBits); here the kernel is computed exactly. ImagePyramidGenerator reaches it through the
 * inherited Interpolation.getInstance(2).
 */
package javax.media.jai;

public final class InterpolationBicubic extends Interpolation.Cubic {

    public InterpolationBicubic(int subsampleBits) {
        super(-0.5);
    }
}
