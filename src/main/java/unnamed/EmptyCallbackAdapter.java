/*
 * Implements the ImageEventListener callbacks with empty bodies or false/null results. Start,
 * success, cancel and decode are final, so subclasses cannot change them.
 */
package unnamed;

public class EmptyCallbackAdapter implements ImageEventListener {

    @Override
    public final void onLoadStart(LoadStartEvent loadStartEvent) {

    }

    @Override
    public boolean onCheck(LoadCheckEvent loadCheckEvent) {
        // The check answers false unless a subclass overrides it.
        return false;
    }

    @Override
    public final void onLoadSuccess(LoadSuccessEvent loadSuccessEvent) {

    }

    @Override
    public void onLoadFailure(FailureEvent failureEvent) {

    }

    @Override
    public FutureBase createFuture(RequestEvent requestEvent) {
        // This method is not final, so a subclass can return a real future here.
        return null;
    }

    @Override
    public void onProgress(ProgressEvent progressEvent) {

    }

    @Override
    public final void onCancel(CancelEvent cancelEvent) {

    }

    @Override
    public final DecodeResult onDecode(DecodeEvent decodeEvent) {
        // The method is final, so decoding through this adapter always yields null.
        return null;
    }
}
