/*
 * Stand-in for JAI's javax.media.jai.RenderedOp (jai_core.jar, not served by any registry): the node
 * JAI.create returns, an operation name with its ParameterBlock. Its pixels are computed by the JAI
 * stand-in (ImageIO / Java2D) the first time they are needed, and kept.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

public class RenderedOp extends PlanarImage {

    private final String opName;
    private final ParameterBlock parameterBlock;
    private BufferedImage rendering;

    RenderedOp(String opName, ParameterBlock parameterBlock) {
        this.opName = opName;
        this.parameterBlock = parameterBlock;
    }

    RenderedOp(String opName, ParameterBlock parameterBlock, BufferedImage rendering) {
        this(opName, parameterBlock);
        this.rendering = rendering;
    }

    public synchronized BufferedImage getAsBufferedImage() {
        if (rendering == null)
            rendering = JAI.render(opName, parameterBlock);
        return rendering;
    }
}
