package com.amap.bundle.invitecode;

/**
 * The bundle of invite codes: nothing in this app calls its members.
 */
public class InviteCodeService implements IInviteCodeService {
}
