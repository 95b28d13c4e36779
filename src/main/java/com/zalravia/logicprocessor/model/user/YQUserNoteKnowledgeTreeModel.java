/*
 * Turns the flat note-knowledge response into a display tree, with subjects at level 1 and
 * knowledge nodes from level 2 down, each carrying the notes filed under it and beneath it.
 * getKnowledgeTree calls rebuildKnowledgeList, which copies the flat nodes, links children by
 * parentId and rootId through findChildren, and sums note counts bottom-up. It then prunes
 * zero-count branches with deleteEmptyKnowledge and numbers depths with setKnowledgeLevel. Finally
 * getKnowledgeTree groups the top nodes under their subjects and drops subjects with no notes. All
 * three lists must be non-null before getKnowledgeTree runs, since each is iterated directly.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 笔记知识点接口的数据 */
public class YQUserNoteKnowledgeTreeModel {

  /** 级别标识 */
  public static final int ITEM_TYPE_LEVEL_1 = 1;

  /**
   * The tree code assigns levels as literal numbers rather than through these constants: 1 for
   * subjects, 2 for top knowledge nodes, then one more per depth.
   */
  public static final int ITEM_TYPE_LEVEL_2 = 2;
  public static final int ITEM_TYPE_LEVEL_3 = 3;
  public static final int ITEM_TYPE_LEVEL_4 = 4;
  public static final int ITEM_TYPE_LEVEL_5 = 5;

  /** 知识点多层级数据 */
  @SerializedName("knowledge_list")
  private List<KnowledgeListBean> knowledgeList;

  /** 学科列表 */
  @SerializedName("knowledge_root_list")
  private List<KnowledgeRootListBean> knowledgeRootList;

  /** 笔记列表 */
  @SerializedName("question_notes")
  private List<NotesBookListModel> questionNotes;

  /** 删除空节点 */
  private void deleteEmptyKnowledge(KnowledgeListBean rootNode) {
    // Removing through the iterator drops zero-count children during the loop without a
    // ConcurrentModificationException; children are pruned depth first, and the node passed in is
    // never removed itself.
    for (Iterator<KnowledgeListBean> iterator = rootNode.getKnowledgeList().iterator();
        iterator.hasNext(); ) {
      KnowledgeListBean knowledgeListBean = iterator.next();
      if (!knowledgeListBean.getKnowledgeList().isEmpty()) {
        deleteEmptyKnowledge(knowledgeListBean);
      }
      // Counts were already summed bottom-up, so zero here means no note sits on this node or
      // anywhere below it.
      if (knowledgeListBean.getCount() == 0) {
        iterator.remove();
      }
    }
  }

  /**
   * 循环子节点 这里获取 子节点 count 也是从子节点开始从下到上累加的
   *
   * @param rootNode 根节点
   * @param list 所有的知识点数据
   * @return 根节点
   */
  private KnowledgeListBean findChildren(KnowledgeListBean rootNode, List<KnowledgeListBean> list) {
    // Appends matched children to the node's own lazily created list, so it needs a fresh node;
    // calling it twice on the same node would add the children twice.
    List<KnowledgeListBean> children = rootNode.getKnowledgeList();
    boolean hasChild = false;
    // Scans the whole flat list for every node, so building costs about n squared comparisons; a
    // child must match both parentId and rootId, so equal ids in different subjects are not
    // linked.
    for (KnowledgeListBean knowledgeListBean : list) {
      // 判断该节点的所有子节点
      if (rootNode.getId() == knowledgeListBean.getParentId()
          && rootNode.getRootId() == knowledgeListBean.getRootId()) {
        // Recurses first, so the child's count and notes are complete before this node sums them;
        // parent links that loop back would recurse without end.
        children.add(findChildren(knowledgeListBean, list));
        hasChild = true;
      }
    }

    // 获取当前节点自身的数量及笔记
    List<NotesBookListModel> notesBooks = new ArrayList<>();
    int count = 0;
    for (NotesBookListModel notesBookListModel : questionNotes) {
      // A note counts toward this node when its knowledgeId equals the node id.
      if (rootNode.getId() == notesBookListModel.getKnowledgeId()) {
        count += 1;
        notesBooks.add(notesBookListModel);
      }
    }

    // 若该节点有子节点，则从子节点累加其数量
    if (hasChild) {
      // Example: a node with 1 note of its own, whose children hold 1 and 0 notes, ends with count
      // 2; its note list holds its own notes first, then the children's.
      for (KnowledgeListBean knowledgeList : rootNode.getKnowledgeList()) {
        notesBooks.addAll(knowledgeList.getQuestionNotes());
        count += knowledgeList.getCount();
      }
    }

    rootNode.setQuestionNotes(notesBooks);
    rootNode.setCount(count);
    return rootNode;
  }

