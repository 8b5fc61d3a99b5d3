package com.ant.dexaop;

/**
 * The bundle of scientific experiments: nothing in this app calls its members.
 */
public class SciExpService {
}
