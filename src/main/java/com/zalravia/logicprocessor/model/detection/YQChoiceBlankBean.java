/*
 * Computes the accepted answers for each blank of a select-word fill question and shuffles its
 * choice options. Blanks are counted per line of the original HTML, answers from answerContent are
 * handed out in order, and the placeholder lines of questionContent give each sentence a key;
 * sentences sharing a key and blank count are merged so one spot accepts every answer given there.
 * Joined blanks such as A和B share one list so either order works. When any step throws, the plain
 * in-order assignment of getOrderAnswers is returned instead.
 */
package com.zalravia.logicprocessor.model.detection;

import android.text.TextUtils;

import com.zalravia.base.utils.UrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选词填空类型
 */
public class YQChoiceBlankBean {

    /**
     * A line of questionContent counts as a question sentence only if it contains this marker, and
     * "_" plus the marker is cut out when building a sentence key.
     */
    private static final String PLACEHOLDER = "&&&";

    // 选词填空部分
    private String questionContent; // 题目内容: p标签内需要替换掉placeholder，在逐个填入文本中替换
    private String answerContent; // 答案内容，以“；”分隔
    /**
     * Its lines must be in the same order as the non-empty lines of questionContent, since
     * getCorrectAnswerOptions pairs the two by index.
     */
    private String originQuestionContent; // 原始题目内容，包含原始标签

    // 点选选项部分
    private List<YQDetectionChoiceOptions> choiceOptions; // 选项
    private List<YQDetectionChoiceOptions> stuAnswer; // 用户答案

    /**
     * Ignores sentence keys: it counts blanks per HTML line and hands out answers strictly in
     * order, one per blank. Example: lines with 2 and 1 blanks and answers a；b；c give
     * [[[a],[b]],[[c]]]. Fewer answers than blanks throws ArrayIndexOutOfBoundsException, which
     * reaches the caller of getCorrectAnswerOptions.
     */
    private List<List<List<String>>> getOrderAnswers() {
        List<List<List<String>>> orderAnswerLists = new ArrayList<>();
        String[] correctOption = answerContent.split("；");
        // 处理原始题目内容
        String[] originContents = originQuestionContent.split("</p>");
        List<String> originContentList = new ArrayList<>();
        for (String originContent : originContents) {
            if (!TextUtils.isEmpty(originContent)) {
                String[] strings = originContent.split("<br");
                for (String content : strings) {
                    if (!TextUtils.isEmpty(content)) {
                        if (content.contains("/>")) {
                            int cutIndex = content.indexOf("/>");
                            content = content.substring(cutIndex);
                        }
                        if (!TextUtils.isEmpty(content)) {
                            originContentList.add(content);
                        }
                    }
                }
            }
        }
        // Lines with no non-empty blank are skipped, so entry k is the k-th line that has blanks,
        // not the k-th line.
        List<Integer> blankCounts = new ArrayList<>();
        for (String content : originContentList) {
            String regex; //正则表达式，匹配所有的lkey标签
            // Matches an lkey-wrapped span (lazy) or any tag followed by "/>". A match counts as a
            // blank only if its text is still non-empty after the tags and &nbsp; are stripped and
            // the rest is HTML-decoded and trimmed.
            regex = "<*lkey>.*?lkey>|<.*?>/>";
            Pattern patternReal = Pattern.compile(regex);  //实例化Pattern类
            Matcher matcherReal = patternReal.matcher(content);
            int blankCount = 0;
            while (matcherReal.find()){
                String blank = UrlBuilder.fromHtmlCompat(matcherReal.group().replace("<lkey>", "")
                        .replace("</lkey>", "")
                        .replace("&nbsp;", "")).toString().trim();
                if (TextUtils.isEmpty(blank)) {
                    continue;
                }
                blankCount++;
            }
            if (blankCount > 0) {
                blankCounts.add(blankCount);
            }
        }

        int questionIndex = 0;
        for (int blankCount : blankCounts) {
            List<List<String>> answerList = new ArrayList<>();
            for (int i = 0; i < blankCount; i++) {
                List<String> answers = new ArrayList<>();
                String option = correctOption[questionIndex];
                answers.add(option);
                answerList.add(answers);
                questionIndex++;
            }
            orderAnswerLists.add(answerList);
        }
        return orderAnswerLists;
    }

