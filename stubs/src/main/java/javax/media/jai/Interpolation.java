/*
 * Stand-in for JAI's javax.media.jai.Interpolation (jai_core.jar, not served by any registry): the
 * kernel the JAI stand-in's "scale" operation uses. getInstance gives the one type the project asks
 * for, bicubic (2: InterpolationBicubic, cubic convolution with a = -0.5).
 */
package javax.media.jai;

public abstract class Interpolation {

    public static final int INTERP_BICUBIC = 2;

    protected int width;
    protected int leftPadding;

    protected Interpolation(int width, int leftPadding) {
        this.width = width;
        this.leftPadding = leftPadding;
    }

    public static Interpolation getInstance(int type) {
        if (type != INTERP_BICUBIC)
            throw new IllegalArgumentException("interpolation type not available in this stand-in: " + type);
        return new InterpolationBicubic(8);
    }

    /** Number of source samples used along one axis. */
    public int getWidth() {
        return width;
    }

    /** Number of those samples that lie before (left of / above) the sampled position's cell. */
    public int getLeftPadding() {
        return leftPadding;
    }

    /** Weight of a sample at signed distance d (in pixels) from the sampled position. */
    abstract double weight(double d);
}
