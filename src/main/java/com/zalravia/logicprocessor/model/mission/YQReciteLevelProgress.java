/*
 * Records one question's recitation result: a question id, an integer correctness value and a
 * nested AnswerBean holding the answer's full text and a list of image strings. Both classes are
 * Parcelable. The outer class hands the answer to the nested class through writeParcelable and
 * readParcelable, so a parcel holds the two ints followed by the answer's own image list and text.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YQReciteLevelProgress implements Parcelable
{

    public static final Creator<YQReciteLevelProgress> CREATOR = new Creator<YQReciteLevelProgress>()
    {
        @Override
        public YQReciteLevelProgress createFromParcel(Parcel source)
        {
            return new YQReciteLevelProgress(source);
        }

        @Override
        public YQReciteLevelProgress[] newArray(int size)
        {
            return new YQReciteLevelProgress[size];
        }
    };

    private int qid;
    private AnswerBean answer;
    private int correct;

    /**
     * Reads qid, correct, then answer, matching writeToParcel rather than the order in which the
     * fields are declared. The class loader lets readParcelable find AnswerBean's CREATOR, and an
     * answer written as null comes back as null.
     */
    protected YQReciteLevelProgress(Parcel in)
    {
        qid = in.readInt();
        correct = in.readInt();
        answer = in.readParcelable(AnswerBean.class.getClassLoader());
    }

    public AnswerBean getAnswer()
    {
        return answer;
    }

    public int getCorrect()
    {
        return correct;
    }

    public int getQid()
    {
        return qid;
    }

    public void setAnswer(AnswerBean answer)
    {
        this.answer = answer;
    }

    public void setCorrect(int correct)
    {
        this.correct = correct;
    }

    public void setQid(int qid)
    {
        this.qid = qid;
    }



    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.qid);
        dest.writeInt(this.correct);
        dest.writeParcelable(this.answer, flags);
    }

    /**
     * Answer payload nested in the progress record; it serializes itself, so the outer class never
     * touches its fields directly.
     */
    public static class AnswerBean implements Parcelable
    {
        public static final Creator<AnswerBean> CREATOR = new Creator<AnswerBean>()
        {
            @Override
            public AnswerBean createFromParcel(Parcel source)
            {
                return new AnswerBean(source);
            }

            @Override
            public AnswerBean[] newArray(int size)
            {
                return new AnswerBean[size];
            }
        };

        private String fulltext;
        private List<String> imgs;

        public String getFulltext()
        {
            return fulltext;
        }

        public List<String> getImgs()
        {
            return imgs;
        }

        public void setFulltext(String fulltext)
        {
            this.fulltext = fulltext;
        }

        public void setImgs(List<String> imgs)
        {
            this.imgs = imgs;
        }



        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The image list goes before the text. A null list is written as a marker and comes
            // back null from createStringArrayList, while an empty list comes back empty.
            dest.writeStringList(this.imgs);
            dest.writeString(this.fulltext);
        }

        protected AnswerBean(Parcel in)
        {
            this.imgs = in.createStringArrayList();
            this.fulltext = in.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }


}
