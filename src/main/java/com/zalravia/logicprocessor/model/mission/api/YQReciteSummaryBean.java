/*
 * Carries one recited question's summary between Android components as a Parcelable: question id,
 * correctness, question text, formula, map id and name, and a guide index. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them: qid, correct, question,
 * formula, mapId, mapName, index. Adding or reordering a field means changing both places the same
 * way.
 */
package com.zalravia.logicprocessor.model.mission.api;

import android.os.Parcel;
import android.os.Parcelable;

public class YQReciteSummaryBean implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<YQReciteSummaryBean> CREATOR = new Creator<YQReciteSummaryBean>() {
        @Override
        public YQReciteSummaryBean createFromParcel(Parcel in) {
            return new YQReciteSummaryBean(in);
        }

        @Override
        public YQReciteSummaryBean[] newArray(int size) {
            return new YQReciteSummaryBean[size];
        }
    };
    private int qid;//	题目Id
    private int correct;//	Integer 1 正确 0 错误
    private String question;//	文本 题目
    private String formula;//	文本 答案
    private int mapId;
    private String mapName;
    private int index;//题目序号（在完成背题引导中使用，其它接口不返回）

    /**
     * The read order must mirror writeToParcel, or values land in the wrong fields.
     */
    protected YQReciteSummaryBean(Parcel in) {
        qid = in.readInt();
        correct = in.readInt();
        question = in.readString();
        formula = in.readString();
        mapId = in.readInt();
        mapName = in.readString();
        index = in.readInt();
    }

    /**
     * Leaves ints at 0 and strings null, so correct reads as 0 (wrong) until set.
     */
    public YQReciteSummaryBean() {
    }

    public int getCorrect() {
        return correct;
    }

    public String getFormula() {
        return formula;
    }

    public int getIndex() {
        return index;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public int getQid() {
        return qid;
    }

    public String getQuestion() {
        return question;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them back.
        dest.writeInt(qid);
        dest.writeInt(correct);
        dest.writeString(question);
        dest.writeString(formula);
        dest.writeInt(mapId);
        dest.writeString(mapName);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }
}
