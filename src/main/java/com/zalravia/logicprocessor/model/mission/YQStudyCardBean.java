/*
 * Represents one study card entry for a list: a name, an integer type, a card count and id, a
 * video, four level position ints and a subjective value. It implements Parcelable for passing
 * between components and MultiItemEntity so a multi-type list adapter can ask it for a view type.
 * The constructor fills six fields, and the four position fields are set only through their
 * setters.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class YQStudyCardBean implements Parcelable, MultiItemEntity
{

    public static final Creator<YQStudyCardBean> CREATOR = new Creator<YQStudyCardBean>()
    {
        @Override
        public YQStudyCardBean createFromParcel(Parcel source)
        {
            return new YQStudyCardBean(source);
        }

        @Override
        public YQStudyCardBean[] newArray(int size)
        {
            return new YQStudyCardBean[size];
        }
    };

    private String name;
    private int type;
    private int learnCardCount;
    private int learnCardId;
    private YQMapVideo video;
    /**
     * The four positions are plain ints with no range check, and nothing in this class computes
     * them.
     */
    private int levelFirstPos;
    private int levelSecondPos;
    private int levelThirdPos;
    private int levelFourPos;
    private int subjective;

    /**
     * Sets every field except the four level positions, which keep Java's default of 0 until a
     * setter runs.
     */
    public YQStudyCardBean(String name, int type, int learnCardCount, YQMapVideo video, int learnCardId, int subjective)
    {
        this.name = name;
        this.type = type;
        this.learnCardCount = learnCardCount;
        this.video = video;
        this.learnCardId = learnCardId;
        this.subjective = subjective;
    }

    public int getLearnCardCount()
    {
        return learnCardCount;
    }

    public int getLearnCardId()
    {
        return learnCardId;
    }

    public int getLevelFirstPos()
    {
        return levelFirstPos;
    }

    public int getLevelFourPos()
    {
        return levelFourPos;
    }

    public int getLevelSecondPos()
    {
        return levelSecondPos;
    }

    public int getLevelThirdPos()
    {
        return levelThirdPos;
    }

    public String getName()
    {
        return name;
    }

    public int getSubjective()
    {
        return subjective;
    }

    public int getType()
    {
        return type;
    }

    public YQMapVideo getVideo()
    {
        return video;
    }

    public void setLearnCardCount(int learnCardCount)
    {
        this.learnCardCount = learnCardCount;
    }

    public void setLearnCardId(int learnCardId)
    {
        this.learnCardId = learnCardId;
    }

    public void setLevelFirstPos(int levelFirstPos)
    {
        this.levelFirstPos = levelFirstPos;
    }

    public void setLevelFourPos(int levelFourPos)
    {
        this.levelFourPos = levelFourPos;
    }

    public void setLevelSecondPos(int levelSecondPos)
    {
        this.levelSecondPos = levelSecondPos;
    }

    public void setLevelThirdPos(int levelThirdPos)
    {
        this.levelThirdPos = levelThirdPos;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSubjective(int subjective)
    {
        this.subjective = subjective;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setVideo(YQMapVideo video)
    {
        this.video = video;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written as name, type, count, video, id, the four positions, then subjective, and the
        // Parcel constructor reads in the same sequence. Since most values are ints, a misordered
        // read would silently swap them instead of failing.
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.learnCardCount);
        dest.writeParcelable(this.video, flags);
        dest.writeInt(this.learnCardId);
        dest.writeInt(this.levelFirstPos);
        dest.writeInt(this.levelSecondPos);
        dest.writeInt(this.levelThirdPos);
        dest.writeInt(this.levelFourPos);
        dest.writeInt(this.subjective);
    }

    protected YQStudyCardBean(Parcel in)
    {
        this.name = in.readString();
        this.type = in.readInt();
        this.learnCardCount = in.readInt();
        // The class loader lets readParcelable locate YQMapVideo's CREATOR; a video written as
        // null reads back as null.
        this.video = in.readParcelable(YQMapVideo.class.getClassLoader());
        this.learnCardId = in.readInt();
        this.levelFirstPos = in.readInt();
        this.levelSecondPos = in.readInt();
        this.levelThirdPos = in.readInt();
        this.levelFourPos = in.readInt();
        this.subjective = in.readInt();
    }

    /**
     * Returns the constant 3 for every instance, independent of the type field, so the adapter
     * always maps these cards to the view type registered under that value.
     */
    @Override
    public int getItemType()
    {
        return 3;
    }
}
