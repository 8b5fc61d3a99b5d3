/*
 * A singleton bundle service contract with an init call and callback registration by integer id.
 */
package unnamed;

import com.autonavi.common.ISingletonService;
import com.autonavi.wing.IBundleService;

public interface PlatformBundleService extends IBundleService, ISingletonService {
    void init();
    void registerCallback(int id, ServiceCallback cb);
}
