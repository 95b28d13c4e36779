/*
 * Only nested types are declared: BodyBean holds a list of KnowledgesBean, each an id and a name
 * matched by field name. The outer class has no fields, and the list stays null when the
 * knowledges key is missing.
 */
package com.zalravia.logicprocessor.model.user;

import java.util.List;

/**
 * Reply of question/get_knowledge_by_ids.
 */
public class YQKnowLedgesEntity {
    public static class BodyBean {
        private List<KnowledgesBean> knowledges;

        public List<KnowledgesBean> getKnowledges() {
            return knowledges;
        }

        public void setKnowledges(List<KnowledgesBean> knowledges) {
            this.knowledges = knowledges;
        }

        public static class KnowledgesBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
