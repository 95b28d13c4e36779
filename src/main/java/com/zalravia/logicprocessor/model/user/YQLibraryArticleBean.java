/*
 * Maps a JSON payload, through Gson field binding, into an article summary and its materials, a
 * tree of document content. The materials nest four levels deep: MaterialsBean holds
 * DocumentContentListBean entries, each holds ContentElementListBean entries, and each of those
 * holds ContentBean text runs. Lists of YQStyleProperties sit both on an element and on each text
 * run inside it. None of these types is Parcelable, and every getter returns the stored reference,
 * so any list handed out is the bean's own live list.
 */
package com.zalravia.logicprocessor.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YQLibraryArticleBean {

    /**
     * Both parts stay null until a setter or the deserializer assigns them, so nested reads need a
     * null check at this level first.
     */
    private ArticleBean article;
    private MaterialsBean materials;

    public ArticleBean getArticle() {
        return article;
    }

    public MaterialsBean getMaterials() {
        return materials;
    }


    public void setArticle(ArticleBean article) {
        this.article = article;
    }

    public void setMaterials(MaterialsBean materials) {
        this.materials = materials;
    }

    public static class ArticleBean {

        private int userId;
        private String username;
        private int id;
        /**
         * likeCount and isLike are independent fields; setLike does not change likeCount, so a
         * caller toggling a like must update both.
         */
        private int likeCount;
        /**
         * The field is named isLike while the accessors are isLike() and setLike(), so under
         * Gson's default naming the JSON key read is isLike, not like.
         */
        private boolean isLike;
        /**
         * The annotation fixes the JSON key as comment_count whatever naming policy the Gson
         * instance uses; the other fields are bound under their own field names as that policy
         * maps them.
         */
        @SerializedName("comment_count")
        private int commentCount;
        private String phoneUrl;
        private int articleTypeEnum;
        private String previewContent;
        /**
         * Nested reference holding docId, docName and documentType; null when nothing assigns it.
         */
        private DocInArticleRespBean docInArticleResp;
        /**
         * Held as a long with no unit conversion; the value is returned exactly as it was set.
         */
        private long createdAt;
        /**
         * Stays null, not an empty list, when nothing assigns it.
         */
        private List<String> previewImages;

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public int getId() {
            return id;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public boolean isLike() {
            return isLike;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getPhoneUrl() {
            return phoneUrl;
        }

        public int getArticleTypeEnum() {
            return articleTypeEnum;
        }

        public String getPreviewContent() {
            return previewContent;
        }

        public DocInArticleRespBean getDocInArticleResp() {
            return docInArticleResp;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes entries changes this
         * bean.
         */
        public List<String> getPreviewImages() {
            return previewImages;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setPhoneUrl(String phoneUrl) {
            this.phoneUrl = phoneUrl;
        }

        public void setArticleTypeEnum(int articleTypeEnum) {
            this.articleTypeEnum = articleTypeEnum;
        }

        public void setPreviewContent(String previewContent) {
            this.previewContent = previewContent;
        }

        public void setDocInArticleResp(DocInArticleRespBean docInArticleResp) {
            this.docInArticleResp = docInArticleResp;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setPreviewImages(List<String> previewImages) {
            this.previewImages = previewImages;
        }

        public static class DocInArticleRespBean {

            private int docId;
            private String docName;
            private int documentType;

            public int getDocId() {
                return docId;
            }

            public String getDocName() {
                return docName;
            }

            public int getDocumentType() {
                return documentType;
            }

            public void setDocId(int docId) {
                this.docId = docId;
            }

            public void setDocName(String docName) {
                this.docName = docName;
            }

            public void setDocumentType(int documentType) {
                this.documentType = documentType;
            }
        }
    }

    public static class MaterialsBean {

        private int id;
        private String name;
        private int version;
        /**
         * Each entry is one block of the document, carrying its own type, level, numbering flag
         * and element list.
         */
        private List<DocumentContentListBean> documentContentList;

        public List<DocumentContentListBean> getDocumentContentList() {
            return documentContentList;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }


        public void setDocumentContentList(List<DocumentContentListBean> documentContentList) {
            this.documentContentList = documentContentList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * As a static nested class it holds no reference to an enclosing MaterialsBean and can be
         * created on its own.
         */
        public static class DocumentContentListBean {

            private int id;
            private int type;
            /**
             * Bound by the field name isNumber; the accessors isIsNumber() and setIsNumber() keep
             * that word in their names, and renaming the field would change the JSON key it reads.
             */
            private boolean isNumber;
            /**
             * An int with no range check; any value set is returned unchanged by getLevel.
             */
            private int level;
            private List<ContentElementListBean> contentElementList;

            /**
             * Returns the live element list, or null if it was never assigned.
             */
            public List<ContentElementListBean> getContentElementList() {
                return contentElementList;
            }

            public int getId() {
                return id;
            }


            public int getLevel() {
                return level;
            }

            public int getType() {
                return type;
            }

            public boolean isIsNumber() {
                return isNumber;
            }


            public void setContentElementList(List<ContentElementListBean> contentElementList) {
                this.contentElementList = contentElementList;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsNumber(boolean isNumber) {
                this.isNumber = isNumber;
            }


            public void setLevel(int level) {
                this.level = level;
            }


            public void setType(int type) {
                this.type = type;
            }

            public static class ContentElementListBean {

                private int elementType;
                private List<ContentBean> content;
                /**
                 * A separate list from the styleProperties each ContentBean in content carries;
                 * setting one does not touch the other.
                 */
                private List<YQStyleProperties> styleProperties;

                public List<ContentBean> getContent() {
                    return content;
                }

                public int getElementType() {
                    return elementType;
                }

                public List<YQStyleProperties> getStyleProperties() {
                    return styleProperties;
                }

                public void setContent(List<ContentBean> content) {
                    this.content = content;
                }

                public void setElementType(int elementType) {
                    this.elementType = elementType;
                }

                public void setStyleProperties(List<YQStyleProperties> styleProperties) {
                    this.styleProperties = styleProperties;
                }

                /**
                 * One run of text with its unitType and its own style list, the leaf of the
                 * materials tree.
                 */
                public static class ContentBean {

                    /**
                     * Null until assigned; nothing here substitutes an empty string.
                     */
                    private String text;
                    private int unitType;
                    private List<YQStyleProperties> styleProperties;

                    public List<YQStyleProperties> getStyleProperties() {
                        return styleProperties;
                    }

                    public String getText() {
                        return text;
                    }

                    public int getUnitType() {
                        return unitType;
                    }


                    public void setStyleProperties(List<YQStyleProperties> styleProperties) {
                        this.styleProperties = styleProperties;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }


                    public void setUnitType(int unitType) {
                        this.unitType = unitType;
                    }

                }
            }
        }
    }

}
