/*
 * Turns the flat error-question and knowledge-point lists from JSON into a counted knowledge-point
 * tree, filtered by time range and optionally by repeated or favourite questions.
 * initKnowledgeTree must run after errorQuestions is set: it fills the week, month and three-month
 * lists, and the tree and question getters read those lists. getKnowledgeTree calls
 * rebuildKnowledgeList, which sorts and copies knowledgeList, builds subtrees under nodes with
 * parent id 0, prunes nodes with a count of 0 and assigns levels. getKnowledgeTree then groups
 * those subtrees under wrapper nodes made from knowledgeRootList. filterKnowledge rebuilds the
 * shared repeatedQuestions and collectQuestions fields on each call, so the count getters reflect
 * the last list that was filtered.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;
import com.zalravia.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class YQUserErrorKnowledgeTreeModel {

  /**
   * 全部
   */
  public static final int ERROR_KNOWLEDGE_TYPE_ALL = 1;
  /**
   * 过去一周
   */
  public static final int ERROR_KNOWLEDGE_TYPE_WEEK = 2;
  /**
   * 过去一月
   */
  public static final int ERROR_KNOWLEDGE_TYPE_MONTH = 3;
  /**
   * 过去三月
   */
  public static final int ERROR_KNOWLEDGE_TYPE_QUARTER = 4;
  /**
   * 重复错题
   */
  public static final int ERROR_KNOWLEDGE_TYPE_REPEATEDLY = 5;
  /**
   * 全部收藏
   */
  public static final int ERROR_KNOWLEDGE_TYPE_COLLECTION = 6;

  /**
   * As a filterType, this value is neither REPEATEDLY nor COLLECTION, so filterKnowledge returns
   * null and callers use the unfiltered list.
   */
  public static final int ERROR_KNOWLEDGE_TYPE_NORMAL = 7;

  /**
   * 一级节点
   */
  public static final int ITEM_TYPE_LEVEL_1 = 1;

  /**
   * 二级节点
   */
  public static final int ITEM_TYPE_LEVEL_2 = 2;

  /**
   * 三级节点
   */
  public static final int ITEM_TYPE_LEVEL_3 = 3;

  /**
   * 四级节点
   */
  public static final int ITEM_TYPE_LEVEL_4 = 4;

  /**
   * 五级节点
   */
  public static final int ITEM_TYPE_LEVEL_5 = 5;

  /**
   * 累计错题
   */
  @SerializedName("error_questions")
  private List<ErrorQuestionsBean> errorQuestions;
  /**
   * 知识点列表
   */
  @SerializedName("knowledge_list")
  private List<KnowledgeListBean> knowledgeList;

  /**
   * 一级知识点列表
   */
  @SerializedName("knowledge_root_list")
  private List<KnowledgeRootListBean> knowledgeRootList;

  /**
   * 周错题
   */
  private List<ErrorQuestionsBean> errorQuestionsWeek;

  /**
   * 月错题
   */
  private List<ErrorQuestionsBean> errorQuestionsMonth;

  /**
   * 季度错题
   */
  private List<ErrorQuestionsBean> errorQuestionsThreeMonth;

  /**
   * 重复错题
   */
  private List<ErrorQuestionsBean> repeatedQuestions;

  /**
   * 全部收藏
   */
  private List<ErrorQuestionsBean> collectQuestions;

  /**
   * Prunes depth-first every descendant whose count is 0, removing through the iterator so the
   * list can change during the loop. A child's own subtree is pruned before the child itself is
   * tested. The node passed in is never removed.
   */
  private void deleteEmptyKnowledge(KnowledgeListBean rootNode) {
    for (Iterator<KnowledgeListBean> iterator = rootNode.getKnowledgeList().iterator();
        iterator.hasNext(); ) {
      KnowledgeListBean s = iterator.next();
      if (!s.getKnowledgeList().isEmpty()) {
        deleteEmptyKnowledge(s);
      }
      if (s.getCount() == 0) {
        iterator.remove();
      }
    }
  }

  /**
   * type 错题时间范围 filterType 过滤类型
   */
  private KnowledgeListBean findChildren(KnowledgeListBean root, int type, int filterType,
      List<KnowledgeListBean> originalList) {

    // Recursively attaches every node in originalList whose parent id equals this node's id, then
    // sets this node's count and questions to its own matches plus all of its children's. For
    // example, node 10 with one direct question and one child holding 2 questions ends with count
    // 3 and 3 questions. Children are finished before the sum is taken.
    List<KnowledgeListBean> childrenList = root.getKnowledgeList();
    int childCount = 0;
    boolean hasChild = false;

    for (KnowledgeListBean s : originalList) {
      // Also matching rootId keeps equal ids under different root trees from being linked.
      if (root.getId() == s.getParentId() && root.getRootId() == s.getRootId()) {
        childrenList.add(findChildren(s, type, filterType, originalList));
        hasChild = true;
      }
    }

    List<ErrorQuestionsBean> nodeErrorQuestions = new ArrayList<>();
    List<ErrorQuestionsBean> rangeErrorQuestions;
    // Picks the list for the time range. When filterKnowledge returns null (no repeat or
    // collection filter), the unfiltered range list is used. Otherwise filterKnowledge runs a
    // second time, rebuilding the shared filtered fields again.
    switch (type) {
      case ERROR_KNOWLEDGE_TYPE_WEEK:
        rangeErrorQuestions = filterKnowledge(errorQuestionsWeek, filterType) == null ?
            errorQuestionsWeek
            : filterKnowledge(errorQuestionsWeek, filterType);
        break;
      case ERROR_KNOWLEDGE_TYPE_MONTH:
        rangeErrorQuestions = filterKnowledge(errorQuestionsMonth, filterType) == null ?
            errorQuestionsMonth
            : filterKnowledge(errorQuestionsMonth, filterType);
        break;
      case ERROR_KNOWLEDGE_TYPE_QUARTER:
        rangeErrorQuestions = filterKnowledge(errorQuestionsThreeMonth, filterType) == null ?
            errorQuestionsThreeMonth
            : filterKnowledge(errorQuestionsThreeMonth, filterType);
        break;
      default:
        rangeErrorQuestions = filterKnowledge(errorQuestions, filterType) == null ?
            errorQuestions
            : filterKnowledge(errorQuestions, filterType);
        break;
    }

    for (int j = 0; j < rangeErrorQuestions.size(); j++) {
      ErrorQuestionsBean questionsBean = rangeErrorQuestions.get(j);
      // Only questions whose knowledgeId equals this node's id count directly; descendants'
      // questions come in through the children below.
      if (root.getId() == questionsBean.getKnowledgeId()) {
        childCount++;
        nodeErrorQuestions.add(questionsBean);
      }

    }
    // Adds each child's questions and count, which are already final because the recursion at the
    // top built the children first.
    if (hasChild) {
      for (KnowledgeListBean s : root.getKnowledgeList()) {
        nodeErrorQuestions.addAll(s.getErrorQuestions());
        childCount = childCount + s.getCount();
      }
    }
    root.setErrorQuestions(nodeErrorQuestions);
    root.setCount(childCount);
    return root;
  }

  private boolean isRootNode(KnowledgeListBean bean) {
    // A parent id of 0 marks the top of a subtree inside a root group.
    return bean.getParentId() == 0;
  }

  /**
   * 重新构造知识点错题列表
   */
  private List<KnowledgeListBean> rebuildKnowledgeList(int type, int filterType) {
    List<KnowledgeListBean> child = new ArrayList<>();
    List<KnowledgeListBean> hasDataList = new ArrayList<>();
    // Sorts the knowledgeList field itself in place, by sort descending (b2 minus b1). This order
    // carries into the copies, and so into the order of children and tops.
    Collections.sort(knowledgeList, new Comparator<Object>() {
      @Override
      public int compare(Object o1, Object o2) {
        KnowledgeListBean b1 = (KnowledgeListBean) o1;
        KnowledgeListBean b2 = (KnowledgeListBean) o2;
        return b2.getSort() - b1.getSort();
      }
    });

    /**
     * 不影响原 list
     */
    for (KnowledgeListBean bean : knowledgeList) {
      // Each copy takes only the id, name, sort, parent id and root id. Counts, questions and
      // children start empty and are built fresh on every rebuild.
      KnowledgeListBean bean1 = new KnowledgeListBean();
      bean1.setRootId(bean.getRootId());
      bean1.setName(bean.getName());
      bean1.setId(bean.getId());
      bean1.setSort(bean.getSort());
      bean1.setParentId(bean.getParentId());
      hasDataList.add(bean1);
    }

    /**
     * 存在根节点时构造子树
     */
    boolean isError = false;
    // isError becomes true as soon as any node with parent id 0 is found and its subtree is built.
    for (KnowledgeListBean s : hasDataList) {
      if (isRootNode(s)) {
        child.add(findChildren(s, type, filterType, hasDataList));
        isError = true;
      }
    }

    /**
     * 无根节点
     */
    if (!isError) {
      // When no node has parent id 0, the sorted original list is returned with no counting,
      // pruning or levels. getKnowledgeTree then uses whatever counts those nodes hold.
      return knowledgeList;
    }

    for (int i = 0; i < child.size(); i++) {
      KnowledgeListBean s = child.get(i);
      // Subtree tops get level 2 because getKnowledgeTree puts their wrapping root node at level
      // 1. Pruning runs before levels are set, so removed nodes are never given a level.
      s.setLevel(2);
      deleteEmptyKnowledge(s);
      setKnowledgeLevel(s, 2);
    }
    return child;
  }

  /**
   * Gives every direct child level + 1 and recurses, so below a top at level 2 the nodes get 3, 4
   * and so on.
   */
  private void setKnowledgeLevel(KnowledgeListBean bean, int level) {
    int level2 = level + 1;
    for (KnowledgeListBean s : bean.getKnowledgeList()) {
      s.setLevel(level2);
      if (!s.getKnowledgeList().isEmpty()) {
        setKnowledgeLevel(s, level2);
      }
    }
  }

  /**
   * Returns null for any filterType other than REPEATEDLY and COLLECTION, and every caller treats
   * null as "no filter". Both branches rebuild both shared lists from the list passed in.
   */
  public List<ErrorQuestionsBean> filterKnowledge(List<ErrorQuestionsBean> errorQuestions,
      int filterType) {
    List<ErrorQuestionsBean> list = null;
    if (filterType == ERROR_KNOWLEDGE_TYPE_REPEATEDLY) {
      filterQuestionData(errorQuestions);
      list = repeatedQuestions;
    } else if (filterType == ERROR_KNOWLEDGE_TYPE_COLLECTION) {
      filterQuestionData(errorQuestions);
      list = collectQuestions;
    }

    return list;
  }

  /**
   * A question with a mistake count of 2 or more goes into the repeated list, and one with
   * isFavorite 1 goes into the collect list; a question can be in both. Both lists are replaced,
   * not appended to.
   */
  public void filterQuestionData(List<ErrorQuestionsBean> errorQuestions) {
    repeatedQuestions = new ArrayList<>();
    collectQuestions = new ArrayList<>();
    for (ErrorQuestionsBean one : errorQuestions) {
      if (one.getMistakeCount() >= 2) {
        repeatedQuestions.add(one);
      }
      if (one.getIsFavorite() == 1) {
        collectQuestions.add(one);
      }
    }
  }

  /**
   * Size of the repeated list from the latest filterQuestionData call; 0 if none has run yet.
   */
  public int getAllRepeatedCount() {
    if (repeatedQuestions != null) {
      return repeatedQuestions.size();
    } else {
      return 0;
    }
  }

  /**
   * Size of the favourite list from the latest filterQuestionData call; 0 if none has run yet.
   */
  public int getCollectCount() {
    if (collectQuestions != null) {
      return collectQuestions.size();
    } else {
      return 0;
    }
  }

  public List<ErrorQuestionsBean> getErrorQuestions() {
    return errorQuestions;
  }

  public List<KnowledgeListBean> getKnowledgeList() {
    return knowledgeList;
  }

  public List<KnowledgeRootListBean> getKnowledgeRootList() {
    return knowledgeRootList;
  }

  /**
   * 树形重新构造
   *
   * type 错题时间范围 filterType 过滤类型
   */
  public List<KnowledgeListBean> getKnowledgeTree(int type, int filterType) {
    List<KnowledgeListBean> knowledgeListBeans = rebuildKnowledgeList(type, filterType);
    List<KnowledgeListBean> errorKnowledgeList = new ArrayList<>();
    List<KnowledgeListBean> knowledgeRootLists = new ArrayList<>();
    // Each wrapper node takes only the root's name, with the root's id copied into rootId; count,
    // children and level are set in the loop below.
    for (KnowledgeRootListBean beans : knowledgeRootList) {
      KnowledgeListBean bean = new KnowledgeListBean();
      bean.setName(beans.getName());
      bean.setRootId(beans.getId());
      knowledgeRootLists.add(bean);
    }

    for (int i = 0; i < knowledgeRootLists.size(); i++) {

      List<ErrorQuestionsBean> nodeErrorQuestions = new ArrayList<>();

      /**
       * 一级知识点处理
       */
      if (knowledgeRootLists.get(i).getRootId() == 0) {
        // A root entry with id 0 has no knowledge-point subtree, so it collects questions whose
        // knowledgeId is 0, using the same range and filter rules as findChildren.
        List<ErrorQuestionsBean> rangeErrorQuestions;
        switch (type) {
          case ERROR_KNOWLEDGE_TYPE_WEEK:
            rangeErrorQuestions = filterKnowledge(errorQuestionsWeek, filterType) == null ?
                errorQuestionsWeek
                : filterKnowledge(errorQuestionsWeek, filterType);
            break;
          case ERROR_KNOWLEDGE_TYPE_MONTH:
            rangeErrorQuestions = filterKnowledge(errorQuestionsMonth, filterType) == null ?
                errorQuestionsMonth
                : filterKnowledge(errorQuestionsMonth, filterType);
            break;
          case ERROR_KNOWLEDGE_TYPE_QUARTER:
            rangeErrorQuestions = filterKnowledge(errorQuestionsThreeMonth, filterType) == null ?
                errorQuestionsThreeMonth
                : filterKnowledge(errorQuestionsThreeMonth, filterType);
            break;
          default:
            rangeErrorQuestions = filterKnowledge(errorQuestions, filterType) == null ? errorQuestions
                : filterKnowledge(errorQuestions, filterType);
            break;
        }

        int count = 0;
        for (ErrorQuestionsBean bean : rangeErrorQuestions) {
          if (bean.getKnowledgeId() == 0) {
            count++;
            nodeErrorQuestions.add(bean);
          }
        }
        knowledgeRootLists.get(i).setErrorQuestions(nodeErrorQuestions);

        knowledgeRootLists.get(i).setCount(count);

        knowledgeRootLists.get(i).setLevel(1);
        // A root with no matching questions is left out of the result.
        if (count != 0) {
          errorKnowledgeList.add(knowledgeRootLists.get(i));
        }
      } else {

        List<KnowledgeListBean> errorKnowledgeList2 = new ArrayList<>();
        int count = 0;
        /**
         * 二级知识点处理
         */
        for (KnowledgeListBean knowledgeListBean : knowledgeListBeans) {

          // Every rebuilt subtree with this rootId and a count that isn't zero becomes a child,
          // and the counts are summed. For example, subtrees with counts 3, 0 and 2 give a root
          // count of 5 and two children.
          if (knowledgeRootLists.get(i).getRootId() == knowledgeListBean.getRootId()) {
            if (knowledgeListBean.getCount() != 0) {
              errorKnowledgeList2.add(knowledgeListBean);
              nodeErrorQuestions.addAll(knowledgeListBean.getErrorQuestions());
              count = count + knowledgeListBean.getCount();
            }
          }
        }
        knowledgeRootLists.get(i).setCount(count);
        knowledgeRootLists.get(i).setKnowledgeList(errorKnowledgeList2);

        knowledgeRootLists.get(i).setErrorQuestions(nodeErrorQuestions);
        knowledgeRootLists.get(i).setLevel(1);
        if (knowledgeRootLists.get(i).getCount() != 0) {
          errorKnowledgeList.add(knowledgeRootLists.get(i));
        }
      }
    }

    return errorKnowledgeList;
  }

  /**
   * Now is server time in seconds, cast to int. A question strictly within the last 7 days (604800
   * s) goes into all three lists, one within 30 days (2592000 s) into month and three-month, and
   * one within 90 days (7776000 s) into three-month only. Times at or after now, or exactly on a
   * boundary, go into none.
   */
  public void initKnowledgeTree() {
    errorQuestionsMonth = new ArrayList<>();
    errorQuestionsWeek = new ArrayList<>();
    errorQuestionsThreeMonth = new ArrayList<>();
    int now = (int) TimeUtils.getInstance().getServerTimeSeconds();
    for (int i = 0; i < errorQuestions.size(); i++) {
      if (errorQuestions.get(i).getErrorTime() < now
          && errorQuestions.get(i).getErrorTime() > now - 7 * 24 * 60 * 60) {
        errorQuestionsWeek.add(errorQuestions.get(i));
        errorQuestionsMonth.add(errorQuestions.get(i));
        errorQuestionsThreeMonth.add(errorQuestions.get(i));
      } else if (errorQuestions.get(i).getErrorTime() < now
          && errorQuestions.get(i).getErrorTime() > now - 30 * 24 * 60 * 60) {
        errorQuestionsMonth.add(errorQuestions.get(i));
        errorQuestionsThreeMonth.add(errorQuestions.get(i));
      } else if (errorQuestions.get(i).getErrorTime() < now
          && errorQuestions.get(i).getErrorTime() > now - 90 * 24 * 60 * 60) {
        errorQuestionsThreeMonth.add(errorQuestions.get(i));
      }
    }
  }

  public void setErrorQuestions(List<ErrorQuestionsBean> errorQuestions) {
    this.errorQuestions = errorQuestions;
  }

  public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
    this.knowledgeList = knowledgeList;
  }

  public void setKnowledgeRootList(List<KnowledgeRootListBean> knowledgeRootList) {
    this.knowledgeRootList = knowledgeRootList;
  }

  /**
   * Sorts the given list in place by count, largest first; the tree-building code here does not
   * call it.
   */
  public void sortKnowledge(List<KnowledgeListBean> kList) {
    Collections.sort(kList, new Comparator<Object>() {
      @Override
      public int compare(Object o1, Object o2) {
        KnowledgeListBean b1 = (KnowledgeListBean) o1;
        KnowledgeListBean b2 = (KnowledgeListBean) o2;
        return b2.getCount() - b1.getCount();
      }
    });
  }

  /**
   * type: 错题时间范围 filterType: 过滤类型
   */
  public List<ErrorQuestionsBean> getErrorQuestions(int type, int filterType) {
    // Uses the same selection as the tree code. WEEK, MONTH and QUARTER pick their range list, and
    // any other type, ALL included, picks the full list. A REPEATEDLY or COLLECTION filter
    // replaces the result with the matching subset.
    switch (type) {

      case ERROR_KNOWLEDGE_TYPE_WEEK:
        return filterKnowledge(errorQuestionsWeek, filterType) == null ?
            errorQuestionsWeek
            : filterKnowledge(errorQuestionsWeek, filterType);
      case ERROR_KNOWLEDGE_TYPE_MONTH:
        return filterKnowledge(errorQuestionsMonth, filterType) == null ?
            errorQuestionsMonth
            : filterKnowledge(errorQuestionsMonth, filterType);
      case ERROR_KNOWLEDGE_TYPE_QUARTER:
        return filterKnowledge(errorQuestionsThreeMonth, filterType) == null ?
            errorQuestionsThreeMonth
            : filterKnowledge(errorQuestionsThreeMonth, filterType);
      default:
        return filterKnowledge(errorQuestions, filterType) == null ? errorQuestions
            : filterKnowledge(errorQuestions, filterType);
    }
  }

  /**
   * One error question as read from JSON. isSelected and selectedStatus have no serialized-name
   * mapping and the tree code here does not read them.
   */
  public static class ErrorQuestionsBean {

    /**
     * 错题时间
     */
    @SerializedName("error_time")
    private int errorTime;
    /**
     * 是否收藏：1 是
     */
    @SerializedName("is_favorite")
    private int isFavorite;
    /**
     * 知识点id
     */
    @SerializedName("knowledge_id")
    private int knowledgeId;
    /**
     * 错题次数
     */
    @SerializedName("mistake_count")
    private int mistakeCount;
    /**
     * 题目id
     */
    @SerializedName("question_id")
    private int questionId;

    /**
     * 是否被选中
     */
    private boolean isSelected = false;

    /**
     * 被选中状态
     */
    private int selectedStatus;

    public int getErrorTime() {
      return errorTime;
    }

    public int getIsFavorite() {
      return isFavorite;
    }

    public int getKnowledgeId() {
      return knowledgeId;
    }

    public int getMistakeCount() {
      return mistakeCount;
    }

    public int getQuestionId() {
      return questionId;
    }

    public int getSelectedStatus() {
      return selectedStatus;
    }

    public boolean isSelected() {
      return isSelected;
    }

    public void setErrorTime(int errorTime) {
      this.errorTime = errorTime;
    }

    public void setIsFavorite(int isFavorite) {
      this.isFavorite = isFavorite;
    }

    public void setKnowledgeId(int knowledgeId) {
      this.knowledgeId = knowledgeId;
    }

    public void setMistakeCount(int mistakeCount) {
      this.mistakeCount = mistakeCount;
    }

    public void setQuestionId(int questionId) {
      this.questionId = questionId;
    }

    public void setSelected(boolean selected) {
      isSelected = selected;
    }

    public void setSelectedStatus(int selectedStatus) {
      this.selectedStatus = selectedStatus;
    }
  }

  /**
   * One knowledge-point node. Its children and question lists are created lazily by their getters,
   * so the tree code can add to them without null checks.
   */
  public static class KnowledgeListBean {

    /**
     * 子知识点
     */
    private List<KnowledgeListBean> knowledgeList;
    /**
     * 知识点错题列表
     */
    private List<ErrorQuestionsBean> errorQuestions;
    /**
     * 知识点ID
     */
    private int id;
    /**
     * 父级知识点ID
     */
    @SerializedName("parent_id")
    private int parentId;
    /**
     * 一级知识点ID
     */
    @SerializedName("root_id")
    private int rootId;
    private String name;
    private int sort;
    /**
     * 错题个数
     */
    private int count;

    /**
     * 是否展开
     */
    private boolean hasExpand;

    /**
     * 层级
     */
    private int level;

    /**
     * 子层级是否有孙层级
     */
    private boolean isChildHasChild;

    /**
     * 是否展开分组
     */
    private boolean isOpenGroup;

    /**
     * 是否是最后一级节点
     */
    private boolean isLast;

    /**
     * 是否被选中
     */
    private boolean isSelected = false;

    /**
     * 被选中状态
     */
    private int selectedStatus;

    public int getCount() {
      return count;
    }

    public List<ErrorQuestionsBean> getErrorQuestions() {
      // Creating the list on first access lets findChildren call addAll on a node whose questions
      // were never set.
      if (errorQuestions == null) {
        errorQuestions = new ArrayList<>();
      }
      return errorQuestions;
    }

    public int getId() {
      return id;
    }

    public List<KnowledgeListBean> getKnowledgeList() {
      // Creating the list on first access lets findChildren add children to freshly copied nodes.
      if (knowledgeList == null) {
        knowledgeList = new ArrayList<>();
      }
      return knowledgeList;
    }

    public int getLevel() {
      return level;
    }

    public String getName() {
      return name;
    }

    public int getParentId() {
      return parentId;
    }

    public int getRootId() {
      return rootId;
    }

    public int getSelectedStatus() {
      return selectedStatus;
    }

    public int getSort() {
      return sort;
    }

    /**
     * Works out the answer from the current children instead of returning the stored field, which
     * only setChildHasChild writes.
     */
    public boolean isChildHasChild() {
      for (KnowledgeListBean k : this.getKnowledgeList()) {
        if (!k.getKnowledgeList().isEmpty()) {
          return true;
        }
      }
      return false;
    }

    public boolean isHasExpand() {
      return hasExpand;
    }

    public boolean isLast() {
      return isLast;
    }

    public boolean isOpenGroup() {
      return isOpenGroup;
    }

    public boolean isSelected() {
      return isSelected;
    }

    public void setChildHasChild(boolean childHasChild) {
      isChildHasChild = childHasChild;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public void setErrorQuestions(List<ErrorQuestionsBean> errorQuestions) {
      this.errorQuestions = errorQuestions;
    }

    public void setHasExpand(boolean hasExpand) {
      this.hasExpand = hasExpand;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
      this.knowledgeList = knowledgeList;
    }

    public void setLast(boolean last) {
      isLast = last;
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setOpenGroup(boolean openGroup) {
      isOpenGroup = openGroup;
    }

    public void setParentId(int parentId) {
      this.parentId = parentId;
    }

    public void setRootId(int rootId) {
      this.rootId = rootId;
    }

    public void setSelected(boolean selected) {
      isSelected = selected;
    }

    public void setSelectedStatus(int selectedStatus) {
      this.selectedStatus = selectedStatus;
    }

    public void setSort(int sort) {
      this.sort = sort;
    }
  }

  /**
   * A top-level root entry read from knowledge_root_list. getKnowledgeTree matches its id against
   * each node's rootId.
   */
  public static class KnowledgeRootListBean {

    private int id;
    private String name;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public void setId(int id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }
  }
}
