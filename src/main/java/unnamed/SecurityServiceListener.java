/*
 * Implements the security SDK's delegate with every callback left empty, so a subclass overrides
 * only the callbacks it needs.
 */
package unnamed;

import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.bean.SecurityDefenceASRResult;
import com.dalberen.securitydefence.delegate.ISecurityServiceDelegate;

/**
 * 安全 SDK 的状态监听, 各回调默认不做处理
 */
public class SecurityServiceListener implements ISecurityServiceDelegate {

    @Override
    public void onASRResult(SecurityDefenceASRResult result) {
    }

    /**
     * Errors stop here: code and msg are neither logged nor passed on.
     */
    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onModelEvent(ModelResult modelResult) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
