package unnamed;

/**
 * One ad page: where a tap leads, and the page's background colour ("#rrggbb").
 */
public class AdItem {
    public String link;
    public String bgColor;
}
