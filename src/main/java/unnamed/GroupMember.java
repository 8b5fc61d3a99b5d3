/*
 * An immutable record of one group membership, with JSON as its text form. toString rebuilds a
 * fresh JSONObject through toJson on every call, using the keys conversationId, uid, role,
 * createdAt and nick.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of a group conversation.
 */
public class GroupMember {
    public final String cid;
    public final String uid;
    public final int role;
    public final long createdAt;
    public final String nick;

    public GroupMember(String cid, String uid, int role, long createdAt, String nick) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.createdAt = createdAt;
        this.nick = nick;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is logged instead of thrown, so the object comes back holding whichever
        // keys were put before the failure.
        try {
            json.put("conversationId", cid);
            json.put("uid", uid);
            json.put("role", role);
            json.put("createdAt", createdAt);
            json.put("nick", nick);
        } catch (JSONException e) {
            Logger.error("IMGroupMember", "toJson error: " + e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
