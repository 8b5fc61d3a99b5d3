/*
 * Wraps any supported lifecycle observer as a single LifecycleEventObserver<LifecycleEvent>.
 * createAdapter checks which observer interfaces the object implements and picks one adapter for
 * it. Each adapter drops events outside its own event family and turns a matching event into the
 * observer's specific callback. It then passes the same event to the observer's own onStateChanged
 * when the observer also implements LifecycleEventObserver, so the specific callback runs first.
 * An object that is only an event observer is returned unwrapped, and any other object is rejected
 * with IllegalArgumentException.
 */
package unnamed

/**
 * 将各类生命周期观察者适配为统一的事件观察者。
 */
internal class LifecycleObservers {

    /**
     * 静态对象创建工厂，用来构造对象。
     */
    companion object ObserverAdapterFactory {
        /**
         * 构造目标对象。
         *
         * @param observer 观察者对象
         * @return 生命周期观察者对象
         */
        fun createAdapter(
            observer: LifecycleObserver
        ): LifecycleEventObserver<LifecycleEvent> {
            // All type checks are computed up front because one object may implement several
            // observer interfaces, and the order of the branches below decides which adapter it
            // gets.
            val isApplication = observer is ApplicationLifecycleObserver
            val isActivity = observer is ActivityLifecycleObserver
            val isPage = observer is PageLifecycleObserver
            val isAjxPage = observer is AjxPageLifecycleObserver
            val isWebView = observer is WebViewLifecycleObserver
            val isEventObserver = observer is LifecycleEventObserver<*>
            // The priority is application, page, activity, Ajx page, then WebView. For example, an
            // object that implements both ActivityLifecycleObserver and PageLifecycleObserver gets
            // a PageLifecycleAdapter, so its activity callbacks are never driven through this
            // adapter. Reordering these branches changes which events such objects receive.
            return when {
                // When the observer is also a generic event observer, the same object is passed as
                // the delegate so its onStateChanged still runs after the specific callback. The
                // cast to LifecycleEventObserver<LifecycleEvent> is unchecked because the type
                // argument is erased.
                isApplication && isEventObserver -> ApplicationLifecycleAdapter(
                    observer as ApplicationLifecycleObserver,
                    observer as LifecycleEventObserver<LifecycleEvent>
                )
                // Without the generic interface the delegate is null, and only the specific
                // callbacks fire.
                isApplication -> ApplicationLifecycleAdapter(
                    observer as ApplicationLifecycleObserver,
                    null
                )
                isPage && isEventObserver -> PageLifecycleAdapter(
                    observer as PageLifecycleObserver,
                    observer as LifecycleEventObserver<LifecycleEvent>
                )
                isPage -> PageLifecycleAdapter(observer as PageLifecycleObserver, null)
                isActivity && isEventObserver -> ActivityLifecycleAdapter(
                    observer as ActivityLifecycleObserver,
                    observer as LifecycleEventObserver<LifecycleEvent>
                )
                isActivity -> ActivityLifecycleAdapter(
                    observer as ActivityLifecycleObserver,
                    null
                )
                isAjxPage && isEventObserver -> AjxPageLifecycleAdapter(
                    observer as AjxPageLifecycleObserver,
                    observer as LifecycleEventObserver<LifecycleEvent>
                )
                isAjxPage -> AjxPageLifecycleAdapter(
                    observer as AjxPageLifecycleObserver,
                    null
                )
                isWebView && isEventObserver -> WebViewLifecycleAdapter(
                    observer as WebViewLifecycleObserver,
                    observer as LifecycleEventObserver<LifecycleEvent>
                )
                isWebView -> WebViewLifecycleAdapter(
                    observer as WebViewLifecycleObserver,
                    null
                )
                // A plain event observer needs no adapter and is returned as is, so it gets every
                // event it is handed with no family filter.
                isEventObserver -> observer as LifecycleEventObserver<LifecycleEvent>
                else -> throw IllegalArgumentException("The observer must be one of LifecycleEventObserver/ApplicationLifecycleObserver/ActivityLifecycleObserver/AjxPageLifecycleObserver/WebViewLifecycleObserver")
            }
        }
    }

