/*
 * Stand-in for JAI's javax.media.jai.TileCache (jai_core.jar, not served by any registry). Only the
 * memory capacity is kept: the JAI stand-in holds whole images in memory and caches no tiles.
 */
package javax.media.jai;

public interface TileCache {

    void setMemoryCapacity(long memoryCapacity);

    long getMemoryCapacity();
}
