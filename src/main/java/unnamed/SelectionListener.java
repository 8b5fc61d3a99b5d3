/*
 * Listener that receives the start, result, error or cancel outcome of an operation.
 */
package unnamed;

public interface SelectionListener {
  void onResult(PlaybackInfo jsScriptResult);

  void onError(ErrorEvent jsScriptException);

  void onCancel();

  void onStart();
}