    /**
     * 将答案填进每一个句子空中
     */
    public List<List<List<String>>> getCorrectAnswerOptions() {

        // The result holds one entry per placeholder sentence, each a list of blanks, each blank a
        // list of accepted answers; any exception, such as an index running past the answers or
        // lines, falls back to getOrderAnswers.
        try {
            List<List<List<String>>> correctAnswerList = new ArrayList<>();
            String[] corOptions = answerContent.split("；");
            List<String> corOptionList = new ArrayList<>(Arrays.asList(corOptions));

            // 处理原始题目内容
            String[] originContents = originQuestionContent.split("</p>");
            List<String> originContentList = new ArrayList<>();
            for (String originContent : originContents) {
                if (!TextUtils.isEmpty(originContent)) {
                    String[] strings = originContent.split("<br");
                    for (String content : strings) {
                        if (!TextUtils.isEmpty(content)) {
                            if (content.contains("/>")) {
                                int cutIndex = content.indexOf("/>");
                                content = content.substring(cutIndex);
                            }
                            if (!TextUtils.isEmpty(content)) {
                                originContentList.add(content);
                            }
                        }
                    }
                }
            }

            // 处理题目内容
            String[] contentStrings = questionContent.split("\n");
            List<String> contentStringList = new ArrayList<>();
            for (String contentString : contentStrings) {
                if (!TextUtils.isEmpty(contentString)) {
                    contentStringList.add(contentString);
                }
            }

            // The merge step indexes these counts by sentence, so they line up with sentenceKeys
            // only when each placeholder line matches a line with blanks, in order.
            List<Integer> blankCounts = new ArrayList<>();
            for (String content : originContentList) {
                String regex; //正则表达式，匹配所有的lkey标签
                regex = "<*lkey>.*?lkey>|<.*?>/>";
                Pattern patternReal = Pattern.compile(regex);  //实例化Pattern类
                Matcher matcherReal = patternReal.matcher(content);
                int blankCount = 0;
                while (matcherReal.find()){
                    String blank = UrlBuilder.fromHtmlCompat(matcherReal.group().replace("<lkey>", "")
                            .replace("</lkey>", "")
                            .replace("&nbsp;", "")).toString().trim();
                    if (TextUtils.isEmpty(blank)) {
                        continue;
                    }
                    blankCount++;
                }
                if (blankCount > 0) {
                    blankCounts.add(blankCount);
                }
            }
            int questionIndex = 0; // 问题答案题目的索引
            // Sets capacity only; the list starts empty.
            ArrayList<String> sentenceKeys = new ArrayList<>(contentStringList.size());
            List<String> sentenceLines = new ArrayList<>(); // 与sentenceKeys对应的题目句子
            List<List<List<String>>> answerLists = new ArrayList<>(); // 每个句子中各个空的答案列表
            // Sentences with the same key end up sharing one answer list object through this map.
            Map<String, List<List<String>>> answerListMap = new HashMap<>();
            for (int i = 0; i < contentStringList.size(); i++) {
                String trimContentString = contentStringList.get(i);
                // Lines without the placeholder are skipped but still use up an index into
                // originContentList.
                if (!TextUtils.isEmpty(trimContentString.trim()) && trimContentString.contains(PLACEHOLDER)) {
                    // 当前属于这类题型
                    int blankCount = 0;
                    List<List<String>> answerList = new ArrayList<>(); // 每个方框的正确答案列表
                    // A joiner (、, 和, 且 or 或) between two lkey spans marks adjacent blanks whose
                    // answers are pooled below.
                    if (originContentList.get(i).contains("</lkey>、<lkey>") || originContentList.get(i).contains("</lkey>和<lkey>") ||
                            originContentList.get(i).contains("</lkey>且<lkey>") || originContentList.get(i).contains("</lkey>或<lkey>")) {
                        // 选两空或三空
                        String[] sentenceSplit = originContentList.get(i).replaceAll("</lkey>、", "</lkey>@")
                                .replaceAll("</lkey>和", "</lkey>@")
                                .replaceAll("</lkey>且", "</lkey>@")
                                .replaceAll("</lkey>或", "</lkey>@")
                                .split("@");
                        for (int j = 0; j < sentenceSplit.length; j++) {
                            String sentence = sentenceSplit[j];
                            String regexReal = "<*lkey>.*?lkey>|<.*?>/>";
                            Pattern patternRealsSent = Pattern.compile(regexReal);  //实例化Pattern类
                            Matcher matcherRealSent = patternRealsSent.matcher(sentence);
                            int blCount = 0;
                            while (matcherRealSent.find()){
                                String blank = UrlBuilder.fromHtmlCompat(matcherRealSent.group().replace("<lkey>", "")
                                        .replace("</lkey>", "")
                                        .replace("&nbsp;", "")).toString().trim();
                                if (TextUtils.isEmpty(blank)) {
                                    continue;
                                }
                                blCount++;
                            }
                            if (j == 0) {
                                for (int k = questionIndex; k < questionIndex + blCount; k++) {
                                    List<String> answers = new ArrayList<>();
                                    String option = corOptionList.get(k);
                                    answers.add(option);
                                    answerList.add(answers);
                                }
                            } else if (sentence.startsWith("<lkey>")) {
                                for (int k = questionIndex; k < questionIndex + blCount; k++) {
                                    List<String> answers;
                                    if (k == questionIndex) {
                                        answers = answerList.get(answerList.size() - 1);
                                        answers.add(corOptionList.get(questionIndex));
                                    } else {
                                        answers = new ArrayList<>();
                                        String option = corOptionList.get(k);
                                        answers.add(option);
                                    }
                                    answerList.add(answers);
                                }
                            } else {
                                for (int k = questionIndex; k < questionIndex + blCount; k++) {
                                    List<String> answers = new ArrayList<>();
                                    String option = corOptionList.get(k);
                                    answers.add(option);
                                    answerList.add(answers);
                                }
                            }
                            questionIndex += blCount;
                        }
                    } else {
                        // 非并列
                        String regexReal = "<*lkey>.*?lkey>|<.*?>/>";
                        Pattern patternReals = Pattern.compile(regexReal);  //实例化Pattern类
                        Matcher matcherReals = patternReals.matcher(originContentList.get(i));
                        while (matcherReals.find()){
                            String blank = UrlBuilder.fromHtmlCompat(matcherReals.group().replace("<lkey>", "")
                                    .replace("</lkey>", "")
                                    .replace("&nbsp;", "")).toString().trim();
                            if (TextUtils.isEmpty(blank)) {
                                continue;
                            }
                            blankCount++;
                        }

                        // end is exclusive: a line with 2 blanks at questionIndex 3 takes answers
                        // 3 and 4.
                        int end = questionIndex + blankCount;
                        for (int j = questionIndex; j < end; j++) {
                            List<String> answers = new ArrayList<>();
                            String option = corOptionList.get(j);
                            answers.add(option);
                            answerList.add(answers);
                        }
                        questionIndex += blankCount;
                    }
                    answerLists.add(answerList);
                    // 若该单元存在其他空格子的句子，则需要将这部分答案筛选出来
                    String keySentence = trimContentString.replaceAll("_" + PLACEHOLDER, "").trim();
                    if (isStartWithBracketsOrder(keySentence)) {
                        // The order prefix is exactly three characters, bracket, digit, bracket.
                        keySentence = keySentence.substring(3);
                    }
                    int firstCharIndex = -1;
                    for (int j = 0; j < keySentence.length(); j++) {
                        String firstChar = String.valueOf(keySentence.charAt(j));
                        if (isSymbolChineseEnglishWord(firstChar)) {
                            firstCharIndex = j;
                            break;
                        }
                    }
                    int lastCharIndex = -1;
                    // Scans down to index 0, so a key of a single qualifying character is kept.
                    for (int j = keySentence.length() - 1; j >= 0; j--) {
                        String lastChar = String.valueOf(keySentence.charAt(j));
                        if (isSymbolChineseEnglishWord(lastChar)) {
                            lastCharIndex = j;
                            break;
                        }
                    }
                    // Both indexes come from the same character test, so they are either both -1
                    // or both set; a key with no matching character becomes the empty string.
                    if (firstCharIndex != -1 || lastCharIndex != -1) {
                        keySentence = keySentence.substring(firstCharIndex, lastCharIndex + 1).trim();
                    } else {
                        keySentence = "";
                    }
                    sentenceKeys.add(keySentence);
                    sentenceLines.add(trimContentString);
                }
            }

            sentenceKeys.trimToSize();
            for (int i = 0; i < sentenceKeys.size(); i++) {
                String sentenceKey = sentenceKeys.get(i);
                // Fewer lines with blanks than placeholder sentences makes this throw, which lands
                // in the fallback.
                int blankValue = blankCounts.get(i);
                // 比较索引是否有data值，没有就创建，有就跳过
                if (!answerListMap.containsKey(sentenceKey)) {
                    // The first occurrence of a key gathers answers from itself and every later
                    // sentence with the same key and blank count; later occurrences reuse the map
                    // entry. Example: two one-blank sentences keyed 我爱北京 with answers 天安门 and 长城
                    // both get [[天安门, 长城]].
                    List<List<String>> answerListReal = new ArrayList<>();
                    for (int j = i; j < sentenceKeys.size(); j++) {
                        String nextSentenceKey = sentenceKeys.get(j);
                        int nextBlankValue = blankCounts.get(j);
                        if (TextUtils.equals(nextSentenceKey, sentenceKey) && blankValue == nextBlankValue) {
                            // 匹配答案
                            List<List<String>> nextSentenceKeyAnswers = answerLists.get(j);
                            // 若是相同的句子就尝试证明是一个题的答案录入到一个集合里面
                            if (j == i) {
                                // Copies only the outer list; the inner blank lists stay shared
                                // with answerLists, so additions below change those too.
                                answerListReal.addAll(nextSentenceKeyAnswers);
                            } else {
                                String questionSentence = sentenceLines.get(j);
                                // A later sentence without joined blanks adds its answers blank by
                                // blank into the first sentence's lists.
                                if (!questionSentence.contains("_" + PLACEHOLDER + "、") &&
                                        !questionSentence.contains("_" + PLACEHOLDER + "和") &&
                                        !questionSentence.contains("_" + PLACEHOLDER + "且") &&
                                        !questionSentence.contains("_" + PLACEHOLDER + "或")) {
                                    for (int k = 0; k < nextSentenceKeyAnswers.size(); k++) {
                                        List<String> correctAnswer = nextSentenceKeyAnswers.get(k);
                                        List<String> answerReal = answerListReal.get(k);
                                        answerReal.addAll(correctAnswer);
                                    }
                                } else {
                                    // A later sentence with joined blanks pools its first answer
                                    // into the first blank's list and then makes each of its own
                                    // blanks point to that one list.
                                    List<String> correctAnswer = answerListReal.get(0);
                                    correctAnswer.addAll(nextSentenceKeyAnswers.get(0));
                                    int blankCountReal = nextSentenceKeyAnswers.size();
                                    nextSentenceKeyAnswers.clear();
                                    for (int k = 0; k < blankCountReal; k++) {
                                        nextSentenceKeyAnswers.add(correctAnswer);
                                    }
                                }
                            }
                        }
                    }
                    answerListMap.put(sentenceKey, answerListReal);
                }
            }

            // Sentences with the same key get the same list object, so a change through one entry
            // shows in the others.
            for (int i = 0; i < sentenceKeys.size(); i++) {
                String sentenceKey = sentenceKeys.get(i);
                correctAnswerList.add(answerListMap.get(sentenceKey));
            }
            return correctAnswerList;
        } catch (Exception e) {
            return getOrderAnswers();
        }
    }

