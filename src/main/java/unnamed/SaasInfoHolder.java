package unnamed;

/**
 * The SAAS info of the current tenant, as stored.
 */
public class SaasInfoHolder {
    public final String saasInfo;

    public SaasInfoHolder(String saasInfo) {
        this.saasInfo = saasInfo;
    }
}
