/*
 * Bridges AIM SDK callbacks to the app's own listener interfaces. Conversation list and change
 * events are converted with ConversationUtil and applied to the ConversationCache first, and only
 * then passed to every ConversationListener, so a listener reading the cache already sees the new
 * state. Group and member events are converted and forwarded without touching the cache. The
 * listener sets are CopyOnWriteArraySets, so listeners may be added or removed while a dispatch is
 * iterating, and groupListeners is static, shared by every dispatcher instance. The SDK delivers
 * events only after the register methods attach the handler objects to a service, and each
 * unregister must be passed that same service.
 */
package unnamed;

import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConvListListener;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupMember;
import com.alibaba.dingpaas.aim.AIMGroupMemberChangeListener;
import com.alibaba.dingpaas.aim.AIMGroupRoleChangedNotify;
import com.alibaba.dingpaas.aim.AIMGroupService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConversationEventDispatcher {

    /**
     * Tag for every debug and error log line written by this class.
     */
    private static final String AIM_CONV_EVENT_DISPATCHER = "AIMConvEventDispatcher";

    /**
     * Written to before any ConversationListener is called; every conversation callback keeps that
     * order.
     */
    public final ConversationCache conversationRepo;
    // 会话变更监听器
    public final CopyOnWriteArraySet<ConversationListener> convListeners = new CopyOnWriteArraySet<>();
    // 群成员变更监听器
    public final CopyOnWriteArraySet<GroupMemberChangeListener> memberListeners = new CopyOnWriteArraySet<>();
    // 群变更监听器
    public static final CopyOnWriteArraySet<GroupChangeListener> groupListeners = new CopyOnWriteArraySet<>();
    /**
     * Single handler instances, so the object given to the SDK on register is the same one removed
     * on unregister.
     */
    public final GroupChangeHandler groupChangeListener = new GroupChangeHandler();
    public final GroupMemberListener groupMemberListener = new GroupMemberListener();

    /**
     * True while convListListener and convChangeListener are attached to a service; read and
     * written only inside the synchronized register and unregister methods.
     */
    public boolean listening;
    public final AimClient context;

    public ConversationEventDispatcher(ConversationCache cache, AimClient ctx) {
        conversationRepo = cache;
        context = ctx;
    }

    /**
     * 会话列表变更监听器
     */
    public AIMConvListListener convListListener = new AIMConvListListener() {
        /**
         * 消息频道列表新增.
         *
         * @param aimConversationList AIM 会话数据
         */
        @Override
        public void onAddedConversations(ArrayList<AIMConversation> aimConversationList) {
            // Collects per-conversion notes that are only logged when debug logging is on and the
            // callback is non-empty.
            ConversationCallback callback = new ConversationCallback();
            ArrayList<Conversation> added = ConversationUtil.toConversationsWithCallback(context,
                    aimConversationList, callback);
            // The converted list is cached first and then handed unchanged to each listener, so
            // listeners and cache hold the same Conversation objects.
            conversationRepo.addConversations(added);
            for (ConversationListener listener : convListeners) {
                // convListeners is public and can be filled directly, bypassing the null check in
                // addConvListener, so each entry is checked before it is called.
                if (listener != null) {
                    listener.onAdded(added);
                }
            }
            if (Logger.debugEnabled) {
                if (!callback.isEmpty()) {
                    Logger.debug(AIM_CONV_EVENT_DISPATCHER, "OnAdded: " + callback.toString());
                }
            }
        }

        /**
         * 消息频道列表全量刷新.
         *
         * @param aimConversationList AIM 会话数据
         */
        @Override
        public void onRefreshedConversations(ArrayList<AIMConversation> aimConversationList) {
            // Conversion runs before clear(), so if it throws, the cache still holds the previous
            // list rather than an empty one.
            ArrayList<Conversation> added = ConversationUtil.toConversationList(context, aimConversationList);
            // 移除全部会话列表，导入新的会话列表
            conversationRepo.clear();
            conversationRepo.addConversations(added);
            for (ConversationListener listener : convListeners) {
                if (listener != null) {
                    listener.onRefreshed(added);
                }
            }
        }

        /**
         * 删除频道时触发.
         *
         * @param convIdList 删除的频道id列表
         */
        @Override
        public void onRemovedConversations(ArrayList<String> convIdList) {
            ConversationCallback callback = new ConversationCallback();
            // Returns the cached conversations that matched the ids; ids that were never cached
            // yield nothing.
            List<Conversation> removedCache = conversationRepo.removeConversations(convIdList, callback);
            // When none of the ids were cached, no listener is called and the debug log is skipped
            // as well.
            if (removedCache == null || removedCache.isEmpty()) {
                return;
            }

            for (ConversationListener listener : convListeners) {
                if (listener != null) {
                    listener.onRemoved(removedCache);
                }
            }

            if (Logger.debugEnabled) {
                if (!callback.isEmpty()) {
                    Logger.debug(AIM_CONV_EVENT_DISPATCHER, "OnRemoved: " + callback.toString());
                }
            }
        }
    };

    /**
     * 会话变更监听器
     */
    public AIMConvChangeListener convChangeListener = new AIMConvChangeListener() {
        /**
         * 会话的扩展数据变更时回调
         *
         * @param aimConversationList 变更的 AIM 会话列表
         */
        @Override
        public void onConvExtensionChanged(ArrayList<AIMConversation> aimConversationList) {
            // Each handled change type funnels into dispatchConversationChange with its
            // ChangeType, which selects the listener method called.
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_EXTENSION_CHANGED);
        }

        // Callbacks with empty bodies (user extension, local extension, status, clear message,
        // UTags, typing) update neither the cache nor any listener.
        @Override
        public void onConvUserExtensionChanged(ArrayList<AIMConversation> aimConversationList) {
        }

        @Override
        public void onConvLocalExtensionChanged(ArrayList<AIMConversation> aimConversationList) {
        }

        /**
         * 会话的草稿信息变更时回调
         *
         * @param aimConversationList 变更的 AIM 会话列表
         */
        @Override
        public void onConvDraftChanged(ArrayList<AIMConversation> aimConversationList) {
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_DRAFT_CHANGED);
        }

        /**
         * 会话未读数变更时回调
         *
         * @param aimConversationList 变更的 AIM 会话列表
         */
        @Override
        public void onConvUnreadCountChanged(ArrayList<AIMConversation> aimConversationList) {
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_UNREAD_COUNT_CHANGED);
        }

        /**
         * 会话的业务类型变更时回调
         *
         * @param aimConversationList 变更的 AIM 会话列表
         */
        @Override
        public void onConvBizTypeChanged(ArrayList<AIMConversation> aimConversationList) {
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_BIZ_TYPE_CHANGED);
        }

        /**
         * 会话置顶信息变更时回调
         *
         * @param aimConversationList 变更的 AIM 会话列表
         */
        @Override
        public void onConvTopChanged(ArrayList<AIMConversation> aimConversationList) {
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_TOP_CHANGED);
        }

        @Override
        public void onConvStatusChanged(ArrayList<AIMConversation> aimConversationList) {
        }

        @Override
        public void onConvLastMessageChanged(ArrayList<AIMConversation> aimConversationList) {
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_LAST_MESSAGE_CHANGED);
        }

        @Override
        public void onConvClearMessage(ArrayList<AIMConversation> aimConversationList) {
        }

        /**
         * 会话通知变更信息变更时回调
         *
         * @param aimConversationList 变更的 AIM 会话列表
         */
        @Override
        public void onConvNotificationChanged(ArrayList<AIMConversation> aimConversationList) {
            dispatchConversationChange(aimConversationList, ChangeType.TYPE_NOTIFICATION_CHANGED);
        }

        @Override
        public void onConvUTagsChanged(ArrayList<AIMConversation> aimConversationList) {
        }

        @Override
        public void onConvTypingEvent(String conversationIdentifier, AIMConvTypingCommand cmd, AIMConvTypingMessageContent content) {

        }
    };

    /**
     * Forwards group-level SDK events to the static groupListeners. Conversation payloads are
     * converted first, while dismissed and kicked events pass the raw id lists through. None of
     * these methods writes to conversationRepo.
     */
    public class GroupChangeHandler implements AIMGroupChangeListener {
        // 群标题变更
        public void onGroupTitleChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onTitleChanged(conversationList);
            }
        }

        // 群解散
        public void onGroupDismissed(ArrayList<String> arrayList) {
            // Dismissal delivers conversation ids, not conversations, so no conversion happens
            // here.
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onDismissed(arrayList);
            }
        }

        // 被踢出群
        public void onGroupKicked(ArrayList<String> arrayList) {
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onKicked(arrayList);
            }
        }

        // 群人数变更
        public void onGroupMemberCountChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onMemberCountChanged(conversationList);
            }
        }

        // 管理员变更
        public void onGroupAdminChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onGroupAdminChanged(conversationList);
            }
        }

        // 群主变更
        public void onGroupOwnerChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onOwnerChanged(conversationList);
            }
        }

        // 群头像变更
        @Override
        public void onGroupIconChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onIconChanged(conversationList);
            }
        }

        // 开启或关闭全员禁言
        @Override
        public void onGroupSilenceAllChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onGroupSilenceAllChanged(conversationList);
            }
        }

        // 设置或取消禁言
        @Override
        public void onGroupSilencedStatusChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onGroupSilencedStatusChanged(conversationList);
            }
        }

        // 群禁言结束时间
        @Override
        public void onGroupSilencedEndtimeChanged(ArrayList<AIMConversation> aimConversationList) {
            List<Conversation> conversationList = ConversationUtil.toConversations(context, aimConversationList);
            for (GroupChangeListener groupListener : ConversationEventDispatcher.getGroupListeners()) {
                groupListener.onGroupSilencedEndtimeChanged(conversationList);
            }
        }

        /**
         * Role, member-limit, permission and announcement events have empty bodies, so they reach
         * no GroupChangeListener.
         */
        @Override
        public void onGroupMemberRoleChanged(AIMGroupRoleChangedNotify aimGroupRoleChangedNotify) {

        }

        @Override
        public void onGroupMemberLimitChanged(ArrayList<AIMConversation> arrayList) {

        }

        @Override
        public void onGroupMemberPermissionsChanged(ArrayList<AIMConversation> arrayList) {

        }

        @Override
        public void onGroupAnnouncementChanged(String s, AIMGroupAnnouncement aimGroupAnnouncement) {

        }
    }

    /**
     * Converts AIM group members with ConversationUtil.toGroupMembers and calls the matching
     * method (onAdded, onRemoved or onUpdated) on each registered member listener.
     */
    public class GroupMemberListener implements AIMGroupMemberChangeListener {

        @Override
        public void onAddedMembers(ArrayList<AIMGroupMember> arrayList) {
            List<GroupMember> members = ConversationUtil.toGroupMembers(arrayList);
            for (GroupMemberChangeListener memberListener : memberListeners) {
                memberListener.onAdded(members);
            }
        }

        @Override
        public void onRemovedMembers(ArrayList<AIMGroupMember> arrayList) {
            List<GroupMember> members = ConversationUtil.toGroupMembers(arrayList);
            for (GroupMemberChangeListener memberListener : memberListeners) {
                memberListener.onRemoved(members);
            }
        }

        @Override
        public void onUpdatedMembers(ArrayList<AIMGroupMember> arrayList) {
            List<GroupMember> members = ConversationUtil.toGroupMembers(arrayList);
            for (GroupMemberChangeListener memberListener : memberListeners) {
                memberListener.onUpdated(members);
            }
        }
    }

    /**
     * Gives the inner handler the static set; because it is static, a listener added through any
     * dispatcher gets group events from every dispatcher whose handler is registered.
     */
    private static CopyOnWriteArraySet<GroupChangeListener> getGroupListeners() {
        return groupListeners;
    }

    /**
     * updateConversations splits the input. Conversations already cached are updated and returned,
     * and those not yet cached are written into the empty conversationList passed as an
     * out-parameter. For example, an unread-count change for cached A and uncached B gives A to
     * onUnreadCountChanged and sends B through appendConversations, which calls onAdded.
     */
    public final void dispatchConversationChange(ArrayList<AIMConversation> aimConversationList, ChangeType stringTag) {
        ArrayList<AIMConversation> conversationList = new ArrayList<>();
        ConversationCallback callback = new ConversationCallback();
        List<Conversation> exists = conversationRepo.updateConversations(aimConversationList, conversationList, stringTag, callback);

        // Logging and listener calls happen only when at least one conversation was already
        // cached.
        if (exists != null && !exists.isEmpty()) {
            if (Logger.debugEnabled) {
                if (!callback.isEmpty()) {
                    Logger.debug(AIM_CONV_EVENT_DISPATCHER, stringTag.getTypeName() + " : " + callback.toString());
                }
            }

            for (ConversationListener listener : convListeners) {
                if (listener != null) {
                    // The ChangeType chooses which single listener method fires; any type without
                    // a case here updates the cache but calls no listener.
                    switch (stringTag) {
                        default:
                            break;
                        case TYPE_TOP_CHANGED:
                            listener.onTopChanged(exists);
                            break;
                        case TYPE_EXTENSION_CHANGED:
                            listener.onExtensionChanged(exists);
                            break;
                        case TYPE_LAST_MESSAGE_CHANGED:
                            listener.onLastMessageChanged(exists);
                            break;
                        case TYPE_UNREAD_COUNT_CHANGED:
                            listener.onUnreadCountChanged(exists);
                            break;
                        case TYPE_NOTIFICATION_CHANGED:
                            listener.onNotificationChanged(exists);
                            break;
                        case TYPE_BIZ_TYPE_CHANGED:
                            listener.onBizTypeChanged(exists);
                            break;
                        case TYPE_DRAFT_CHANGED:
                            listener.onDraftChanged(exists);
                            break;
                    }
                }
            }
        }
        // 缓存中尚不存在的会话按新增处理
        if (!conversationList.isEmpty()) {
            // Runs even when no conversation existed, so an update for an unknown conversation
            // still reaches listeners, as an addition.
            appendConversations(conversationList);
        }
    }

    /**
     * Listeners receive the list returned by addConversations, not the raw converted input, so
     * they get whatever the cache reports as added.
     */
    public final void appendConversations(ArrayList<AIMConversation> aimConversationList) {
        ConversationCallback callback = new ConversationCallback();
        List<Conversation> imConversationList = conversationRepo.addConversations(
                ConversationUtil.toConversationsWithCallback(context, aimConversationList, callback));
        for (ConversationListener listener : convListeners) {
            if (listener != null) {
                listener.onAdded(imConversationList);
            }
        }
        if (Logger.debugEnabled) {
            if (!callback.isEmpty()) {
                Logger.debug(AIM_CONV_EVENT_DISPATCHER, "append: " + callback.toString());
            }
        }
    }

    /**
     * A null listener is ignored. The set does not store duplicates, so adding the same listener
     * twice still notifies it only once per event.
     */
    public void addConvListener(ConversationListener listener) {
        if (listener != null) {
            convListeners.add(listener);
        }
    }


    /**
     * Removing a listener that was never added changes nothing.
     */
    public void removeConvListener(ConversationListener listener) {
        if (listener != null) {
            convListeners.remove(listener);
        }
    }

    /**
     * Writes to the static set, so the listener stays registered across dispatcher instances until
     * removed explicitly.
     */
    public void addGroupListener(GroupChangeListener listener) {
        if (listener != null) {
            groupListeners.add(listener);
        }
    }

    public void removeGroupListener(GroupChangeListener listener) {
        if (listener != null) {
            groupListeners.remove(listener);
        }
    }

    public void addMemberListener(GroupMemberChangeListener listener) {
        if (listener != null) {
            memberListeners.add(listener);
        }
    }

    public void removeMemberListener(GroupMemberChangeListener listener) {
        if (listener != null) {
            memberListeners.remove(listener);
        }
    }

    /*
     *   注册会话相关监听器
     */
    public synchronized void registerConvListeners(AIMConvService aimConvService) {
        // The flag makes a second call a no-op, so the SDK never receives these two listeners
        // twice from this dispatcher. A null service returns silently without touching the flag.
        if (aimConvService == null || listening) {
            return;
        }
        // The flag is set before the SDK calls; synchronized keeps the check and the set together
        // so two threads cannot both register.
        listening = true;
        aimConvService.addConvListListener(convListListener);
        aimConvService.addConvChangeListener(convChangeListener);
    }

    public synchronized void unregisterConvListeners(AIMConvService aimConvService) {
        // The flag does not record which service was registered, so passing a different service
        // clears the flag while the original service keeps the listeners attached.
        if (aimConvService == null || !listening) {
            return;
        }
        listening = false;
        aimConvService.removeConvListListener(convListListener);
        aimConvService.removeConvChangeListener(convChangeListener);
    }

    /**
     * There is no registration flag here, so every call with a non-null service calls
     * addGroupChangeListener again with the same handler. A null service is logged as an error
     * instead of being silently skipped.
     */
    public synchronized void registerGroupChangeListener(AIMGroupService aimGroupService) {
        if (aimGroupService == null) {
            Logger.error(AIM_CONV_EVENT_DISPATCHER, "registerAIMGroupChangeListener() aIMGroupService is null");
            return;
        }
        aimGroupService.addGroupChangeListener(groupChangeListener);
    }

    /**
     * Removes the shared groupChangeListener instance; the service must be the one it was added
     * to.
     */
    public synchronized void unregisterGroupChangeListener(AIMGroupService aimGroupService) {
        if (aimGroupService == null) {
            Logger.error(AIM_CONV_EVENT_DISPATCHER, "unregisterAIMGroupChangeListener() aimGroupService is null");
            return;
        }
        aimGroupService.removeGroupChangeListener(groupChangeListener);
    }

    /**
     * Same pattern as the group-change registration: it is unguarded by a flag, and a null service
     * is logged as an error.
     */
    public synchronized void registerGroupMemberChangeListener2(AIMGroupService aIMGroupService) {
        if (aIMGroupService == null) {
            Logger.error(AIM_CONV_EVENT_DISPATCHER, "registerGroupMemberChangeListener() aIMGroupService is null");
            return;
        }
        aIMGroupService.addGroupMemberChangeListener(groupMemberListener);
    }

    /**
     * Detaches groupMemberListener; after this the memberListeners set receives no further SDK
     * member events from that service.
     */
    public synchronized void unregisterGroupMemberChangeListener2(AIMGroupService aIMGroupService) {
        if (aIMGroupService == null) {
            Logger.error(AIM_CONV_EVENT_DISPATCHER, "unregisterGroupMemberChangeListener() aIMGroupService is null");
            return;
        }
        aIMGroupService.removeGroupMemberChangeListener(groupMemberListener);
    }
}