  /**
   * 判断该节点是否为根节点
   *
   * @param rootNode 当前节点
   * @return true 该节点为根节点
   */
  private boolean isRootNode(KnowledgeListBean rootNode) {
    return rootNode.getParentId() == 0;
  }

  /** 重新排列知识点 从根节点到下一层节点, 如果该节点没有笔记，则删除该节点 */
  private List<KnowledgeListBean> rebuildKnowledgeList() {

    List<KnowledgeListBean> data = new ArrayList<>();
    List<KnowledgeListBean> knowledgeListBa = new ArrayList<>();
    for (KnowledgeListBean v : knowledgeList) {
      // Copies only id, name, rootId, sort and parentId, so the deserialized nodes are not changed
      // and each call starts with empty children, counts and notes.
      KnowledgeListBean base = new KnowledgeListBean();
      base.setRootId(v.getRootId());
      base.setName(v.getName());
      base.setId(v.getId());
      base.setSort(v.getSort());
      base.setParentId(v.getParentId());
      knowledgeListBa.add(base);
    }

    // retry stays true when no node has parentId 0; then the flat deserialized list is returned
    // unchanged, with no counts or levels computed here.
    boolean retry = true;
    for (KnowledgeListBean knowledgeListBean : knowledgeListBa) {
      if (isRootNode(knowledgeListBean)) {
        data.add(findChildren(knowledgeListBean, knowledgeListBa));
        retry = false;
      }
    }

    // 没有根节点时返回原数据
    if (retry) {
      return knowledgeList;
    }

    // 根节点设置为第二级
    for (int i = 0; i < data.size(); i++) {
      KnowledgeListBean knowledgeListBean = data.get(i);
      knowledgeListBean.setLevel(2);
      // Pruning runs before levels are set, so only surviving nodes get numbered; the top node
      // stays even when its count is 0, and getKnowledgeTree filters it later.
      deleteEmptyKnowledge(knowledgeListBean);
      setKnowledgeLevel(knowledgeListBean, 2);
    }
    return data;
  }

  /** 设置每一级节点的层级 */
  private void setKnowledgeLevel(KnowledgeListBean level1Node, int level) {
    // Children get the parent's level plus one: top nodes are 2, their children 3, grandchildren
    // 4.
    int l = level + 1;
    List<KnowledgeListBean> childList = level1Node.getKnowledgeList();
    for (KnowledgeListBean knowTree : childList) {
      knowTree.setLevel(l);
      if (!knowTree.getKnowledgeList().isEmpty()) {
        setKnowledgeLevel(knowTree, l);
      }
    }
  }

  public List<KnowledgeListBean> getKnowledgeList() {
    return knowledgeList;
  }

  public List<KnowledgeRootListBean> getKnowledgeRootList() {
    return knowledgeRootList;
  }

