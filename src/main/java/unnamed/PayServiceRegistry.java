/*
 * Registers one payment implementation under two service interfaces with identical name, number
 * and flag arguments.
 */
package unnamed;

import com.valdevia.android.pay.api.IPayService;

/**
 * Service 注册
 */ 

public class PayServiceRegistry {
    /**
     * Each registration passes the same arguments, so both interface lookups resolve to one class.
     */
    public static void registerServices() {

        // 服务注册
        ComponentRegistry.register(IBaseService.class, "PayServiceImpl",
                PayServiceImpl.class, 3600,
                true);

        // Second registration, keyed by the payment interface.
        ComponentRegistry.register(IPayService.class, "PayServiceImpl",
                PayServiceImpl.class, 3600,
                true);

    }
}
