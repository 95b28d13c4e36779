/*
 * Only nested types are declared. BodyBean wraps one NoteBean, and NoteBean holds the note fields
 * under snake_case Java names, so Gson maps them without annotations. The outer class has no
 * fields, so a body must be parsed straight into BodyBean.
 */
package com.zalravia.logicprocessor.model.user;

import java.util.List;

/**
 * Reply of question/add_note and question/update_note.
 */
public class YQAddNoteEntity {
    public static class BodyBean {
        private NoteBean note;

        public NoteBean getNote() {
            return note;
        }

        public void setNote(NoteBean note) {
            this.note = note;
        }

        public static class NoteBean {
            private int id;
            /**
             * The field names are the JSON keys; renaming one without adding a SerializedName
             * stops it from being filled.
             */
            private int question_id;
            private int knowledge_id;
            private String note;
            /**
             * Stays null when the reply has no image_url key; the getter does not replace it with
             * an empty list.
             */
            private List<String> image_url;
            /**
             * An int, not a long, holding whatever whole number the reply sends; no unit
             * conversion is done.
             */
            private int update_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(int question_id) {
                this.question_id = question_id;
            }

            public int getKnowledge_id() {
                return knowledge_id;
            }

            public void setKnowledge_id(int knowledge_id) {
                this.knowledge_id = knowledge_id;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public List<String> getImage_url() {
                return image_url;
            }

            public void setImage_url(List<String> image_url) {
                this.image_url = image_url;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }
        }
    }
}
