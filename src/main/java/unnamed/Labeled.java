/*
 * Contract for any object that exposes a display label string.
 */
package unnamed;

public interface Labeled {
    
    /**
     * @return label
     */
    String getLabel();
}
