package unnamed;

/**
 * The bundle service of MDC modules.
 */
public interface qb {
}
