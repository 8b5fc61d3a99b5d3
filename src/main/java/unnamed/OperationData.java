package unnamed;

import java.util.List;

/**
 * A launch operation: how it shows (showType 1, 2 or 3), its ad pages and what identifies it in
 * reports.
 */
public class OperationData {
    public int showType;
    public List<AdItem> items;
    public int channel;
    public String channelId;
    public long operationId;
    public int sort;
    public int adLabelFlag;
    public int recommendFlag;
    public int skipSeconds;
}
