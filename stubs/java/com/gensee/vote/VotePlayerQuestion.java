package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live/VOD SDK's VotePlayerQuestion (vendor SDK, not on Maven Central): one
 * question of a vote.
 */
public class VotePlayerQuestion {

    private String m_strId;
    private String m_strText;
    private String m_strType;
    private List<VotePlayerAnswer> m_answers = new ArrayList<>();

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

    /** "single", "multi" or "text". */
    public String getM_strType() {
        return m_strType;
    }

    public void setM_strType(String m_strType) {
        this.m_strType = m_strType;
    }

    public List<VotePlayerAnswer> getM_answers() {
        return m_answers;
    }

    public void setM_answers(List<VotePlayerAnswer> m_answers) {
        this.m_answers = m_answers;
    }
}
