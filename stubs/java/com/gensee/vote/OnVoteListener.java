package com.gensee.vote;

/**
 * Stand-in for the Gensee live/VOD SDK's OnVoteListener (vendor SDK, not on Maven Central): votes
 * published in a room.
 */
public interface OnVoteListener {

    void onVotePublish(VotePlayerGroup group);

    void onVotePublishResult(VotePlayerGroup group);

    void onVoteSubmitRet(int result);

    void onVotePostUrl(String url, long publishTime);
}
