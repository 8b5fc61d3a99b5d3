package unnamed;

/**
 * Powers of two for ring-buffer capacities.
 */
public final class PowerOfTwo {

    private PowerOfTwo() {
    }

    /** The smallest power of two not below value, e.g. 10 gives 16 and 16 gives 16. */
    public static int roundUp(int value) {
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
