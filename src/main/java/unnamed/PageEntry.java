package unnamed;

import java.io.Serializable;

/**
 * One entry of a paged list (see PageData).
 */
public class PageEntry implements Serializable {
}