    /**
     * 代理封装的应用级事件观察者对象
     */
    class ApplicationLifecycleAdapter(
        private val applicationLifecycleObserver: ApplicationLifecycleObserver,
        private val delegate: LifecycleEventObserver<LifecycleEvent>?
    ) : LifecycleEventObserver<LifecycleEvent> {
        /**
         * 事件变更通知。
         *
         * @param source 应用
         * @param event 应用级事件
         */
        override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
            // The return happens before the delegate call, so a delegate wrapped here never sees
            // events from other families either.
            if (event !is ApplicationLifecycleEvent) {
                return
            }
            // Changed passes its value on to onChanged, while Foreground and Background pass only
            // the source.
            when (event) {
                is ApplicationLifecycleEvent.Foreground -> applicationLifecycleObserver.onForeground(source)
                is ApplicationLifecycleEvent.Background -> applicationLifecycleObserver.onBackground(source)
                is ApplicationLifecycleEvent.Changed -> applicationLifecycleObserver.onChanged(source, event.value)
            }
            // The delegate gets the same source and event, and only after the specific callback
            // has returned.
            delegate?.onStateChanged(source, event)
        }
    }

    /**
     * 代理封装的Activity级事件观察者对象
     */
    class ActivityLifecycleAdapter(
        private val activityLifecycleObserver: ActivityLifecycleObserver,
        private val delegate: LifecycleEventObserver<LifecycleEvent>?
    ) : LifecycleEventObserver<LifecycleEvent> {
        /**
         * 事件变更通知。
         *
         * @param source Activity
         * @param event Activity事件
         */
        override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
            if (event !is ActivityLifecycleEvent) {
                return
            }
            // Events are matched by equality against the listed values. An event equal to none of
            // them triggers no specific callback but still reaches the delegate.
            when(event) {
                ActivityLifecycleEvent.Create -> activityLifecycleObserver.onCreate(source)
                ActivityLifecycleEvent.Start -> activityLifecycleObserver.onStart(source)
                ActivityLifecycleEvent.Resume -> activityLifecycleObserver.onResume(source)
                ActivityLifecycleEvent.Pause -> activityLifecycleObserver.onPause(source)
                ActivityLifecycleEvent.Stop -> activityLifecycleObserver.onStop(source)
                ActivityLifecycleEvent.Destroy -> activityLifecycleObserver.onDestroy(source)
            }
            delegate?.onStateChanged(source, event)
        }
    }

    /**
     * 代理封装的Page级事件观察者对象
     */
    class PageLifecycleAdapter(
        private val pageLifecycleObserver: PageLifecycleObserver,
        private val delegate: LifecycleEventObserver<LifecycleEvent>?
    ) : LifecycleEventObserver<LifecycleEvent> {
        /**
         * 事件变更通知。
         *
         * @param source Dsl页面
         * @param event Page事件
         */
        override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
            if (event !is PageLifecycleEvent) {
                return
            }
            // The mapping is the same as in the activity adapter, applied to PageLifecycleEvent
            // values and the page observer.
            when(event) {
                PageLifecycleEvent.Create -> pageLifecycleObserver.onCreate(source)
                PageLifecycleEvent.Start -> pageLifecycleObserver.onStart(source)
                PageLifecycleEvent.Resume -> pageLifecycleObserver.onResume(source)
                PageLifecycleEvent.Pause -> pageLifecycleObserver.onPause(source)
                PageLifecycleEvent.Stop -> pageLifecycleObserver.onStop(source)
                PageLifecycleEvent.Destroy -> pageLifecycleObserver.onDestroy(source)
            }
            delegate?.onStateChanged(source, event)
        }
    }

    /**
     * 代理封装的Ajx页面级事件观察者对象。
     */
    class AjxPageLifecycleAdapter(
        private val ajxPageLifecycleObserver: AjxPageLifecycleObserver,
        private val delegate: LifecycleEventObserver<LifecycleEvent>?
    ) : LifecycleEventObserver<LifecycleEvent> {
        /**
         * 事件变更通知。
         *
         * @param source Page
         * @param event 状态事件
         */
        override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
            // Only BridgeState events pass this check. RunJsFinish, Start, Ready and Destroy
            // forward their state, url or time payload, and the other states pass only the source.
            if (event !is BridgeState) {
                return
            }
            when(event) {
                is BridgeState.Idle -> ajxPageLifecycleObserver.onIdle(source)
                is BridgeState.Loading -> ajxPageLifecycleObserver.onLoading(source)
                is BridgeState.RunJsFinish -> ajxPageLifecycleObserver.onRunJsFinish(source, event.state)
                is BridgeState.Start -> ajxPageLifecycleObserver.onStart(source, event.url)
                is BridgeState.Stopped -> ajxPageLifecycleObserver.onStopped(source)
                is BridgeState.Ready -> ajxPageLifecycleObserver.onReady(source, event.time)
                is BridgeState.Error -> ajxPageLifecycleObserver.onError(source)
                is BridgeState.Paused -> ajxPageLifecycleObserver.onPaused(source)
                is BridgeState.Destroy -> ajxPageLifecycleObserver.onDestroy(source, event.url)
                is BridgeState.Resumed -> ajxPageLifecycleObserver.onResumed(source)
            }
            delegate?.onStateChanged(source, event)
        }
    }

    /**
     * 代理封装的WebView事件观察者对象
     */
    class WebViewLifecycleAdapter(
        private val webViewLifecycleObserver: WebViewLifecycleObserver,
        private val delegate: LifecycleEventObserver<LifecycleEvent>?
    ) : LifecycleEventObserver<LifecycleEvent> {
        /**
         * 事件变更通知。
         *
         * @param source WebView
         * @param event WebView事件
         */
        override fun onStateChanged(source: LifecycleOwner2, event: LifecycleEvent) {
            // Only WebViewLifecycleEvent passes this check, and each of its four kinds hands its
            // value payload to the matching callback together with the source.
            if (event !is WebViewLifecycleEvent) {
                return
            }
            when(event) {
                is WebViewLifecycleEvent.PageStarted -> webViewLifecycleObserver.onPageStarted(
                    source,
                    event.value
                )
                is WebViewLifecycleEvent.PageFinished -> webViewLifecycleObserver.onPageFinished(
                    source,
                    event.value
                )
                is WebViewLifecycleEvent.Error -> webViewLifecycleObserver.onError(source, event.value)
                is WebViewLifecycleEvent.Progress -> webViewLifecycleObserver.onProgress(source, event.value)
            }
            delegate?.onStateChanged(source, event)
        }
    }

}
