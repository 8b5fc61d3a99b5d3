package unnamed;

/**
 * Silence status of a group member.
 */
public enum GroupSilenceStatus {
    GROUP_SILENCE_STATUS_NORMAL,
    GROUP_SILENCE_STATUS_IN_WHITELIST,
    GROUP_SILENCE_STATUS_IN_BLACKLIST
}
