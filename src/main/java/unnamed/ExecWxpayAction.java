package unnamed;

/**
 * Pays the order "orderInfo" with WeChat Pay.
 */
public class ExecWxpayAction extends ExecAlipayAction {

    @Override
    public String getPayType() {
        return "wxpay";
    }
}
