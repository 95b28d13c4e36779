/*
 * Holds one exam or practice question as Gson parses it (the @SerializedName keys), along with the
 * user's answer, per-screen UI flags and statistics, and passes it between Android components as a
 * Parcelable. The nested SourceDetail, Answer, Selections, Controversy and UserAnswer types carry
 * sub-objects, and each writes and reads its own fields in one fixed order. getAnswerSelections
 * flags which Selections are correct by matching their marks against the answer string, with
 * renderMode choosing per-character or whole-string matching. getItemType tells a multi-type list
 * adapter whether the question shows separate material (1) or not (2). setCorrect and
 * setUserAnswer keep the top-level fields and the nested UserAnswer in step.
 */
package com.zalravia.logicprocessor.model.mission;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.MissionQuestionPicker;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.mission.api.YQComments;
import com.zalravia.logicprocessor.model.user.NotesBookListModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements MultiItemEntity so an adapter can pick a row layout from getItemType, and Parcelable
 * so the whole object, nested parts included, can go into an Intent or Bundle.
 */
public class YQQuestion implements Parcelable, MultiItemEntity {

    /**
     * Groups of question-type labels by how the question is answered; this class only declares
     * them. Arrays.asList gives fixed-size lists, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> SINGLE_SELECTION_QUESTION = Arrays.asList(
            "不定项题", "判断题", "单选题", "调式分析题");

    public static final List<String> MULTIPLE_SELECTION_QUESTION = Arrays.asList("多选题");

    /**
     * Contains 填空题, while GAP_FILLING_QUESTION holds the different string 填空题(客观); an exact
     * contains check on one list never matches the other label.
     */
    public static final List<String> SUBJECTIVITY_QUESTION = Arrays.asList("书面表达",
            "作品分析题", "写作题", "判断说理题", "古诗文背默题", "名词解释题",
            "填空题", "完型填空题", "技能创作题", "教学基本功", "教学设计二选一", "教学设计题",
            "教育写作题", "文言文阅读题", "材料分析题", "案例分析题", "活动设计题", "现代文阅读题",
            "简答题", "简述题", "综合分析题", "综合应用题", "翻译题",
            "解答题", "计算题", "论述题", "证明题", "诗歌鉴赏题", "辨析题", "阅读理解题");

    public static final List<String> MATCHING_QUESTION = Arrays.asList("连线题");

    public static final List<String> GAP_FILLING_QUESTION = Arrays.asList("填空题(客观)");

    private int id;
    private int status;
    /**
     * Correct answer and explanation; getAnswerSelections reads the answer text from here through
     * getAnswer().getAnswer().
     */
    private Answer answer;
    private String type;
    /**
     * Only the value 1 counts as subjective in isSubjective; any other number reads as false.
     */
    private int subjective;
    @SerializedName("real_level_id")
    private int realLevelId;
    private String knowledge;
    private String source;
    private List<String> sources;
    @SerializedName("sources_detail")
    private List<SourceDetail> sourceDetail;
    /**
     * Null or empty is replaced by "" the first time getScore is called, and that empty string is
     * stored back.
     */
    private String score;
    private int index;
    private String difficulty;
    @SerializedName("answer_number")
    private int answerNumber;
    @SerializedName("correct_number")
    private int correctNumber;
    @SerializedName("average_time")
    private double averageTime;
    @SerializedName("most_wrong")
    private String mostWrong;
    /**
     * May be null after parsing; getSelections then hands out a new empty list each call without
     * storing it, so items added to that list are lost.
     */
    private List<Selections> selections;
    /**
     * When empty, getCategory falls back to type.
     */
    private String category;
    private Controversy controversy;
    @SerializedName("question_note")
    private NotesBookListModel questionNote;
    /**
     * Mirrored into user_answer.answer by setUserAnswer; getUserAnswer turns null or empty into
     * "".
     */
    private String userAnswer;
    @SerializedName("user_score")
    private String userScore;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("from_type")
    private int fromType;//从哪种方式获取的题目
    /**
     * Meaning depends on the caller: isCorrect treats 2 as correct for subjects 10 and 11 and 1 as
     * correct otherwise. setCorrect also copies the value into user_answer.
     */
    private int correct;
    private int tempCorrect;//仅作为错题本顶部对错显示时用
    @SerializedName("average_score")
    private String averageScore;
    private int answerSheetSort;

    private long answerTime;//题目答题时间
    private int is_clear;
    /**
     * Taken from AppState each time the no-argument constructor runs; objects rebuilt from a
     * Parcel take the parcelled value instead.
     */
    private boolean debug_mode = AppState.getInstance().isTestMode(); // 题目练习模式 true 练习模式  false 答题模式
    private int is_favorite;

