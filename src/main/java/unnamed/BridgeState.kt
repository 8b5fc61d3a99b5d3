/*
 * Lifecycle states a bridge can report as LifecycleEvent values; Start, Destroy, RunJsFinish and
 * Ready carry a url, int state or time.
 */
package unnamed

sealed class BridgeState :LifecycleEvent  {
    object Idle : BridgeState()
    object Loading : BridgeState()
    data class Start(val url:String) : BridgeState()
    data class RunJsFinish(val state: Int) : BridgeState()
    data class Ready(val time:Long) : BridgeState()
    object Stopped: BridgeState()
    object Paused: BridgeState()
    object Resumed: BridgeState()
    object Error: BridgeState()
    data class Destroy(val url:String): BridgeState()
}
