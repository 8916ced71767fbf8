/*
 * Contract for a source that exposes its ResultHolder and accepts a value through setValue.
 */
package unnamed;

public interface ValueProvider {
    public ResultHolder getResultHolder();

    public void setValue(Object value);
}
