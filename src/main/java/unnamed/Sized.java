/*
 * Anything that reports an integer size through getSize.
 */
package unnamed;

public interface Sized {

    public abstract int getSize();
}
