package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's VotePlayerGroup (vendor SDK, not on Maven Central): a vote
 * (answer card) published in a room.
 */
public class VotePlayerGroup {

    private String m_strId;
    private String m_strText;
    private String voteType;
    private boolean m_bPublish;
    private boolean m_bPublishResult;
    private boolean m_bDeadline;
    private List<VotePlayerQuestion> m_questions = new ArrayList<>();

    public String getM_strId() {
        return m_strId;
    }

    public void setM_strId(String m_strId) {
        this.m_strId = m_strId;
    }

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String m_strText) {
        this.m_strText = m_strText;
    }

    /** e.g. "publish_card", "publish_cardresult". */
    public String getVoteType() {
        return voteType;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public boolean isM_bPublish() {
        return m_bPublish;
    }

    public void setM_bPublish(boolean m_bPublish) {
        this.m_bPublish = m_bPublish;
    }

    public boolean isM_bPublishResult() {
        return m_bPublishResult;
    }

    public void setM_bPublishResult(boolean m_bPublishResult) {
        this.m_bPublishResult = m_bPublishResult;
    }

    public boolean isM_bDeadline() {
        return m_bDeadline;
    }

    public void setM_bDeadline(boolean m_bDeadline) {
        this.m_bDeadline = m_bDeadline;
    }

    public List<VotePlayerQuestion> getM_questions() {
        return m_questions;
    }

    public void setM_questions(List<VotePlayerQuestion> m_questions) {
        this.m_questions = m_questions;
    }
}
