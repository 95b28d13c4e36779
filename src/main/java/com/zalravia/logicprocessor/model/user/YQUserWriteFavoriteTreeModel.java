/*
 * Turns three flat lists parsed from JSON into a counted tree of favorites for display: knowledge
 * points, favorited questions and root categories. getKnowledgeTree is the entry point. It calls
 * rebuildKnowledgeList, which copies the knowledge points and links children to parents through
 * findChildren. It then prunes zero-count branches with deleteEmptyKnowledge and numbers depths
 * with setKnowledgeLevel. Finally getKnowledgeTree groups the resulting top nodes under one new
 * node per root category. The count and favoriteQuestions of each node cover its own questions and
 * those of all its descendants. getKnowledgeTree iterates knowledgeRootList, knowledgeList and
 * usually favoriteQuestions without null checks, so these should be set first.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户作文收藏(树状知识点)模型。
 */

public class YQUserWriteFavoriteTreeModel {
    /**
     * 知识点
     */
    @SerializedName("knowledge_list")
    private List<KnowledgeListBean> knowledgeList;

    /**
     * 收藏的题目
     */
    @SerializedName("favorite_questions")
    private List<FavoriteQuestionsBean> favoriteQuestions;

    /**
     * 知识点根目录
     */
    @SerializedName("knowledge_root_list")
    private List<KnowledgeRootListBean> knowledgeRootList;

    /**
     * Levels given to tree nodes. getKnowledgeTree sets 1 on the category nodes it builds,
     * rebuildKnowledgeList sets 2 on top knowledge nodes, and setKnowledgeLevel adds one for each
     * step down.
     */
    public static final int ITEM_TYPE_LEVEL_1 = 1;
    public static final int ITEM_TYPE_LEVEL_2 = 2;
    public static final int ITEM_TYPE_LEVEL_3 = 3;
    public static final int ITEM_TYPE_LEVEL_4 = 4;
    public static final int ITEM_TYPE_LEVEL_5 = 5;

    /**
     * 知识点层级模型
     * 该模型统计了各级知识点下的收藏。
     */
    public static class KnowledgeListBean {
        /**
         * 根知识点ID
         */
        @SerializedName("root_id")
        private int rootId;
        private int id;
        /**
         * 父知识点ID
         */
        @SerializedName("parent_id")
        private int parentId;
        private int sort;
        private String name;
        /**
         * 级联的知识点
         */
        private List<KnowledgeListBean> knowledgeList;
        /**
         * 级联的收藏题目
         */
        private List<FavoriteQuestionsBean> favoriteQuestions;
        /**
         * 末尾标识
         */
        private boolean isLast;
        private int level;
        /**
         * 收藏的题目数，包含下级。
         */
        private int count;
        private boolean hasExpand;
        private boolean isChildHasChild;

        public void setChildHasChild(boolean isChildHasChild) {
            this.isChildHasChild = isChildHasChild;
        }

        public void setHasExpand(boolean hasExpand) {
            this.hasExpand = hasExpand;
        }

        /**
         * Computed from the current children rather than from the stored flag. It is true when any
         * direct child has children of its own, and an empty child list gives false.
         */
        public boolean isChildHasChild() {
            //判断子项是否还含有子项
            for (KnowledgeListBean bean : getKnowledgeList()) {
                if (!bean.getKnowledgeList().isEmpty()) return true;
            }
            return false;
        }

