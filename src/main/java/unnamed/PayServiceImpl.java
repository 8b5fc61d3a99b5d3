/*
 * Implements the pay interface by passing the version query and each payment straight to the
 * Alipay SDK's PayTask.
 */
package unnamed;

import com.alipay.sdk.app.PayTask;
import com.valdevia.android.pay.api.IPayService;

/**
 * 支付服务: 支付宝 SDK 的封装
 */
public class PayServiceImpl extends BaseService implements IPayService {

    public PayServiceImpl(ActivityCallback appContext) {
        super(appContext);
    }

    @Override
    public String getAliPayVersion() {
        return PayTask.getVersion();
    }

    @Override
    public String pay(String payType, String orderInfo) {
        // The SDK's result string is returned unchanged, and payType and orderInfo pass through
        // unchecked.
        return PayTask.pay(payType, orderInfo);
    }
}
