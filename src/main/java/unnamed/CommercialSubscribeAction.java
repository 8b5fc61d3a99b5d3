package unnamed;

/**
 * Pays the commercial subscription "orderInfo".
 */
public class CommercialSubscribeAction extends ExecAlipayAction {

    @Override
    public String getPayType() {
        return "commercialSubscribe";
    }
}