    private String image_path;
    /**
     * Starts non-null, but setUser_answer or parsing can set it to null; getUser_answer,
     * setCorrect and setUserAnswer recreate it when that happens.
     */
    private UserAnswer user_answer = new UserAnswer();
    private int version;

    @SerializedName("material_id")
    private int materialId;//材料id

    private String material;//材料内容
    @SerializedName("question_trunk")
    private String questionTrunk;//综合题干，有材料为材料+题干，单独题干直接为题干
    @SerializedName("current_num")
    private int currentNum;//这是所有区域的题目序号排布的结果，不是this材料下以及所有材料下每个题目的序号排布
    @SerializedName("total_num")
    private int totalNum;
    private boolean hasDoubt;//Detail界面是否有疑问按钮
    private int timePassed;//Detail界面实时时间
    private boolean isBigFavorite;//Detail界面是否有大号的favorite按钮
    private int favoriteKnowledgeId;//详情界面点击favorite后调用favor接口需要的id
    private int favorite;//详情界面的favorite是否被选中
    private int is_short;//是否是短跑秒杀题
    private int eliminate;//秒杀题使用排除法后排掉的答案个数
    @SerializedName("render_mode")
    private int renderMode; //渲染模式-->1:单选模式 2:多选模式 3:填空模式
    /**
     * Written to and read from the Parcel, but getAnswerSelections never reads it; that method
     * rebuilds its result from selections and answer.
     */
    private List<Selections> answerSelections;//用户答案选项
    @SerializedName("parse_video_id")
    private int parseVideoId;
    @SerializedName("parse_video_version")
    private String parseVideoVersion;
    private String others;// Detail界面的右上角最后那个？按钮是否要展示
    /**
     * -1 is the starting value and means neither of the two states below has been set yet.
     */
    private int isUnderstand = -1;//(0-没搞懂 1-已搞懂)
    private boolean isSubmit = false;//题目页面是否提交了答案

    private boolean isAnswerSubmit = false;
    /**
     * This flag and the two other exposure flags below are not written to the Parcel, so a copy
     * rebuilt from a Parcel has them false.
     */
    private boolean parseExposure;//答案页面的查看解析按钮只曝光一次，没点击查看解析按钮之前都算曝光,点击之后就不曝光
    private boolean discussExposure;//答案页面的讨论按钮只曝光一次，没点击讨论按钮之前都算曝光,点击之后就不曝光

    private boolean isGoToStudyCardExposure = false;// 学习卡片跳转按钮是否被曝光 false 否，true 是
    private int answerUpdateStatus = 0; // 答案更新状态，0：未更新，1：更新成功，2：更新失败
    private boolean isShowMultipleErrorAnswer = false; //多选题时是否展示错误答案（点击提交时是否展示）
    private boolean errorselect = false;//用户选择的某个选项是否是错误答案

    private YQVideoGroupBean video;//视频id和封面图

    /**
     * setCommentsBeans copies into this list rather than keeping the caller's list.
     */
    private List<YQComments.CommentsBean> commentsBeans;//已经封装在这里了,直接取就可以了

    private boolean isShowAllCommentButton;//是否显示查看全部讨论按钮

    private List<YQChallengeAnswer> challengeAnswers;//挑战模式排行榜前几名的答案

    /**
     * Name and exam type of one source of the question; the Parcel order is name, then testType.
     */
    public static class SourceDetail implements Parcelable{
        private String name; //来源
        @SerializedName("test_type")
        private String testType; //考试类型

        protected SourceDetail() {
        }

        public String getName() {
            return name;
        }

        public String getTestType() {
            // Null and empty both come back as "", so callers can concatenate without a null
            // check.
            if (TextUtils.isEmpty(testType)) {
                return "";
            }
            return testType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTestType(String testType) {
            this.testType = testType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeString(testType);
        }

        /**
         * Must read in exactly the order writeToParcel wrote.
         */
        protected SourceDetail(Parcel parcel) {
            name = parcel.readString();
            testType = parcel.readString();
        }

        public static final Creator<SourceDetail> CREATOR = new Creator<SourceDetail>() {
            @Override
            public SourceDetail createFromParcel(Parcel parcel) {
                return new SourceDetail(parcel);
            }

            @Override
            public SourceDetail[] newArray(int i) {
                return new SourceDetail[i];
            }
        };
    }

