package unnamed;

import com.valdevia.android.pay.api.IPayService;

import org.json.JSONObject;

/**
 * Answers what the page needs before paying: the pay SDK's version.
 */
public class InitPaymentAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        reply(jsParams, "alipayVersion", ServiceLocator.getService(IPayService.class).getAliPayVersion());
    }
}
