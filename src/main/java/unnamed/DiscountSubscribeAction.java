package unnamed;

/**
 * Pays the discounted subscription "orderInfo".
 */
public class DiscountSubscribeAction extends ExecAlipayAction {

    @Override
    public String getPayType() {
        return "discountSubscribe";
    }
}