        public boolean isHasExpand() {
            return hasExpand;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setFavoriteQuestions(List<FavoriteQuestionsBean> favoriteQuestions) {
            this.favoriteQuestions = favoriteQuestions;
        }

        public List<FavoriteQuestionsBean> getFavoriteQuestions() {
            if (favoriteQuestions == null) {
                favoriteQuestions = new ArrayList<>();
            }
            return favoriteQuestions;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setRootId(int rootId) {
            this.rootId = rootId;
        }

        public int getRootId() {
            return rootId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getSort() {
            return sort;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getParentId() {
            return parentId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
            this.knowledgeList = knowledgeList;
        }

        /**
         * Lazily creates and stores an empty list, so the list returned is the node's live child
         * list. findChildren appends to it directly and deleteEmptyKnowledge removes from it.
         */
        public List<KnowledgeListBean> getKnowledgeList() {
            if (knowledgeList == null) {
                knowledgeList = new ArrayList<>();
            }
            return knowledgeList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A knowledgeId of 0 marks a question with no knowledge point; getKnowledgeTree gathers those
     * under the root category whose id is 0.
     */
    public static class FavoriteQuestionsBean {
        @SerializedName("question_id")
        private int questionId;
        @SerializedName("update_time")
        private int updateTime;
        @SerializedName("knowledge_id")
        private int knowledgeId;

        public void setKnowledgeId(int knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public int getQuestionId() {
            return questionId;
        }
    }

    public static class KnowledgeRootListBean {
        /**
         * 知识点ID
         */
        private int id;

        /**
         * 知识点名称
         */
        private String name;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public void setKnowledgeList(List<KnowledgeListBean> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    /**
     * Unlike the nested bean's getters, the top-level getters return null when the list was never
     * set.
     */
    public List<KnowledgeListBean> getKnowledgeList() {
        return knowledgeList;
    }

    public void setFavoriteQuestions(List<FavoriteQuestionsBean> favoriteQuestions) {
        this.favoriteQuestions = favoriteQuestions;
    }

    public List<FavoriteQuestionsBean> getFavoriteQuestions() {
        return favoriteQuestions;
    }

    public void setKnowledgeRootList(List<KnowledgeRootListBean> knowledgeRootList) {
        this.knowledgeRootList = knowledgeRootList;
    }

    public List<KnowledgeRootListBean> getKnowledgeRootList() {
        return knowledgeRootList;
    }

    /**
     * Example: knowledge point 1 (parent 0, root 10) has children 2 and 3, favorites sit on points
     * 2, 2, 1 and 0, and the root categories are 10 and 0. Point 3 has count 0 and is pruned,
     * which leaves point 1 with count 3. Category 10 then gets count 3 with point 1 as its child,
     * and category 0 gets count 1 from the question on point 0.
     */
    public List<KnowledgeListBean> getKnowledgeTree() {
        List<KnowledgeListBean> tree = rebuildKnowledgeList();
        List<KnowledgeListBean> beanList = new ArrayList<>();
        int rootId = 0;
        List<KnowledgeListBean> knowledgeListBeans = new ArrayList<>();
        List<FavoriteQuestionsBean> favoriteQuestionsBeans;
        // One fresh level-1 node per root category; only the name and the rootId are copied into
        // it.
        for (KnowledgeRootListBean bean : knowledgeRootList) {
            KnowledgeListBean beanRoot = new KnowledgeListBean();
            beanRoot.setName(bean.getName());
            beanRoot.setRootId(bean.getId());
            knowledgeListBeans.add(beanRoot);
        }
        for (KnowledgeListBean knowledgeListBean : knowledgeListBeans) {
            favoriteQuestionsBeans = new ArrayList<>();
            rootId = knowledgeListBean.getRootId();
            // Root id 0 collects the questions whose knowledgeId is 0, and this node gets no
            // children.
            if (rootId == 0) {
                int count = 0;
                for (FavoriteQuestionsBean favoriteQuestionsBean : favoriteQuestions) {
                    if (favoriteQuestionsBean.getKnowledgeId() == 0) {
                        count += 1;
                        favoriteQuestionsBeans.add(favoriteQuestionsBean);
                    }
                }
                knowledgeListBean.setFavoriteQuestions(favoriteQuestionsBeans);
                knowledgeListBean.setCount(count);
                knowledgeListBean.setLevel(ITEM_TYPE_LEVEL_1);
                // Categories with no favorites are left out of the result.
                if (knowledgeListBean.getCount() != 0) beanList.add(knowledgeListBean);
                continue;
            }
            List<KnowledgeListBean> counts = new ArrayList<>();
            int sum = 0;
            // Only top nodes with a nonzero count join the category. Each count is already a full
            // subtree total, so summing the top nodes gives the category total without double
            // counting.
            for (KnowledgeListBean knowledge : tree) {
                if (knowledgeListBean.getRootId() == knowledge.getRootId() && knowledge.getCount() != 0) {
                    counts.add(knowledge);
                    favoriteQuestionsBeans.addAll(knowledge.getFavoriteQuestions());
                    sum += knowledge.getCount();
                }
            }
            knowledgeListBean.setCount(sum);
            knowledgeListBean.setKnowledgeList(counts);
            knowledgeListBean.setFavoriteQuestions(favoriteQuestionsBeans);
            knowledgeListBean.setLevel(ITEM_TYPE_LEVEL_1);
            if (knowledgeListBean.getCount() != 0) beanList.add(knowledgeListBean);
        }
        return beanList;
    }

    /**
     * 构建知识树
     */
    private List<KnowledgeListBean> rebuildKnowledgeList() {
        List<KnowledgeListBean> rootNode = new ArrayList<>();
        List<KnowledgeListBean> beanList = new ArrayList<>();
        // Works on fresh copies that carry only identity fields, so counts, levels and children
        // from the parsed beans are not reused and the parsed beans are not modified.
        for (KnowledgeListBean bean : knowledgeList) {
            KnowledgeListBean childBean = new KnowledgeListBean();
            childBean.setRootId(bean.getRootId());
            childBean.setName(bean.getName());
            childBean.setId(bean.getId());
            childBean.setSort(bean.getSort());
            childBean.setParentId(bean.getParentId());
            beanList.add(childBean);
        }
        // Each node with parentId 0 starts a subtree, and findChildren fills in everything beneath
        // it.
        for (KnowledgeListBean listBean : beanList) {
            if (isRootNode(listBean)) {
                rootNode.add(findChildren(listBean, beanList));
            }
        }
        // With no parentId-0 node, the parsed list itself is returned with whatever counts were
        // parsed, and nothing is counted, pruned or leveled.
        if (rootNode.isEmpty()) {
            return knowledgeList;
        } else {
            for (int i = 0; i < rootNode.size(); i++) {
                KnowledgeListBean node = rootNode.get(i);
                // Pruning runs before leveling, so levels are set only on nodes that remain. The
                // top node itself is never pruned here; getKnowledgeTree skips it by its count
                // instead.
                node.setLevel(ITEM_TYPE_LEVEL_2);
                deleteEmptyKnowledge(node);
                setKnowledgeLevel(node, ITEM_TYPE_LEVEL_2);
            }
            return rootNode;
        }
    }

    /**
     * 递归查询子节点
     *
     * @return 填充了子节点和收藏数的该节点
     */
    private KnowledgeListBean findChildren(KnowledgeListBean knowledgeListBean, List<KnowledgeListBean> bean) {
        // listBeans is the node's live child list, so each add goes straight into the node.
        List<KnowledgeListBean> listBeans = knowledgeListBean.getKnowledgeList();
        List<FavoriteQuestionsBean> favoriteQuestionsBeans;
        int sum = 0;
        boolean flag = false;
        for (KnowledgeListBean listBean : bean) {
            // A child must match both parentId and rootId, so equal ids in different categories
            // stay apart. Children are attached depth first, in knowledgeList order.
            if (knowledgeListBean.getId() == listBean.getParentId() && knowledgeListBean.getRootId() == listBean.getRootId()) {
                //递归查找子节点。
                listBeans.add(findChildren(listBean, bean));
                flag = true;
            }
        }
        favoriteQuestionsBeans = new ArrayList<>();
        // The node's own questions match on knowledgeId alone. Example: node 1 with one question
        // of its own and children 2 (two questions) and 3 (none) ends with count 3 and all three
        // questions.
        for (FavoriteQuestionsBean favoriteQuestionsBean : favoriteQuestions) {
            if (knowledgeListBean.getId() == favoriteQuestionsBean.getKnowledgeId()) {
                sum += 1;
                favoriteQuestionsBeans.add(favoriteQuestionsBean);
            }
        }
        // Children are already complete here, because each recursive call returned only after
        // totaling its own subtree.
        if (flag) {
            //如果该节点还附有节点，则将其值加上子项进行累加。
            for (KnowledgeListBean childBean : knowledgeListBean.getKnowledgeList()) {
                favoriteQuestionsBeans.addAll(childBean.getFavoriteQuestions());
                sum += childBean.getCount();
            }
        }
        knowledgeListBean.setFavoriteQuestions(favoriteQuestionsBeans);
        knowledgeListBean.setCount(sum);
        return knowledgeListBean;
    }

    /**
     * 父ID为0的节点即为根节点。
     *
     * @return true是根节点，false不是。
     */
    private boolean isRootNode(KnowledgeListBean bean) {
        return bean.getParentId() == 0;
    }

    /**
     * 递归设置子节点层级
     */
    private void setKnowledgeLevel(KnowledgeListBean knowledgeListBean, int level) {
        // Children of a node at level L get L + 1; starting from top nodes at 2, that gives 3,
        // then 4, and so on.
        level = level + 1;
        for (KnowledgeListBean bean : knowledgeListBean.getKnowledgeList()) {
            bean.setLevel(level);
            if (!bean.getKnowledgeList().isEmpty()) {
                setKnowledgeLevel(bean, level);
            }
        }
    }

    /**
     * 递归删除收藏数为0的子节点
     */
    private void deleteEmptyKnowledge(KnowledgeListBean knowledgeListBean) {
        // Uses the iterator's remove so entries can be dropped while walking the live child list.
        Iterator<KnowledgeListBean> iterator = knowledgeListBean.getKnowledgeList().iterator();
        while (iterator.hasNext()) {
            KnowledgeListBean emptyListBean = iterator.next();
            // Recursing first is harmless because a count includes all descendants: a child with
            // count 0 has only zero-count descendants, so removing it loses nothing.
            if (!emptyListBean.getKnowledgeList().isEmpty()) {
                deleteEmptyKnowledge(emptyListBean);
            }
            if (emptyListBean.getCount() == 0) {
                iterator.remove();
            }
        }
    }
}
