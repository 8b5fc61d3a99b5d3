package unnamed;

/**
 * How resources of type TranscodeType are shown once loaded: the factory of their show callback,
 * by default one that lets the target show them at once.
 */
public class TransitionOptions<CHILD, TranscodeType> {
    public ResourceCallbackFactory<? super TranscodeType> transitionFactory = NoopResourceCallback.getFactory();
}
