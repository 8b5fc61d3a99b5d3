/*
 * Registers as a singleton router service that forwards three one-key login calls to a dynamic
 * proxy. The proxy is built in onAppCreate with a ReflectInvocationHandler given an implementation
 * class name. Until onAppCreate has run, oneKeyLoginProxy is null, so the forwarding methods must
 * only be called after app creation.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.lang.reflect.Proxy;

@RouterService(interfaces = {OneKeyLoginService.class, CloudConfigService.class}, singleton = true, priority = 2700)
public class OneKeyLoginRouter extends BaseService implements OneKeyLoginService {

    public OneKeyLoginService oneKeyLoginProxy;

    public OneKeyLoginRouter(ActivityCallback callback) {
        super(callback);
    }

    @Override
    public void getUMLoginMask(OneKeyLoginCallback listener) {
        oneKeyLoginProxy.getUMLoginMask(listener);
    }

    @Override
    public void getUMLoginToken(OneKeyLoginCallback listener) {
        oneKeyLoginProxy.getUMLoginToken(listener);
    }

    @Override
    public void isSupportUMLogin(OneKeyLoginCallback listener) {
        oneKeyLoginProxy.isSupportUMLogin(listener);
    }

    @Override
    public void onAppCreate() {
        super.onAppCreate();
        Class<?>[] interfaces = {OneKeyLoginService.class};
        // The proxy implements only OneKeyLoginService, so only that interface's methods reach the
        // handler.
        oneKeyLoginProxy = (OneKeyLoginService) Proxy.newProxyInstance(getClass().getClassLoader(), interfaces, new ReflectInvocationHandler("com.valdevia.onekeylogin.core.OneKeyLoginImpl"));
    }
}
