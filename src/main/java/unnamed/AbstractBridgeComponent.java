package unnamed;

import java.util.HashMap;

/**
 * attach must run before any navigation or event method. All of them use navigator without a null
 * check.
 */
public abstract class AbstractBridgeComponent implements ViewLayerHost {

    /**
     * Every navigation, close and event call is routed through this navigator.
     */
    public PageNavigator navigator;
    public ChangeTarget pageInfo;

    public void attach(ChangeTarget pageInfo, PageNavigator navigator) {
        this.pageInfo = pageInfo;
        this.navigator = navigator;
    }

    /**
     * 向 App 请求打开一个新的页面。
     *
     * @param targetViewClass 目标页面的 View 类对象。
     * @param pageArguments 通过 argument 传递到子页面，供子页面初始化使用。
     */
    @Override
    public final void startPage(Class<?> targetViewClass,
            PageArguments pageArguments) {
        navigator.startPage(targetViewClass, pageArguments);
    }

    /**
     * 向 App 请求打开一个新的页面。可以处理回参
     *
     * @param target view class
     * @param args arguments
     * @param reqCode request code
     */
    public final void startPageForResult(Class<?> target, PageArguments args,
            int reqCode) {
        // Without pageInfo, a null request is passed, so there is no page to deliver the result
        // back to.
        PageRequest request =
                pageInfo != null ? new PageRequest(reqCode, pageInfo) : null;
        navigator.startPageForResult(target, args, request);
    }

    /**
     * 按名称请求打开一个新的页面。
     * @param viewClassName 目标页面的名称。
     * @param pageArguments 通过 argument 传递到子页面，供子页面初始化使用。
     */
    @Override
    public final void openPageByName(String viewClassName, PageArguments pageArguments) {
        navigator.openPageByName(viewClassName, pageArguments);
    }

    /**
     * 按名称请求打开一个新的页面，并且处理回参
     * @param id 页面名称
     * @param args 入参
     * @param code requestCode
     */
    public final void openPageByNameForResult(String id, PageArguments args,
            int code) {
        PageRequest request =
                pageInfo != null ? new PageRequest(code, pageInfo) : null;
        navigator.openPageByNameForResult(id, args, request);
    }

    /**
     * @return 当前页面的 TraceId
     */
    @Override
    public String getTraceId() {
        return PageUtils.getTraceId(this);
    }

    /**
     * @return 当前页面的 PageName
     */
    @Override
    public String getPageName() {
        return PageUtils.getPageName(this);
    }

    /**
     * Get layer manager of this component.
     */
    @Override
    public LayerManager getLayerManager() {
        return PageUtils.getLayerManager(this);
    }

    /**
     * 关闭当前页面。
     */
    @Override
    public void finish() {
        // Closes the attached page with no extra argument.
        navigator.getPageManager().closePage(pageInfo, null);
    }

    /**
     * 将页面事件转发到上级。
     * @param typeName 事件的类型
     * @param pageArguments 随事件传递的参数内容，可为空。
     */
    @Override
    public final void dispatchPageEvent(PageEvents.PageEventType typeName, PageArguments pageArguments) {
        final int type = EventConverter.toEventCode(typeName);
        HashMap<String, Object> prop = null;
        if (pageArguments != null) {
            prop = new HashMap<>();
            // The key keeps the spelling "CUSCTOM_BUNDLE", and receivers must look it up with that
            // exact string. When pageArguments is null, prop stays null.
            prop.put("CUSCTOM_BUNDLE", pageArguments);
        }
        dispatchEvent(type, prop);
    }

    /**
     * 分发事件
     */
    public final void dispatchEvent(int type, HashMap<String, Object> prop) {
        // The properties travel inside an AnimationSpec whose first argument is null.
        AnimationSpec event = new AnimationSpec(null, prop);
        navigator.getPageManager().sendEvent(pageInfo, type, event);
    }

    /**
     * 获取 PageNavigator 对象
     */
    public PageNavigator getNavigator() {
        return navigator;
    }
}
