/*
 * Stand-in for JAI's javax.media.jai.Interpolation (jai_core.jar, not served by any registry): the
 * kernels the JAI stand-in's "scale" operation uses. getInstance(type) gives nearest neighbour (0),
 * bilinear (1), bicubic (2, cubic convolution with a = -0.5) or bicubic2 (3, a = -1).
 */
package javax.media.jai;

public abstract class Interpolation {

    public static final int INTERP_NEAREST = 0;
    public static final int INTERP_BILINEAR = 1;
    public static final int INTERP_BICUBIC = 2;
    public static final int INTERP_BICUBIC_2 = 3;

    protected int width;
    protected int leftPadding;

    protected Interpolation(int width, int leftPadding) {
        this.width = width;
        this.leftPadding = leftPadding;
    }

    public static Interpolation getInstance(int type) {
        switch (type) {
        case INTERP_NEAREST:
            return new Nearest();
        case INTERP_BILINEAR:
            return new Bilinear();
        case INTERP_BICUBIC:
            return new InterpolationBicubic(8);
        case INTERP_BICUBIC_2:
            return new Cubic(-1.0);
        default:
            throw new IllegalArgumentException("unknown interpolation type " + type);
        }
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

    private static class Nearest extends Interpolation {
        Nearest() {
            super(1, 0);
        }

        double weight(double d) {
            return 1.0;
        }
    }

    private static class Bilinear extends Interpolation {
        Bilinear() {
            super(2, 0);
        }

        double weight(double d) {
            d = Math.abs(d);
            return d < 1.0 ? 1.0 - d : 0.0;
        }
    }

    /** Cubic convolution kernel with parameter a (Keys). */
    static class Cubic extends Interpolation {
        private final double a;

        Cubic(double a) {
            super(4, 1);
            this.a = a;
        }

        double weight(double d) {
            d = Math.abs(d);
            if (d < 1.0)
                return ((a + 2.0) * d - (a + 3.0)) * d * d + 1.0;
            if (d < 2.0)
                return ((a * d - 5.0 * a) * d + 8.0 * a) * d - 4.0 * a;
            return 0.0;
        }
    }
}
