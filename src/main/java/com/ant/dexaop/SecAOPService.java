package com.ant.dexaop;

/**
 * The bundle of security AOP: nothing in this app calls its members.
 */
public class SecAOPService {
}
