package unnamed

/** 生命周期的拥有者 (应用、Activity、页面、WebView) */
interface LifecycleOwner2

/** 生命周期事件 */
interface LifecycleEvent

/** 生命周期观察者 */
interface LifecycleObserver

/** 接收原始生命周期事件的观察者 */
interface LifecycleEventObserver<E : LifecycleEvent> : LifecycleObserver {
    fun onStateChanged(source: LifecycleOwner2, event: E)
}

/** 应用前后台事件 */
sealed class ApplicationLifecycleEvent : LifecycleEvent {
    object Foreground : ApplicationLifecycleEvent()
    object Background : ApplicationLifecycleEvent()
    data class Changed(val value: Any?) : ApplicationLifecycleEvent()
}

interface ApplicationLifecycleObserver : LifecycleObserver {
    fun onForeground(source: LifecycleOwner2)
    fun onBackground(source: LifecycleOwner2)
    fun onChanged(source: LifecycleOwner2, value: Any?)
}

enum class ActivityLifecycleEvent : LifecycleEvent { Create, Start, Resume, Pause, Stop, Destroy }

enum class PageLifecycleEvent : LifecycleEvent { Create, Start, Resume, Pause, Stop, Destroy }

interface ActivityLifecycleObserver : LifecycleObserver {
    fun onCreate(source: LifecycleOwner2)
    fun onStart(source: LifecycleOwner2)
    fun onResume(source: LifecycleOwner2)
    fun onPause(source: LifecycleOwner2)
    fun onStop(source: LifecycleOwner2)
    fun onDestroy(source: LifecycleOwner2)
}

interface PageLifecycleObserver : LifecycleObserver {
    fun onCreate(source: LifecycleOwner2)
    fun onStart(source: LifecycleOwner2)
    fun onResume(source: LifecycleOwner2)
    fun onPause(source: LifecycleOwner2)
    fun onStop(source: LifecycleOwner2)
    fun onDestroy(source: LifecycleOwner2)
}

/** AJX 页面的桥状态观察者, 见 [BridgeState] */
interface AjxPageLifecycleObserver : LifecycleObserver {
    fun onIdle(source: LifecycleOwner2)
    fun onLoading(source: LifecycleOwner2)
    fun onRunJsFinish(source: LifecycleOwner2, state: Int)
    fun onStart(source: LifecycleOwner2, url: String)
    fun onStopped(source: LifecycleOwner2)
    fun onReady(source: LifecycleOwner2, time: Long)
    fun onError(source: LifecycleOwner2)
    fun onPaused(source: LifecycleOwner2)
    fun onDestroy(source: LifecycleOwner2, url: String)
    fun onResumed(source: LifecycleOwner2)
}

/** WebView 加载事件: 开始与完成带 url, 错误带错误码, 进度带百分比 */
sealed class WebViewLifecycleEvent : LifecycleEvent {
    data class PageStarted(val value: String) : WebViewLifecycleEvent()
    data class PageFinished(val value: String) : WebViewLifecycleEvent()
    data class Error(val value: Int) : WebViewLifecycleEvent()
    data class Progress(val value: Int) : WebViewLifecycleEvent()
}

interface WebViewLifecycleObserver : LifecycleObserver {
    fun onPageStarted(source: LifecycleOwner2, url: String)
    fun onPageFinished(source: LifecycleOwner2, url: String)
    fun onError(source: LifecycleOwner2, code: Int)
    fun onProgress(source: LifecycleOwner2, progress: Int)
}
