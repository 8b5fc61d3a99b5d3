package unnamed;

import com.valdevia.android.pay.api.IPayService;

import org.json.JSONObject;

/**
 * Pays the order "orderInfo" through the pay service and answers its result.
 */
public class ExecAlipayAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String result = ServiceLocator.getService(IPayService.class).pay(getPayType(), params.optString("orderInfo"));
        reply(jsParams, "result", result);
    }

    /** The payment channel this action pays with. */
    public String getPayType() {
        return "alipay";
    }
}
