package unnamed;

/**
 * A splash ad's settings; ad type "4" is a video ad.
 */
public class AdConfig2 {
    public String adType;

    public String getAdType() {
        return adType;
    }
}