  /**
   * Example: notes have knowledgeId 5, 7 and 0; node 5 has parent 0 and root 3; nodes 7 and 8 have
   * parent 5 and root 3; subjects are 0 and 3. Node 5 ends with count 2 and holds node 7, while
   * node 8 is pruned. Subject 0 gets the one note with knowledgeId 0, and subject 3 gets node 5,
   * both at level 1.
   */
  public List<KnowledgeListBean> getKnowledgeTree() {
    List<KnowledgeListBean> knowledgeListBean = rebuildKnowledgeList();

    List<KnowledgeListBean> list = new ArrayList<>();
    List<KnowledgeListBean> rootList = new ArrayList<>();

    for (KnowledgeRootListBean root : knowledgeRootList) {
      // Each subject becomes a synthetic node with only name and rootId set; its own id stays 0.
      KnowledgeListBean l = new KnowledgeListBean();
      l.setName(root.getName());
      l.setRootId(root.getId());
      rootList.add(l);
    }

    for (KnowledgeListBean rootBean : rootList) {
      // 遍历最外层根节点 不等于 0 则是根节点
      List<NotesBookListModel> notesBooks = new ArrayList<>();
      int count = 0;
      // The subject with id 0 collects the notes whose knowledgeId is 0, which no knowledge node
      // can claim.
      if (rootBean.getRootId() == 0) {
        for (NotesBookListModel questionNote : questionNotes) {
          // 没有知识点的笔记列表
          if (questionNote.getKnowledgeId() == 0) {
            count += 1;
            notesBooks.add(questionNote);
          }
        }

        rootBean.setQuestionNotes(notesBooks);
        rootBean.setCount(count);
        rootBean.setLevel(1);
        if (count != 0) {
          list.add(rootBean);
        }
        continue;
      }

      List<KnowledgeListBean> l = new ArrayList<>();
      for (KnowledgeListBean list1Z : knowledgeListBean) {
        // Matching uses rootId only; in the usual case the list holds only top nodes, whose counts
        // already include their descendants, so summing them gives the subject total.
        if (rootBean.getRootId() == list1Z.getRootId() && list1Z.getCount() != 0) {
          l.add(list1Z);
          notesBooks.addAll(list1Z.getQuestionNotes());
          count += list1Z.getCount();
        }
      }

      rootBean.setCount(count);
      rootBean.setKnowledgeList(l);
      rootBean.setQuestionNotes(notesBooks);
      rootBean.setLevel(1);

      // Subjects whose sum is 0 are left out, so the result can be empty; output order follows
      // knowledgeRootList.
      if (rootBean.getCount() != 0) {
        list.add(rootBean);
      }
    }
    return list;
  }

  public List<NotesBookListModel> getQuestionNotes() {
    return questionNotes;
  }

  public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
    this.knowledgeList = knowledgeList;
  }

  public void setKnowledgeRootList(List<KnowledgeRootListBean> knowledgeRootList) {
    this.knowledgeRootList = knowledgeRootList;
  }

  public void setQuestionNotes(List<NotesBookListModel> questionNotes) {
    this.questionNotes = questionNotes;
  }

  /** 知识点多层级数据 */
  public static class KnowledgeListBean {
    /** id : 节点 id */
    private int id;

    /** name : 节点名称 */
    private String name;

    /** sort : 排序 */
    private int sort;

    /** parent_id : 父节点 id，为 0 时表示根节点 */
    @SerializedName("parent_id")
    private int parentId;

    /** root_id : 所属学科 id */
    @SerializedName("root_id")
    private int rootId;

    /** 该节点及其子节点下的笔记的数量 */
    private int count;

    /** 判断该节点是否为尾节点 */
    private boolean isLast;

    /**
     * Children linked by findChildren and pruned by deleteEmptyKnowledge.
     */
    private List<KnowledgeListBean> knowledgeList;
    /**
     * After findChildren, holds the notes on this node followed by those of all its descendants.
     */
    private List<NotesBookListModel> questionNotes;

    /** true 表示已经展开 */
    private boolean hasExpand;

    /** 知识点节点层级 1为学科，2为根节点... */
    private int level;

    private boolean isChildHasChild;

    public int getCount() {
      return count;
    }

    public int getId() {
      return id;
    }

    /**
     * Creates and stores an empty list on first access, which findChildren and
     * deleteEmptyKnowledge rely on to add and remove children without null checks.
     */
    public List<KnowledgeListBean> getKnowledgeList() {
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

    /**
     * Lazily stores an empty list, so summing children's notes never meets null.
     */
    public List<NotesBookListModel> getQuestionNotes() {
      if (questionNotes == null) {
        questionNotes = new ArrayList<>();
      }
      return questionNotes;
    }

    public int getRootId() {
      return rootId;
    }

    public int getSort() {
      return sort;
    }

    /**
     * Derived from the current children on each call: true when any direct child has children of
     * its own.
     */
    public boolean isChildHasChild() {
      for (KnowledgeListBean knowledgeListBean : this.getKnowledgeList()) {
        if (!knowledgeListBean.getKnowledgeList().isEmpty()) {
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

    public void setChildHasChild(boolean childHasChild) {
      isChildHasChild = childHasChild;
    }

    public void setCount(int count) {
      this.count = count;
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

    public void setParentId(int parentId) {
      this.parentId = parentId;
    }

    public void setQuestionNotes(List<NotesBookListModel> questionNotes) {
      this.questionNotes = questionNotes;
    }

    public void setRootId(int rootId) {
      this.rootId = rootId;
    }

    public void setSort(int sort) {
      this.sort = sort;
    }
  }

  /** 学科列表 */
  public static class KnowledgeRootListBean {
    /** id : 学科 id */
    private int id;

    /** name : 学科名称 */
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
