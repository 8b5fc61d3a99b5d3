package unnamed;

/**
 * Tells the other H5 pages: a broadcast of {key, value} to the pages that receive that key.
 */
public class NoticeH5Action extends SendBroadcastJsAction {
}
