/*
 * Static helpers that convert between the AIM SDK's conversation and group types and the app's own
 * types. SDK lists become Conversation, GroupMember or uid lists, and app inputs become SDK
 * parameter objects for creating single or group conversations and for joining or kicking members.
 * Results can be turned into a JSONArray. The list and array converters return an empty result
 * rather than null for null or empty input, while buildCreateGroupParam returns null. The enum
 * mappers fall back to a default for any unmatched value, and a comparator orders conversations by
 * two keys, larger first.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingpaas.aim.AIMConvCreateSingleConvParam;
import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvParam;
import com.alibaba.dingpaas.aim.AIMGroupJoin;
import com.alibaba.dingpaas.aim.AIMGroupKick;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupSilencedStatus;
import com.alibaba.dingpaas.aim.AIMGroupUserInfo;
import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ConversationUtil {

    /**
     * A member with a null uid gets an empty string; the role is unwrapped to its integer value.
     */
    public static List<GroupMember> toGroupMembers(List<AIMGroupMember> members) {
        List<GroupMember> list = new ArrayList<>();
        if (members != null && members.size() > 0) {
            for (AIMGroupMember item : members) {
                GroupMember member = new GroupMember(item.cid,
                        item.uid == null ? "" : item.uid.uid,
                        item.role.role.getValue(),
                        item.createdAt,
                        item.groupNick);
                Logger.debug("ConversationUtil", "Member:" + member);
                list.add(member);
            }
        }
        return list;
    }

    /**
     * The uid list always has exactly two entries: the session's own user id first, then the peer
     * in the session's domain.
     */
    public static AIMConvCreateSingleConvParam buildSingleConvParam(final AimClient session, final String peerUid, final String bizType) {
        AIMConvCreateSingleConvParam param = new AIMConvCreateSingleConvParam();
        param.bizType = bizType;
        ArrayList<DPSUserId> uids = new ArrayList<>();
        uids.add(session.getUserId());
        uids.add(new DPSUserId(peerUid, session.getDomain()));
        param.uids = uids;
        return param;
    }

    /**
     * Each Conversation is built with the session, so the session must be available to every
     * wrapped entry.
     */
    public static List<Conversation> toConversations(final AimClient session, @Nullable List<AIMConversation> convs) {
        List<Conversation> cs = new ArrayList<>();
        if (convs != null && !convs.isEmpty()) {
            for (AIMConversation conversation : convs) {
                cs.add(new Conversation(session, conversation));
            }
        }
        return cs;
    }

    public static JSONArray toJsonArray(@Nullable List<Conversation> conversations) {
        JSONArray array = new JSONArray();
        if (conversations != null && !conversations.isEmpty()) {
            for (Conversation conversation : conversations) {
                array.put(conversation.toJson());
            }
        }
        return array;
    }

    @Nullable
    public static AIMGroupCreateGroupConvParam buildCreateGroupParam(final String domain, final List<String> uidList, final String name, final String introduction, final String announcement, final String bizType, final HashMap<String, String> properties) {
        if (uidList != null && !uidList.isEmpty()) {
            int size = uidList.size();
            ArrayList<AIMGroupUserInfo> uIds = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String uid = uidList.get(i);
                DPSUserId userId = new DPSUserId(uid, domain);
                uIds.add(new AIMGroupUserInfo(userId, null, null));
            }
            // Properties and bizType are passed through unchanged; the remaining constructor slots
            // are null.
            return new AIMGroupCreateGroupConvParam(uIds, name, introduction, announcement, properties, null, bizType, null, null);
        } else {
            Logger.warn("ConversationUtil", "uidList is empty!");
            return null;
        }
    }

    /**
     * There is no empty check here: users must be non-null, and an empty list yields a join
     * request with no members.
     */
    public static AIMGroupJoin buildJoinGroupParam(final String domain, final String cid, final String comment, final List<GroupJoinUser> users) {
        ArrayList<AIMGroupUserInfo> list = new ArrayList<>(users.size());
        DPSUserId uId;
        AIMGroupUserInfo uInfo;
        for (GroupJoinUser user : users) {
            uId = new DPSUserId();
            uId.uid = user.uid;
            uId.domain = domain;
            uInfo = new AIMGroupUserInfo();
            uInfo.uid = uId;
            uInfo.nickName = user.nickName;
            list.add(uInfo);
        }
        return new AIMGroupJoin(cid, comment, list);
    }

    /**
     * Any other value, including null, maps to CONV_TYPE_UNKNOW.
     */
    public static ConvType convTypeOf(AIMConvType type) {
        if (AIMConvType.CONV_TYPE_SINGLE == type) {
            return ConvType.CONV_TYPE_SINGLE;
        } else if (AIMConvType.CONV_TYPE_GROUP == type) {
            return ConvType.CONV_TYPE_GROUP;
        }
        return ConvType.CONV_TYPE_UNKNOW;
    }

    /**
     * Same conversion as toConversations, but it takes and returns ArrayList.
     */
    public static ArrayList<Conversation> toConversationList(final AimClient session, ArrayList<AIMConversation> origin) {
        ArrayList<Conversation> decoded = new ArrayList<>();
        if (origin != null && !origin.isEmpty()) {
            for (AIMConversation conversation : origin) {
                decoded.add(new Conversation(session, conversation));
            }
        }
        return decoded;
    }

    /**
     * Keeps the order of the input; a null or empty list gives an empty result.
     */
    public static List<String> extractUids(final ArrayList<DPSUserId> list) {
        List<String> array = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (DPSUserId userId : list) {
                array.add(userId.uid);
            }
        }
        return array;
    }

    /**
     * Builds the same uid, domain and nickname shape as the join request, using constructors
     * instead of field assignment.
     */
    public static AIMGroupKick buildKickGroupParam(final String domain, final String cid, final String comment, final List<GroupJoinUser> items) {
        ArrayList<AIMGroupUserInfo> list = new ArrayList<>(items.size());
        DPSUserId uId;
        AIMGroupUserInfo uInfo;
        for (GroupJoinUser user : items) {
            uId = new DPSUserId(user.uid, domain);
            uInfo = new AIMGroupUserInfo(uId, user.nickName, null);
            list.add(uInfo);
        }
        return new AIMGroupKick(cid, comment, list);
    }


    /**
     * Each member contributes the object from its own toJson; null or empty input gives an empty
     * array.
     */
    public static JSONArray membersToJson(List<GroupMember> members) {
        JSONArray array = new JSONArray();
        if (members != null && !members.isEmpty()) {
            for (GroupMember member : members) {
                array.put(member.toJson());
            }
        }
        return array;
    }

    /**
     * Sorts in place, so the list passed in must be modifiable.
     */
    public static void sortConversations(List<Conversation> list) {
        Collections.sort(list, new ConversationComparator());
    }

    // 按两个排序键降序排列
    public static class ConversationComparator implements Comparator<Conversation>, Serializable {
        private static final long serialVersionUID = 1L;

        public ConversationComparator() {}

        @Override
        public int compare(Conversation lhs, Conversation rhs) {
            // The arguments are swapped to get descending order. Example: primary keys 5 and 9 put
            // the 9 first. Long.compare avoids the overflow that subtracting longs could cause.
            int result = Long.compare(rhs.getPrimarySortKey(), lhs.getPrimarySortKey());
            // The secondary key, also descending, decides only when the primary keys are equal.
            if (result == 0) {
                result = Long.compare(rhs.getSecondarySortKey(), lhs.getSecondarySortKey());
            }
            return result;
        }

    }

    /**
     * The callback receives each cid once, in input order, right after that conversation is added.
     */
    public static ArrayList<Conversation> toConversationsWithCallback(final AimClient session, ArrayList<AIMConversation> origin, @NonNull ConversationCallback dataCallback) {
        ArrayList<Conversation> decoded = new ArrayList<>();
        if (origin != null && !origin.isEmpty()) {
            for (AIMConversation conversation : origin) {
                decoded.add(new Conversation(session, conversation));
                dataCallback.onConversationId(conversation.cid);
            }
        }
        return decoded;
    }

    /**
     * Any value other than the whitelist or blacklist states, including null, maps to
     * GROUP_SILENCE_STATUS_NORMAL.
     */
    public static GroupSilenceStatus silenceStatusOf(AIMGroupSilencedStatus status) {
        if (AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_WHITELIST == status) {
            return GroupSilenceStatus.GROUP_SILENCE_STATUS_IN_WHITELIST;
        } else if (AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_BLACKLIST == status) {
            return GroupSilenceStatus.GROUP_SILENCE_STATUS_IN_BLACKLIST;
        }
        return GroupSilenceStatus.GROUP_SILENCE_STATUS_NORMAL;
    }
}
