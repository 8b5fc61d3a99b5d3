/*
 * Declares one no-argument method that returns a String.
 */
package unnamed;

public interface TextSupplier {

    String get();
}
