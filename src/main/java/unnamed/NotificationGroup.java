/*
 * Defines notification channel groups, with ROUTE as the only instance. createGroup fills in its
 * description from a string resource. registerGroups then hands the group to the
 * NotificationManager. createGroup must run first, or the group is built with a null name
 * argument.
 */
package unnamed;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.autonavi.minimap.common.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationGroup {
    public String groupId;
    public String groupDescription;

    public NotificationGroup(String groupId) {
        this.groupId = groupId;
    }

    public static final NotificationGroup ROUTE = new NotificationGroup("ROUTE");

    public static void createGroup(Context context) {
        ROUTE.setDescription(context.getString(R.string.noti_group_order));
    }

    public static void registerGroups(NotificationManager manager) {
        // NotificationChannelGroup exists only from API 26, so older versions register nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            List<NotificationChannelGroup> groups = new ArrayList<>();
            NotificationChannelGroup channelGroup = new NotificationChannelGroup(ROUTE.getId(), ROUTE.groupDescription);
            groups.add(channelGroup);
            manager.createNotificationChannelGroups(groups);
        }
    }

    public String getId() {
        return groupId;
    }

    public final void setDescription(String description) {
        this.groupDescription = description;
    }
}