    /**
     * 判断是否以（数字）开头
     */
    private boolean isStartWithBracketsOrder(String chars) {
        // True only when the first three trimmed characters are an opening bracket, one digit and
        // a closing bracket, ASCII or full-width. Example: "(3)abc" is true; "(12)abc" is false
        // because its third character is 2.
        if (TextUtils.isEmpty(chars.trim())) {
            return false;
        }
        if (chars.trim().startsWith("(") || chars.startsWith("（")) {
            if (chars.trim().length() >= 3) {
                String subCharString = chars.trim().substring(0, 3);
                boolean isStartBracket = subCharString.trim().startsWith("(") || subCharString.startsWith("（");
                boolean isEndBracket = subCharString.trim().endsWith(")") || subCharString.endsWith("）");
                boolean isNumber = isNumber(String.valueOf(subCharString.charAt(1)));
                return isStartBracket && isEndBracket && isNumber;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断是否是数字
     */
    private boolean isNumber(String string) {
        // Blank input gives false; the caller passes one character, so this tests for a single
        // ASCII digit.
        if (TextUtils.isEmpty(string.trim())) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]+$");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * 判断是否是符号、中文、字母
     */
    private boolean isSymbolChineseEnglishWord(String chars) {
        // Matches only strings made wholly of CJK ideographs, ASCII letters and a few CJK brackets
        // and punctuation marks; digits, spaces and ASCII punctuation fail. Called per character
        // to find where a key's text starts and ends.
        Pattern pattern = Pattern.compile("^[\\u300a\\u300b\\uff08\\uff09\\uff1b\\u3001\\uff0c\\u4E00-\\u9FA5A-Za-z]+$");
        Matcher matcher = pattern.matcher(chars);
        return matcher.matches();
    }

    /**
     * 打乱选项
     */
    public List<YQDetectionChoiceOptions> sort(List<YQDetectionChoiceOptions> list){
        // Draws random indexes until each of 0 to len-1 has appeared once, keeping first-seen
        // order, which gives a random permutation without changing the input list. An empty list
        // throws IllegalArgumentException from nextInt(0).
        List<YQDetectionChoiceOptions> newList = new ArrayList<>();
        int len = list.size();
        boolean flag = true;
        Vector<Integer> vector = new Vector<>();
        Random rand = new Random();
        while(flag){
            //现在产生一个len之内的随机的数
            int n = rand.nextInt(len);
            if(!vector.contains(n)){
                vector.add(n);
            }
            if(vector.size()==len){
                flag = false;
            }
        }
        for(int i=0;i<len;i++){
            int u = vector.get(i);
            newList.add(list.get(u));
        }
        return newList ;
    }

    // 获取选项
    public List<YQDetectionChoiceOptions> getSortChoiceOptions() {
        // 乱序选择
        return sort(new ArrayList<>(choiceOptions));
    }

    /**
     * Creates and stores an empty list on first access, so additions to the returned list are
     * kept.
     */
    public List<YQDetectionChoiceOptions> getStuAnswer() {
        if (stuAnswer == null) {
            stuAnswer = new ArrayList<>();
        }
        return stuAnswer;
    }

    public List<YQDetectionChoiceOptions> getChoiceOptions() {
        return choiceOptions;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setStuAnswer(List<YQDetectionChoiceOptions> stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setChoiceOptions(List<YQDetectionChoiceOptions> choiceOptions) {
        this.choiceOptions = choiceOptions;
    }

    public void setOriginQuestionContent(String originQuestionContent) {
        this.originQuestionContent = originQuestionContent;
    }

    /**
     * 查找字符串包含子字符串的份数
     * @param str 原字符串
     * @param substr 子字符串
     * @param starIndex 开始查找位置
     * @return 返回个数
     */
    public static int findStrCount(String str, String substr, int starIndex){
        // starIndex is the running count, so callers pass 0. Each match cuts the string after its
        // first occurrence and recurses, counting non-overlapping matches. Example: ("a,b,c", ",",
        // 0) recurses on "b,c" with 1, then on "c" with 2, and returns 2.
        if (str.contains(substr)) {
            int reultStarIndex = str.indexOf(substr)+ substr.length();
            int result = starIndex;
            result += 1;
            result = findStrCount(str.substring(reultStarIndex), substr, result);
            return result;
        }
        return starIndex;
    }
}