    /**
     * Answer text, extra notes, explanation, baselines and keywords of a question. parseArray is
     * not parcelled and getParseArray computes its result on each call.
     */
    public static class Answer implements Parcelable {
        private String answer;
        private String extra;
        private String parse;
        private String baselines;
        private List<String> keywords;
        private String[] parseArray;

        public Answer() {
        }

        public String getAnswer() {
            // Null and empty both return "". getAnswerSelections relies on this when it checks
            // TextUtils.isEmpty.
            if (TextUtils.isEmpty(answer)) {
                return "";
            }
            return answer;
        }

        public String getBaselines() {
            return baselines;
        }

        public String getExtra() {
            return extra;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getParse() {
            return parse;
        }

        /**
         * Splits the explanation into sections that each start with 【. First every <br> becomes
         * <br/>; replaceAll takes a regex, but this pattern has no special characters. Then the
         * text is split on <br/>【, which removes the marker from each later piece: "A<br>【解析】B"
         * becomes ["A", "解析】B"]. Returns null when the marker is absent. parse must be non-null.
         */
        public String[] getParseArray() {
            String tempParse = parse;
            if (parse.contains("<br>")) {
                tempParse = parse.replaceAll("<br>", "<br/>");
            }
            if (tempParse.contains("<br/>【")) {
                return tempParse.split("<br/>【");
            }else {
                return null;
            }
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setBaselines(String baselines) {
            this.baselines = baselines;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public void setParse(String parse) {
            this.parse = parse;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(answer);
            parcel.writeString(extra);
            parcel.writeString(parse);
            parcel.writeString(baselines);
            // keywords may be null; writeStringList records that, and createStringArrayList in the
            // Parcel constructor gives back null.
            parcel.writeStringList(keywords);
        }

        /**
         * Field order must match writeToParcel exactly: answer, extra, parse, baselines, keywords.
         */
        protected Answer(Parcel parcel) {
            answer = parcel.readString();
            extra = parcel.readString();
            parse = parcel.readString();
            baselines = parcel.readString();
            keywords = parcel.createStringArrayList();
        }

        public static final Creator<Answer> CREATOR = new Creator<Answer>() {
            @Override
            public Answer createFromParcel(Parcel parcel) {
                return new Answer(parcel);
            }

            @Override
            public Answer[] newArray(int i) {
                return new Answer[i];
            }
        };
    }

    /**
     * One answer option: mark is the option letter that getAnswerSelections compares with the
     * answer, and value is its content.
     */
    public static class Selections implements Parcelable {
        private String value;
        private String mark;
        /**
         * Set to true only by getAnswerSelections; nothing in this class sets it back to false.
         */
        private boolean isAnswer = false;
        private int status = 0;
//        0-没选中,并且不是正确答案
//        1-没选中，并且是正确答案
//        2-选中，并且是正确答案
//        3-选中，并且不是正确答案


        public Selections() {
        }

        public String getMark() {
            return mark;
        }

        public int getStatus() {
            return status;
        }

        public String getValue() {
            return value;
        }

        public boolean isAnswer() {
            return isAnswer;
        }

        public void setAnswer(boolean answer) {
            isAnswer = answer;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(value);
            parcel.writeString(mark);
            // The boolean travels as one byte, 1 for true, and is read back as non-zero.
            parcel.writeByte(this.isAnswer ? (byte) 1 : (byte) 0);
            parcel.writeInt(status);
        }

        protected Selections(Parcel parcel) {
            value = parcel.readString();
            mark = parcel.readString();
            isAnswer = parcel.readByte() != 0;
            status = parcel.readInt();
        }

        public static final Creator<Selections> CREATOR = new Creator<Selections>() {
            @Override
            public Selections createFromParcel(Parcel parcel) {
                return new Selections(parcel);
            }

            @Override
            public Selections[] newArray(int i) {
                return new Selections[i];
            }
        };
    }

    /**
     * Holds only a note string, parcelled on its own.
     */
    public static class Controversy implements Parcelable {
        private String note;

        public Controversy() {
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(note);
        }

        protected Controversy(Parcel parcel) {
            note = parcel.readString();
        }

        public static final Creator<Controversy> CREATOR = new Creator<Controversy>() {
            @Override
            public Controversy createFromParcel(Parcel parcel) {
                return new Controversy(parcel);
            }

            @Override
            public Controversy[] newArray(int i) {
                return new Controversy[i];
            }
        };
    }

    /**
     * What the user entered: the chosen answer string, correctness, timeout flag, elapsed time,
     * and for subjective questions text, image URLs and locally picked media.
     */
    public static class UserAnswer implements Parcelable{
        private String answer;
        private int correct;
        private int timeout;
        @SerializedName("elapsed_time")
        private int elapsedTime; //答题时间(毫秒)
        @SerializedName("long_answer")
        private String longAnswer; //主观题答案部分(包含文本、图片)
        private List<String> imgs; //图片地址集合

        private List<LocalMedia> selectPhoto; //选择的图片列表


        public UserAnswer() {
        }

        public int getCorrect() {
            return correct;
        }

        public int getElapsedTime() {
            return elapsedTime;
        }

        /**
         * Creates and stores an empty list on first access, so callers can add to the returned
         * list and the additions persist.
         */
        public List<String> getImgs() {
            if (imgs == null) {
                imgs = new ArrayList<>();
            }
            return imgs;
        }

        public String getLongAnswer() {
            // Returns "" for null without changing the field, so the Parcel still receives null.
            return longAnswer == null ? "" : longAnswer;
        }

        public List<LocalMedia> getSelectPhoto() {
            if (selectPhoto == null) {
                selectPhoto = new ArrayList<>();
            }
            return selectPhoto;
        }

        public int getTimeout() {
            return timeout;
        }

        /**
         * Returns the answer field; JSON and the Parcel both use the key or slot "answer".
         */
        public String getUser_answer() {
            return answer;
        }

        public boolean isTimeout() {
            // Only timeout == 1 counts; any other value, 0 included, is not a timeout.
            return timeout == 1;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }

        public void setElapsedTime(int elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public void setLongAnswer(String longAnswer) {
            this.longAnswer = longAnswer;
        }

        public void setSelectPhoto(List<LocalMedia> selectPhoto) {
            this.selectPhoto = selectPhoto;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setUser_answer(String user_answer) {
            this.answer = user_answer;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(answer);
            parcel.writeInt(correct);
            parcel.writeInt(timeout);
            parcel.writeInt(elapsedTime);
            parcel.writeString(longAnswer);
            parcel.writeStringList(imgs);
            // LocalMedia items are written with their own Parcelable implementation, and the
            // constructor rebuilds them with LocalMedia.CREATOR.
            parcel.writeTypedList(selectPhoto);
        }

        /**
         * Reads fields in the same order writeToParcel writes them; a null list written above
         * comes back as null, and getImgs or getSelectPhoto then replace it lazily.
         */
        UserAnswer(Parcel parcel) {
            answer = parcel.readString();
            correct = parcel.readInt();
            timeout = parcel.readInt();
            elapsedTime = parcel.readInt();
            longAnswer = parcel.readString();
            imgs = parcel.createStringArrayList();
            selectPhoto = parcel.createTypedArrayList(LocalMedia.CREATOR);
        }

        public static final Creator<UserAnswer> CREATOR = new Creator<UserAnswer>() {
            @Override
            public UserAnswer createFromParcel(Parcel parcel) {
                return new UserAnswer(parcel);
            }

            @Override
            public UserAnswer[] newArray(int i) {
                return new UserAnswer[i];
            }
        };
    }

    public YQQuestion() {
    }

    public Answer getAnswer() {
        return answer;
    }

    public int getAnswerNumber() {
        return answerNumber;
    }

    public List<Selections> getAnswerSelections() {
        // Precondition: answer must be non-null, because its text is read here without a check.
        String answer = getAnswer().getAnswer();
        List<YQQuestion.Selections> allSelections = getSelections();

        //答案或者选择项为空时 不需要计算答案选中状态
        if (TextUtils.isEmpty(answer)
                || allSelections.isEmpty()) {
            return getSelections();
        }

        // Flags are set on the same Selections objects held in selections, so the caller sees
        // those objects changed. A flag set by an earlier call stays true even if the answer
        // changes later.
        for (int i = 0; i < allSelections.size(); i++) {
            if (renderMode == 2) {//多选模式

                // In multi-select mode every character of the answer is a separate option mark.
                // For answer "AC" and marks A, B, C, D, j=1 gives "A" and j=2 gives "C", so A and
                // C are flagged. Marks longer than one character never match here.
                String temp;
                //逐个字符比对答案中的选项标记
                int index = 0;
                for (int j = 1; j < answer.length() + 1; j++) {
                    temp = answer.substring(index, j);
                    // Adds one to index on each pass, so substring(index, j) is always the single
                    // character at j - 1.
                    index = ++index;
                    if (allSelections.get(i).getMark().equals(temp)) {
                        allSelections.get(i).setAnswer(true);
                    }
                }
            } else if (renderMode == 1
                    || getType().equals("判断题")) {//单选模式

                if (allSelections.get(i).getMark().equals(answer)) {
                    allSelections.get(i).setAnswer(true);
                }
            }
        }

        return allSelections;
    }

    public int getAnswerSheetSort() {
        return answerSheetSort;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public int getAnswerUpdateStatus() {
        return answerUpdateStatus;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public double getAverageTime() {
        return averageTime;
    }

    public String getCategory() {
        // Falls back to type, so the result is null only when category is empty and type is null.
        if (TextUtils.isEmpty(category)) {
            return type;
        }
        return category;
    }

    public List<YQChallengeAnswer> getChallengeAnswers() {
        return challengeAnswers;
    }

    public List<YQComments.CommentsBean> getCommentsBeans() {
        return commentsBeans;
    }

    public Controversy getControversy() {
        return controversy;
    }

    public int getCorrect() {
        return correct;
    }

    public int getCorrectNumber() {
        return correctNumber;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public int getEliminate() {
        return eliminate;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getFavoriteKnowledgeId() {
        return favoriteKnowledgeId;
    }

    public int getFromType() {
        return fromType;
    }

    public int getId() {
        return id;
    }

    public String getImagePath() {
        return image_path;
    }

    public int getIndex() {
        return index;
    }

    public int getIs_clear() {
        return is_clear;
    }

    public int getIs_short() {
        return is_short;
    }

    @Override
    public int getItemType() {
//        有材料使用 1ItemType
//        无材料使用 2ItemType
        int itemType = 2;
        String material = getMaterial();
        String trunk = getQuestionTrunk();
        if (!TextUtils.isEmpty(material)
                && !trunk.equals(material)) {
            // The block under this renderMode check is empty, so renderMode does not change the
            // row type.
            if (getRenderMode() != 3) {

            }
            itemType = 1;
        }

        return itemType;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public String getMaterial() {
        return material;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getMostWrong() {
        return mostWrong;
    }

    public String getOthers() {
        return others;
    }

    public int getParseVideoId() {
        return parseVideoId;
    }

    public String getParseVideoVersion() {
        return parseVideoVersion;
    }

    public String getQuestion() {
        // Alias of getQuestionTrunk; there is no separate question field.
        return getQuestionTrunk();
    }

    public NotesBookListModel getQuestionNote() {
        return questionNote;
    }

    public String getQuestionTrunk() {
        return questionTrunk;
    }

    public int getRealLevelId() {
        return realLevelId;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public String getScore() {
        // Stores "" back into score, so the Parcel writes "" instead of null after the first call.
        if (TextUtils.isEmpty(score)) {
            score = "";
        }
        return score;
    }

    public List<Selections> getSelections() {
        // The fresh list is not kept, so two calls while selections is null return two different
        // empty lists.
        return selections == null ? new ArrayList<>() : selections;
    }

    public String getSource() {
        return source;
    }

    public List<SourceDetail> getSourceDetail() {
        // Unlike getSelections, this getter and getSources store the new list, so later calls
        // return the same instance.
        if (sourceDetail == null) {
            sourceDetail = new ArrayList<>();
        }
        return sourceDetail;
    }

    public List<String> getSources() {
        if (sources == null) {
            sources = new ArrayList<>();
        }
        return sources;
    }

    public int getStatus() {
        return status;
    }

    public int getSubjective() {
        return subjective;
    }

    public int getTempCorrect() {
        return tempCorrect;
    }

    public int getTimePassed() {
        return timePassed;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserAnswer() {
        if (TextUtils.isEmpty(userAnswer)) {
            return "";
        }
        return userAnswer;
    }

    public String getUserScore() {
        // The comparison with "NaN" is exact and case-sensitive; "nan" is returned as is. An empty
        // string is also returned unchanged.
        if (userScore == null
                || userScore.equals("NaN")) {
            return "0";
        }
        return userScore;
    }

    public UserAnswer getUser_answer() {
        if (user_answer == null) {
            user_answer = new UserAnswer();
        }
        return user_answer;
    }

    public int getVersion() {
        return version;
    }

    public YQVideoGroupBean getVideo() {
        return video;
    }

    public boolean isAnswerSubmit() {
        return isAnswerSubmit;
    }

    public boolean isBigFavorite() {
        return isBigFavorite;
    }

    public boolean isCorrect(int subject) {
        // Questions in text render mode, as judged by MissionQuestionPicker, are never reported
        // correct, whatever correct holds.
        boolean isTextRenderMode = MissionQuestionPicker.getInstance().isTextRenderMode(this);

        if (isTextRenderMode) {
            return false;
        }

        //挑战题
        if (subject == 10
                || subject == 11) {
            return correct == 2;
        }

        //练习题/精讲/五分满
        return correct == 1;
    }

    public boolean isDebugMode() {
        return debug_mode;
    }

    public boolean isDiscussExposure() {
        return discussExposure;
    }

    public boolean isErrorselect() {
        return errorselect;
    }

    /**
     * Returns is_favorite, which setFavorite writes. The separate favorite field used by the
     * detail screen is set by setFavoriteSync and read by getFavorite.
     */
    public int isFavorite() {
        return is_favorite;
    }

    public boolean isGoToStudyCardExposure() {
        return isGoToStudyCardExposure;
    }

    public boolean isHasDoubt() {
        return hasDoubt;
    }

    /**
     * Same as isHasDoubt; lets Kotlin read and write the flag as the property hasDoubt.
     */
    public boolean getHasDoubt() {
        return hasDoubt;
    }

    public boolean isParseExposure() {
        return parseExposure;
    }

    public boolean isShowAllCommentButton() {
        return isShowAllCommentButton;
    }

    public boolean isShowMultipleErrorAnswer() {
        return isShowMultipleErrorAnswer;
    }

    public boolean isSubjective() {
        return subjective == 1;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public int isUnderstand() {
        return isUnderstand;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public void setAnswerNumber(int answerNumber) {
        this.answerNumber = answerNumber;
    }

    public void setAnswerSelections(List<Selections> answerSelections) {
        this.answerSelections = answerSelections;
    }

    public void setAnswerSheetSort(int answerSheetSort) {
        this.answerSheetSort = answerSheetSort;
    }

    public void setAnswerSubmit(boolean answerSubmit) {
        isAnswerSubmit = answerSubmit;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public void setAnswerUpdateStatus(int answerUpdateStatus) {
        this.answerUpdateStatus = answerUpdateStatus;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public void setAverageTime(double averageTime) {
        this.averageTime = averageTime;
    }

    public void setBigFavorite(boolean bigFavorite) {
        isBigFavorite = bigFavorite;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChallengeAnswers(List<YQChallengeAnswer> challengeAnswers) {
        this.challengeAnswers = challengeAnswers;
    }

    /**
     * Keeps its own list and replaces its contents, so later changes to the caller's list do not
     * show here. The argument must be non-null because addAll reads it.
     */
    public void setCommentsBeans(List<YQComments.CommentsBean> commentsBeans) {
        if (this.commentsBeans == null) {
            this.commentsBeans = new ArrayList<>();
        }
        this.commentsBeans.clear();
        this.commentsBeans.addAll(commentsBeans);
    }

    public void setControversy(Controversy controversy) {
        this.controversy = controversy;
    }

    /**
     * Writes the value into both user_answer.correct and correct, so isCorrect and the nested
     * UserAnswer agree after this call.
     */
    public void setCorrect(int correct) {
        if (user_answer == null) {
            user_answer = new UserAnswer();
        }
        user_answer.setCorrect(correct);
        this.correct = correct;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNumber = correctNumber;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public void setDebugMode(boolean debug_mode) {
        this.debug_mode = debug_mode;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDiscussExposure(boolean discussExposure) {
        this.discussExposure = discussExposure;
    }

    public void setEliminate(int eliminate) {
        this.eliminate = eliminate;
    }

    public void setErrorselect(boolean errorselect) {
        this.errorselect = errorselect;
    }

    /**
     * Writes is_favorite, which isFavorite reads, and not the favorite field.
     */
    public void setFavorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setFavoriteKnowledgeId(int favoriteKnowledgeId) {
        this.favoriteKnowledgeId = favoriteKnowledgeId;
    }

    /**
     * Writes only favorite, the detail-screen field; is_favorite is left as it was.
     */
    public void setFavoriteSync(int favorite) {
        this.favorite = favorite;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setGoToStudyCardExposure(boolean goToStudyCardExposure) {
        isGoToStudyCardExposure = goToStudyCardExposure;
    }

    public void setHasDoubt(boolean hasDoubt) {
        this.hasDoubt = hasDoubt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagePath(String image_path) {
        this.image_path = image_path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_clear(int is_clear) {
        this.is_clear = is_clear;
    }

    public void setIs_short(int is_short) {
        this.is_short = is_short;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMostWrong(String mostWrong) {
        this.mostWrong = mostWrong;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setParseExposure(boolean parseExposure) {
        this.parseExposure = parseExposure;
    }

    public void setParseVideoId(int parseVideoId) {
        this.parseVideoId = parseVideoId;
    }

    public void setParseVideoVersion(String parseVideoVersion) {
        this.parseVideoVersion = parseVideoVersion;
    }

    /**
     * Writes questionTrunk, the same field setQuestionTrunk writes.
     */
    public void setQuestion(String question) {
        this.questionTrunk = question;
    }

    public void setQuestionNote(NotesBookListModel questionNote) {
        this.questionNote = questionNote;
    }

    public void setQuestionTrunk(String questionTrunk) {
        this.questionTrunk = questionTrunk;
    }

    public void setRealLevelId(int realLevelId) {
        this.realLevelId = realLevelId;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelections(List<Selections> selections) {
        this.selections = selections;
    }

    public void setShowAllCommentButton(boolean showAllCommentButton) {
        isShowAllCommentButton = showAllCommentButton;
    }

    public void setShowMultipleErrorAnswer(boolean showMultipleErrorAnswer) {
        isShowMultipleErrorAnswer = showMultipleErrorAnswer;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceDetail(List<SourceDetail> sourceDetail) {
        this.sourceDetail = sourceDetail;
    }

    public void setSources(List<String> sources) {
        this.sources = sources;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjective(int subjective) {
        this.subjective = subjective;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public void setTempCorrect(int tempCorrect) {
        this.tempCorrect = tempCorrect;
    }

    public void setTimePassed(int timePassed) {
        this.timePassed = timePassed;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnderstand(int understand) {
        this.isUnderstand = understand;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Updates both user_answer.answer and userAnswer, so either getter sees the new text.
     */
    public void setUserAnswer(String userAnswer) {
        if (user_answer == null) {
            user_answer = new UserAnswer();
        }
        user_answer.setUser_answer(userAnswer);
        this.userAnswer = userAnswer;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    /**
     * Replaces the nested object only; userAnswer and correct at the top level are left alone, so
     * the two copies can differ until setUserAnswer or setCorrect runs.
     */
    public void setUser_answer(UserAnswer user_answer) {
        this.user_answer = user_answer;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVideo(YQVideoGroupBean video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(status);
        // Nested Parcelables are written with their class name, so the reader needs a matching
        // class loader; a null object is written as null and read back as null.
        parcel.writeParcelable(answer, i);
        parcel.writeString(type);
        parcel.writeInt(subjective);
        parcel.writeInt(realLevelId);
        parcel.writeString(knowledge);
        parcel.writeString(source);
        parcel.writeStringList(sources);
        parcel.writeTypedList(sourceDetail);
        parcel.writeString(score);
        parcel.writeInt(index);
        parcel.writeString(difficulty);
        parcel.writeInt(answerNumber);
        parcel.writeInt(correctNumber);
        parcel.writeDouble(averageTime);
        parcel.writeString(mostWrong);
        parcel.writeTypedList(selections);
        parcel.writeString(category);
        parcel.writeParcelable(controversy, i);
        parcel.writeParcelable(questionNote, i);
        parcel.writeString(userAnswer);
        parcel.writeString(userScore);
        parcel.writeLong(updateTime);
        parcel.writeInt(fromType);
        parcel.writeInt(correct);
        parcel.writeInt(tempCorrect);
        parcel.writeString(averageScore);
        parcel.writeInt(answerSheetSort);
        parcel.writeLong(answerTime);
        parcel.writeInt(is_clear);
        // Booleans go out as single bytes, 1 for true; the constructor reads each as readByte() !=
        // 0.
        parcel.writeByte(this.debug_mode ? (byte) 1 : (byte) 0);
        parcel.writeInt(is_favorite);
        parcel.writeString(image_path);
        parcel.writeParcelable(user_answer, i);
        parcel.writeInt(version);
        parcel.writeInt(materialId);
        parcel.writeString(material);
        parcel.writeString(questionTrunk);
        parcel.writeInt(currentNum);
        parcel.writeInt(totalNum);
        parcel.writeByte(this.hasDoubt ? (byte) 1 : (byte) 0);
        parcel.writeInt(timePassed);
        parcel.writeByte(this.isBigFavorite ? (byte) 1 : (byte) 0);
        parcel.writeInt(favoriteKnowledgeId);
        parcel.writeInt(favorite);
        parcel.writeInt(is_short);
        parcel.writeInt(eliminate);
        parcel.writeInt(renderMode);
        // answerSelections is parcelled even though getAnswerSelections computes its result
        // without it.
        parcel.writeTypedList(answerSelections);
        parcel.writeInt(parseVideoId);
        parcel.writeString(parseVideoVersion);
        parcel.writeString(others);
        parcel.writeInt(isUnderstand);
        parcel.writeByte(this.isSubmit ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isAnswerSubmit ? (byte) 1 : (byte) 0);
        parcel.writeTypedList(commentsBeans);
        parcel.writeByte(this.isShowAllCommentButton ? (byte) 1 : (byte) 0);
        parcel.writeTypedList(challengeAnswers);
        parcel.writeInt(answerUpdateStatus);
        parcel.writeParcelable(video, i);
        // Both booleans end up as 1 for true and 0 for false; the constructor reads them in this
        // order, isShowMultipleErrorAnswer first.
        parcel.writeByte((byte) (isShowMultipleErrorAnswer ? 1 : 0));
        parcel.writeByte((byte) (!errorselect ? 0 : 1));
    }

    /**
     * Every field is read in the order writeToParcel wrote it. Field initializers still run first,
     * so debug_mode briefly takes the AppState value before the parcelled byte replaces it. Fields
     * that are never parcelled keep their initial values.
     */
    protected YQQuestion(Parcel parcel) {
        id = parcel.readInt();
        status = parcel.readInt();
        answer = parcel.readParcelable(Answer.class.getClassLoader());
        type = parcel.readString();
        subjective = parcel.readInt();
        realLevelId = parcel.readInt();
        knowledge = parcel.readString();
        source = parcel.readString();
        sources = parcel.createStringArrayList();
        sourceDetail = parcel.createTypedArrayList(SourceDetail.CREATOR);
        score = parcel.readString();
        index = parcel.readInt();
        difficulty = parcel.readString();
        answerNumber = parcel.readInt();
        correctNumber = parcel.readInt();
        averageTime = parcel.readDouble();
        mostWrong = parcel.readString();
        selections = parcel.createTypedArrayList(Selections.CREATOR);
        category = parcel.readString();
        controversy = parcel.readParcelable(Controversy.class.getClassLoader());
        questionNote = parcel.readParcelable(NotesBookListModel.class.getClassLoader());
        userAnswer = parcel.readString();
        userScore = parcel.readString();
        updateTime = parcel.readLong();
        fromType = parcel.readInt();
        correct = parcel.readInt();
        tempCorrect = parcel.readInt();
        averageScore = parcel.readString();
        answerSheetSort = parcel.readInt();
        answerTime = parcel.readLong();
        is_clear = parcel.readInt();
        debug_mode = parcel.readByte() != 0;
        is_favorite = parcel.readInt();
        image_path = parcel.readString();
        // May come back null if null was written; getUser_answer and both mirroring setters
        // recreate it when needed.
        user_answer = parcel.readParcelable(UserAnswer.class.getClassLoader());
        version = parcel.readInt();
        materialId = parcel.readInt();
        material = parcel.readString();
        questionTrunk = parcel.readString();
        currentNum = parcel.readInt();
        totalNum = parcel.readInt();
        hasDoubt = parcel.readByte() != 0;
        timePassed = parcel.readInt();
        isBigFavorite = parcel.readByte() != 0;
        favoriteKnowledgeId = parcel.readInt();
        favorite = parcel.readInt();
        is_short = parcel.readInt();
        eliminate = parcel.readInt();
        renderMode = parcel.readInt();
        answerSelections = parcel.createTypedArrayList(Selections.CREATOR);
        parseVideoId = parcel.readInt();
        parseVideoVersion = parcel.readString();
        others = parcel.readString();
        isUnderstand = parcel.readInt();
        isSubmit = parcel.readByte() != 0;
        isAnswerSubmit = parcel.readByte() != 0;
        commentsBeans = parcel.createTypedArrayList(YQComments.CommentsBean.CREATOR);
        isShowAllCommentButton = parcel.readByte() != 0;
        challengeAnswers = parcel.createTypedArrayList(YQChallengeAnswer.CREATOR);
        answerUpdateStatus = parcel.readInt();
        video = parcel.readParcelable(YQVideoGroupBean.class.getClassLoader());
        isShowMultipleErrorAnswer = parcel.readByte() != 0;
        errorselect = parcel.readByte() != 0;
    }

    /**
     * Android uses this to rebuild YQQuestion objects and arrays when reading a Parcel.
     */
    public static final Creator<YQQuestion> CREATOR = new Creator<YQQuestion>() {
        @Override
        public YQQuestion createFromParcel(Parcel parcel) {
            return new YQQuestion(parcel);
        }

        @Override
        public YQQuestion[] newArray(int i) {
            return new YQQuestion[i];
        }
    };
}
