package unnamed;

/**
 * Turns the result T of one future into the R of the next (see ConvertibleFuture.thenConvert).
 */
public interface FutureConverter<R, T> {
}
