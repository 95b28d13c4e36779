package com.gensee.vote;

/**
 * Stand-in for the Gensee live/VOD SDK's VotePlayerAnswer (vendor SDK, not on Maven Central): one
 * option of a vote question.
 */
public class VotePlayerAnswer {

    private String m_strId;
    private String m_strText;
    private boolean m_bChoose;
    private boolean m_bCorrect;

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

    public boolean isM_bChoose() {
        return m_bChoose;
    }

    public void setM_bChoose(boolean m_bChoose) {
        this.m_bChoose = m_bChoose;
    }

    public boolean isM_bCorrect() {
        return m_bCorrect;
    }

    public void setM_bCorrect(boolean m_bCorrect) {
        this.m_bCorrect = m_bCorrect;
    }
}
