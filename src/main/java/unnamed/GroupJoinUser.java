package unnamed;

/**
 * A user to add to or remove from a group.
 */
public class GroupJoinUser {
    public String uid;
    public String nickName;

    public GroupJoinUser(String uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }
}
