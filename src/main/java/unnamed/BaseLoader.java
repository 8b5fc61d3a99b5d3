package unnamed;

/**
 * A response that hands its body on as data of type T.
 */
public abstract class BaseLoader<T> extends BaseResponse {
    public abstract T getData();
}
