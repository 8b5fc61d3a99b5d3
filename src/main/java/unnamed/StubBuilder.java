package unnamed;

/**
 * Both methods throw before returning, so a chained call never continues.
 */
public class StubBuilder {
    // Always throws a NullPointerException.
    public StubBuilder build() {
        throw null;
    }

    // Always throws a NullPointerException.
    public StubBuilder reset() {
        throw null;
    }
}
