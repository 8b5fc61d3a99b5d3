/*
 * Runs IMService on clients from ClientManager and checks what reaches its callbacks and
 * listeners. Calls turns any listener interface into a java.lang.reflect.Proxy that logs each
 * method name with its first argument, so a test reads the last onSuccess value or, through
 * code(), the failure code. loggedIn, create and createGroup set up a logged-in service and its
 * conversations. The tests then cover login rules, conversation lookup and paging, sending and
 * recalling a message, group membership events and cache updates, some by calling SDK services or
 * listener hubs directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.dingpaas.aim.AIMCompleteListener;
import com.alibaba.dingpaas.aim.AIMGroupService;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMMsgTextContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The IM jobs, from the start (which hands IMService its SDK) through IMService and the stand-in
 * SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
    /**
     * Incremented by loggedIn so each call asks for a domain name not used before in this JVM:
     * domain1, domain2 and so on.
     */
    private static int domains;

    /** Records each call on a listener interface: name, then its first argument. */
    static final class Calls {
        final List<String> names = new ArrayList<>();
        final List<Object> args = new ArrayList<>();

        <T> T of(Class<T> type) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
                switch (m.getName()) {
                    // Object methods are answered here and not logged; equality is identity.
                    case "equals": return proxy == a[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    case "toString": return "Calls";
                }
                names.add(m.getName());
                // Methods without parameters log null as their argument.
                args.add(a == null ? null : a[0]);
                return null;
            }));
        }

        Object last(String name) {
            // Takes the latest call of that name, and fails with the list of logged names if there
            // was none.
            int i = names.lastIndexOf(name);
            assertTrue(name + " not called: " + names, i >= 0);
            return args.get(i);
        }

        int code() {
            // Failures arrive through onFailure as an AudioLoadException, whose code the tests
            // compare.
            return ((AudioLoadException) last("onFailure")).code;
        }
    }

    static IMService loggedIn(String uid) {
        IMService im = new IMService(ClientManager.getInstance().getClient("domain" + (++domains)));
        Calls calls = new Calls();
        im.initialize(calls.of(ResultCallback.class));
        im.login(uid, calls.of(ResultCallback.class));
        // initialize and login must each report onSuccess once, in that order.
        assertEquals(Arrays.asList("onSuccess", "onSuccess"), calls.names);
        return im;
    }

    static Conversation create(IMService im, String peer) {
        Calls calls = new Calls();
        im.createSingleConversation(im.aimClient.getCurrentUid(), peer, null, calls.of(ConversationCallback3.class));
        return (Conversation) calls.last("onSuccess");
    }

    static Conversation createGroup(IMService im, String... uids) {
        Calls calls = new Calls();
        im.createGroupConversation(Arrays.asList(uids), "team", "icon", "desc", "invite", null, calls.of(ConversationCallback3.class));
        return (Conversation) calls.last("onSuccess");
    }

    @Test
    public void logsInAndReportsConnectionStatus() {
        IMService im = new IMService(ClientManager.getInstance().getClient("status"));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, im.getLoginStatus());
        Calls calls = new Calls();
        // A null callback is accepted by initialize.
        im.initialize(null);
        im.login("alice", calls.of(ResultCallback.class));
        assertTrue(im.isLoggedIn());
        assertEquals("alice", im.aimClient.getLastUid());

        // Logging out through the auth service directly is enough for IMService to report not
        // logged in, drop its conversation service and fail lookups with -4.
        im.aimClient.getAuthService().logout("alice");
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, im.getLoginStatus());
        assertNull(im.aimClient.getImManager().getConvService());
        im.getConversation("any", calls.of(ConversationCallback3.class));
        assertEquals(-4, calls.code());

        // The same IMService can then log in another uid.
        im.login("bob", calls.of(ResultCallback.class));
        assertTrue(im.isLoggedIn());
        create(im, "carol");
        assertEquals(1, im.getConversations().size());
    }

    @Test
    public void loginRefusesAnEmptyOrChangedUidOrAnSdkNotStarted() {
        IMService im = loggedIn("alice");
        Calls calls = new Calls();
        // A LoginManager over a new AimSdkProvider has an SDK that was never started and refuses
        // with -5; on the started client, an empty uid gives -2, and a different uid while alice
        // is logged in gives -3 without replacing her.
        new LoginManager(new AimSdkProvider(), im.aimClient).login("alice", calls.of(ResultCallback.class));
        assertEquals(-5, calls.code());
        im.login("", calls.of(ResultCallback.class));
        assertEquals(-2, calls.code());
        im.login("bob", calls.of(ResultCallback.class));
        assertEquals(-3, calls.code());
        assertEquals("alice", im.aimClient.getCurrentUid());
    }

    @Test
    public void createsListsFetchesAndHidesConversations() throws Exception {
        IMService im = loggedIn("alice");
        Conversation single = create(im, "bob");
        JSONObject json = single.toJson();
        assertEquals("CONV_TYPE_SINGLE", json.getString("type"));
        // userIds lists the creator, then the peer.
        assertEquals("[\"alice\",\"bob\"]", json.getJSONArray("userIds").toString());
        Conversation group = createGroup(im, "bob", "carol");
        // The count includes the creator as well as the two uids given.
        assertEquals(3, group.toJson().getInt("memberCount"));
        assertEquals(2, im.getConversations().size());

        Calls page = new Calls();
        // A count of 0 is refused with -2, though the paging test accepts an empty starting cid
        // with count 1.
        im.loadConversationsWithCid("", 0, page.of(ConversationCallback2.class));
        assertEquals(-2, page.code());

        // With the cache emptied, getConversation has to fetch the group again, and the result is
        // cached once more.
        im.conversationCache.clear();
        Calls fetch = new Calls();
        im.getConversation(group.getCid(), fetch.of(ConversationCallback3.class));
        assertEquals(group.getCid(), ((Conversation) fetch.last("onSuccess")).getCid());
        assertEquals(group.getCid(), im.getCachedConversation(group.getCid()).getCid());
        im.getConversation("none", fetch.of(ConversationCallback3.class));
        // An unknown cid fails with 404.
        assertEquals(404, fetch.code());

        im.hideConversation(group.getCid(), fetch.of(ResultCallback.class));
        assertEquals("onSuccess", fetch.names.get(fetch.names.size() - 1));
        // Hiding a conversation also drops it from the cache.
        assertNull(im.getCachedConversation(group.getCid()));
    }

    @Test
    public void pagesReportWhetherMoreMayFollow() {
        IMService im = loggedIn("alice");
        create(im, "bob");
        create(im, "carol");
        im.conversationCache.clear();
        List<Boolean> hasMore = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        ConversationCallback2 callback = new ConversationCallback2() {
            @Override
            public void onSuccess(List<Conversation> conversations, boolean more) {
                sizes.add(conversations.size());
                hasMore.add(more);
            }

            @Override
            public void onFailure(AudioLoadException e) {
            }
        };
        // From an empty cid with count 1, one of the two conversations comes back with more true;
        // starting from the cached conversation's cid with count 5, two come back with more false.
        im.loadConversationsWithCid("", 1, callback);
        im.loadConversationsWithCid(im.getConversations().get(0).getCid(), 5, callback);
        assertEquals(Arrays.asList(true, false), hasMore);
        assertEquals(Arrays.asList(1, 2), sizes);
    }

    @Test
    public void sendsAndRecallsAMessage() throws Exception {
        IMService im = loggedIn("alice");
        Conversation single = create(im, "bob");
        Calls conversations = new Calls();
        im.addConversationListener(conversations.of(ConversationListener.class));
        Calls packets = new Calls();
        // Packets the auth service emits for sent and recalled messages are logged here.
        im.aimClient.getAuthService().addMessageListener(packets.of(ImConnectionManager.PacketListener.class));

        AIMMsgContent content = new AIMMsgContent();
        content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT;
        content.textContent = new AIMMsgTextContent();
        content.textContent.text = "hi";
        AIMMsgService msgService = im.aimClient.getImManager().getMsgService();
        // The returned message's localid becomes the packet's messageId and bob is the receiver;
        // conversation listeners get the conversation with hi as its last message.
        AIMMessage sent = msgService.sendMessage(single.getCid(), content);
        JSONObject message = ((ImPacket) packets.last("onPacket")).message.toJsonObject();
        assertEquals(sent.localid, message.getString("messageId"));
        assertEquals("bob", message.getString("receiverUid"));
        assertEquals("hi", message.getJSONObject("content").getString("text"));
        assertEquals(MessageContentType.CONTENT_TYPE_TEXT.getValue(), message.getJSONObject("content").getInt("contentType"));
        List<?> changed = (List<?>) conversations.last("onLastMessageChanged");
        assertEquals("hi", ((Conversation) changed.get(0)).toJson().getJSONObject("lastMessage").getJSONObject("content").getString("text"));

        // Recalling by localid with code r1 succeeds and emits another packet marked as recalled
        // by the sender, and the last message shown to listeners becomes recalled too.
        assertTrue(msgService.recallMessage(sent.localid, "r1"));
        message = ((ImPacket) packets.last("onPacket")).message.toJsonObject();
        assertTrue(message.getBoolean("hasRecalled"));
        assertEquals(RecallType.RECALL_TYPE_SENDER.getValue(), message.getJSONObject("recallFeature").getInt("recallType"));
        assertEquals("r1", message.getJSONObject("recallFeature").getString("code"));
        changed = (List<?>) conversations.last("onLastMessageChanged");
        assertTrue(((Conversation) changed.get(0)).toJson().getJSONObject("lastMessage").getBoolean("hasRecalled"));
    }

    @Test
    public void groupMemberChangesReachTheGroupListenersConverted() throws Exception {
        IMService im = loggedIn("alice");
        Conversation group = createGroup(im, "bob");
        Calls members = new Calls();
        im.addGroupMemberChangeListener2(members.of(GroupMemberChangeListener.class));
        Calls groups = new Calls();
        im.addGroupChangeListener2(groups.of(GroupChangeListener.class));
        AIMGroupService groupService = im.aimClient.getImManager().getGroupService();
        Calls done = new Calls();
        List<GroupJoinUser> carol = Collections.singletonList(new GroupJoinUser("carol", "Carol"));

        // Members are added through the SDK group service; the member listener gets GroupMember
        // values with cid, uid and nick taken from the GroupJoinUser, and the group listener sees
        // the count rise to 3.
        groupService.addMembers(ConversationUtil.buildJoinGroupParam(im.aimClient.getDomain(), group.getCid(), "", carol), done.of(AIMCompleteListener.class));
        GroupMember added = (GroupMember) ((List<?>) members.last("onAdded")).get(0);
        assertEquals(group.getCid(), added.cid);
        assertEquals("carol", added.uid);
        assertEquals("Carol", added.nick);
        assertEquals(3, ((Conversation) ((List<?>) groups.last("onMemberCountChanged")).get(0)).toJson().getInt("memberCount"));

        // Removing carol reports her uid and brings the count back to 2.
        groupService.removeMembers(ConversationUtil.buildKickGroupParam(im.aimClient.getDomain(), group.getCid(), "", carol), done.of(AIMCompleteListener.class));
        assertEquals("carol", ((GroupMember) ((List<?>) members.last("onRemoved")).get(0)).uid);
        assertEquals(2, ((Conversation) ((List<?>) groups.last("onMemberCountChanged")).get(0)).toJson().getInt("memberCount"));
        assertFalse(done.names.contains("onFailure"));
    }

    @Test
    public void conversationChangesUpdateTheCacheOrCountAsAdded() {
        IMService im = loggedIn("alice");
        Conversation known = create(im, "bob");
        Conversation unknown = create(im, "carol");
        // The carol conversation is removed from the cache only, so the change event below finds
        // it unknown.
        im.conversationCache.removeConversations(Collections.singletonList(unknown.getCid()), new ConversationCallback());
        Calls calls = new Calls();
        im.addConversationListener(calls.of(ConversationListener.class));
        // Calling the hub's listener directly plays out a change event. The cached conversation is
        // reported as an unread-count change and the unknown one as added, and it returns to the
        // cache, making two.
        im.listenerHub.convChangeListener.onConvUnreadCountChanged(new ArrayList<>(Arrays.asList(known.conversation, unknown.conversation)));
        assertEquals(Arrays.asList("onUnreadCountChanged", "onAdded"), calls.names);
        assertEquals(known.getCid(), ((Conversation) ((List<?>) calls.args.get(0)).get(0)).getCid());
        assertEquals(unknown.getCid(), ((Conversation) ((List<?>) calls.args.get(1)).get(0)).getCid());
        assertEquals(2, im.getConversations().size());
    }
}
