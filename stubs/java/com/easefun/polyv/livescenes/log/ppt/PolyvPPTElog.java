package com.easefun.polyv.livescenes.log.ppt;

/**
 * Stand-in for the Polyv live SDK's PolyvPPTElog (vendor SDK, not on Maven Central): names the
 * document module in event logs.
 */
public class PolyvPPTElog {
}
