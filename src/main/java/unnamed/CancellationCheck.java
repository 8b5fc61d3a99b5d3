package unnamed;

/**
 * Handed to ImConnectionManager at construction; no member is read.
 */
public interface CancellationCheck {
}
