package unnamed;

/**
 * An animation curve: the value at time t of a change from b by c over duration d.
 */
public interface EasingFunction {
    double easeOut(double t, double b, double c, double d);

    double easeInOut(double t, double b, double c, double d);
}
