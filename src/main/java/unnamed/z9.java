package unnamed;

/**
 * The bundle service of immersive rendering.
 */
public interface z9 {
}
