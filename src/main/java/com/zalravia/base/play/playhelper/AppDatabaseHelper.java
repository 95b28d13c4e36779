/*
 * Works out, from a set of feature flags, the zero-based position of each fragment in one ordered
 * list, and returns those positions keyed by name. A single shared instance comes from
 * getInstance, which creates it lazily through a nested holder class. The class keeps no state, so
 * each call to getFragmentPositions works only from its arguments and returns a new map. isLive
 * picks between two orderings, and in the non-live one isTime and isRecorded choose a further
 * variant. Only fragments that are switched on get a key, and in every branch the assigned
 * positions run from 0 upward without gaps.
 */
package com.zalravia.base.play.playhelper;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance fields, so sharing one instance between callers carries nothing from one call
 * to the next, and any instance gives the same results.
 */
public class AppDatabaseHelper {

    /**
     * Returns the instance built when SingletonHolder is first initialized. The JVM runs that
     * class initialization once, on first use, so the instance is created lazily without explicit
     * locking.
     */
    public static AppDatabaseHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Maps each shown fragment name to its zero-based position. isAd is read only as a flag: any
     * non-zero value, negative included, counts as on. The live ordering reads isCurriculum,
     * isLecture, isOpen, isAd and isAddGroup and ignores isRecorded, isTime and isTimeADD. The
     * non-live ordering ignores isOpen. So the mic position is only ever set when isLive is true,
     * and the time position only when it is false.
     */
    public Map getFragmentPositions(boolean isLive, boolean isOpen, int isAd, boolean isAddGroup,
        boolean isRecorded, boolean isTime, boolean isTimeADD, boolean isLecture,
        boolean isCurriculum) {
        // A raw HashMap of String keys to Integer values. A missing key means the fragment is
        // hidden, so get returns null for it, and a caller that unboxes that straight to int gets
        // a NullPointerException.
        Map map = new HashMap();
        // A position stays null when its fragment is not shown
        Integer chatFragmentPosition = null;
        Integer curriculumFragmentPosition = null;
        Integer noteFragmentPosition = null;
        Integer lectureFragmentPosition = null;
        Integer adFragmentPosition = null;
        Integer micFragmentPosition = null;
        Integer addGroupFragmentPosition = null;
        Integer timeFragmentPosition = null;
        // Live ordering: curriculum when isCurriculum, then chat, then lecture when isLecture,
        // then whichever of ad, addGroup and mic are on, in that fixed order. note is always last.
        // mic is on only when isOpen is true, and no time position is set anywhere in this branch.
        if (isLive) {
            // With curriculum at 0, every later position is one higher than in the matching case
            // of the no-curriculum block below.
            if (isCurriculum) {
                // Curriculum always takes 0 whenever it is shown, in both the live and non-live
                // orderings, so it is the only fragment whose position never depends on the other
                // flags.
                curriculumFragmentPosition = 0;
                chatFragmentPosition = 1;
                // Inside each block, the eight combinations of isOpen, isAd and isAddGroup are
                // tested from all three down to none. A later else-if runs only after the wider
                // combinations above it have failed, so reordering them would let a two-flag case
                // catch a three-flag input.
                if (isLecture) {
                    lectureFragmentPosition = 2;
                    // All three optional fragments on: ad, addGroup, mic and note fill 3 to 6.
                    // That makes seven entries, as many as any branch of this method produces.
                    if (isOpen
                        && isAd != 0
                        && isAddGroup) {
                        adFragmentPosition = 3;
                        addGroupFragmentPosition = 4;
                        micFragmentPosition = 5;
                        noteFragmentPosition = 6;
                    } else if (isOpen
                        && isAd != 0) {
                        noteFragmentPosition = 5;
                        micFragmentPosition = 4;
                        adFragmentPosition = 3;
                    } else if (isOpen
                        && isAddGroup) {
                        noteFragmentPosition = 5;
                        micFragmentPosition = 4;
                        addGroupFragmentPosition = 3;
                    } else if (isAd != 0
                        && isAddGroup) {
                        noteFragmentPosition = 5;
                        addGroupFragmentPosition = 4;
                        adFragmentPosition = 3;
                    } else if (isOpen) {
                        noteFragmentPosition = 4;
                        micFragmentPosition = 3;
                    } else if (isAd != 0) {
                        noteFragmentPosition = 4;
                        adFragmentPosition = 3;
                    } else if (isAddGroup) {
                        noteFragmentPosition = 4;
                        addGroupFragmentPosition = 3;
                    } else {
                        // No optional fragment on: note directly follows lecture, giving
                        // curriculum 0, chat 1, lecture 2, note 3.
                        noteFragmentPosition = 3;
                    }
                } else if (isOpen
                    && isAd != 0
                    && isAddGroup) {
                    // Without lecture, the optional run starts at 2 instead of 3. Each case
                    // mirrors the lecture block above with every optional value lowered by one.
                    adFragmentPosition = 2;
                    addGroupFragmentPosition = 3;
                    micFragmentPosition = 4;
                    noteFragmentPosition = 5;
                } else if (isOpen
                    && isAd != 0) {
                    // Example: isOpen true, isAd 1, isAddGroup false skips the three-flag test and
                    // lands here, giving curriculum 0, chat 1, ad 2, mic 3, note 4.
                    noteFragmentPosition = 4;
                    micFragmentPosition = 3;
                    adFragmentPosition = 2;
                } else if (isOpen
                    && isAddGroup) {
                    noteFragmentPosition = 4;
                    micFragmentPosition = 3;
                    addGroupFragmentPosition = 2;
                } else if (isAd != 0
                    && isAddGroup) {
                    noteFragmentPosition = 4;
                    addGroupFragmentPosition = 3;
                    adFragmentPosition = 2;
                } else if (isOpen) {
                    noteFragmentPosition = 3;
                    micFragmentPosition = 2;
                } else if (isAd != 0) {
                    noteFragmentPosition = 3;
                    adFragmentPosition = 2;
                } else if (isAddGroup) {
                    noteFragmentPosition = 3;
                    addGroupFragmentPosition = 2;
                } else {
                    // Smallest live result with curriculum: curriculum 0, chat 1, note 2.
                    noteFragmentPosition = 2;
                }
            } else {
                // No curriculum: chat takes 0, and every other live position is the curriculum
                // case shifted down by one. For example, lecture moves from 2 to 1.
                chatFragmentPosition = 0;
                // Same lecture-then-optional pattern as the curriculum block, with lecture at 1
                // and the optional run starting at 2.
                if (isLecture) {
                    lectureFragmentPosition = 1;
                    if (isOpen
                        && isAd != 0
                        && isAddGroup) {
                        adFragmentPosition = 2;
                        addGroupFragmentPosition = 3;
                        micFragmentPosition = 4;
                        noteFragmentPosition = 5;
                    } else if (isOpen
                        && isAd != 0) {
                        noteFragmentPosition = 4;
                        micFragmentPosition = 3;
                        adFragmentPosition = 2;
                    } else if (isOpen
                        && isAddGroup) {
                        noteFragmentPosition = 4;
                        micFragmentPosition = 3;
                        addGroupFragmentPosition = 2;
                    } else if (isAd != 0
                        && isAddGroup) {
                        noteFragmentPosition = 4;
                        addGroupFragmentPosition = 3;
                        adFragmentPosition = 2;
                    } else if (isOpen) {
                        noteFragmentPosition = 3;
                        micFragmentPosition = 2;
                    } else if (isAd != 0) {
                        noteFragmentPosition = 3;
                        adFragmentPosition = 2;
                    } else if (isAddGroup) {
                        noteFragmentPosition = 3;
                        addGroupFragmentPosition = 2;
                    } else {
                        noteFragmentPosition = 2;
                    }
                } else {
                    // Neither curriculum nor lecture: the optional fragments start right after
                    // chat, at 1.
                    if (isOpen
                        && isAd != 0
                        && isAddGroup) {
                        adFragmentPosition = 1;
                        addGroupFragmentPosition = 2;
                        micFragmentPosition = 3;
                        noteFragmentPosition = 4;
                    } else if (isOpen
                        && isAd != 0) {
                        noteFragmentPosition = 3;
                        micFragmentPosition = 2;
                        adFragmentPosition = 1;
                    } else if (isOpen
                        && isAddGroup) {
                        noteFragmentPosition = 3;
                        micFragmentPosition = 2;
                        addGroupFragmentPosition = 1;
                    } else if (isAd != 0
                        && isAddGroup) {
                        noteFragmentPosition = 3;
                        addGroupFragmentPosition = 2;
                        adFragmentPosition = 1;
                    } else if (isOpen) {
                        noteFragmentPosition = 2;
                        micFragmentPosition = 1;
                    } else if (isAd != 0) {
                        noteFragmentPosition = 2;
                        adFragmentPosition = 1;
                    } else if (isAddGroup) {
                        noteFragmentPosition = 2;
                        addGroupFragmentPosition = 1;
                    } else {
                        // The fewest entries any live call gets: chat 0 and note 1. This is the
                        // result when every flag but isLive is off.
                        noteFragmentPosition = 1;
                    }
                }
            }
        } else {
            // The non-live ordering splits on isTime being true while isRecorded is false. In that
            // case note comes right after the leading entries and chat is always last. Otherwise,
            // in the else block, chat takes that place and note is always last. Both share the
            // same start: curriculum when isCurriculum, then time when isTimeADD.
            if (isTime && !isRecorded) {
                // The eight combinations of isTimeADD, isAd and isAddGroup are checked widest
                // first, as in the live branch. isTimeADD alone decides whether a time position
                // exists.
                if (isTimeADD
                    && isAd != 0
                    && isAddGroup) {
                    // Full layout: curriculum 0, time 1, note 2, then lecture, ad, addGroup and
                    // chat. chat ends at 6 when lecture is shown and at 5 when it is not.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        noteFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            adFragmentPosition = 4;
                            addGroupFragmentPosition = 5;
                            chatFragmentPosition = 6;
                        } else {
                            adFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            chatFragmentPosition = 5;
                        }
                    } else {
                        // Without curriculum, time drops to 0 and every later position moves down
                        // by one from the block above.
                        timeFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            chatFragmentPosition = 5;
                        } else {
                            adFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        }
                    }
                } else if (isTimeADD
                    && isAd != 0) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        noteFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            adFragmentPosition = 4;
                            chatFragmentPosition = 5;
                        } else {
                            adFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        }
                    } else {
                        timeFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        } else {
                            adFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        }
                    }
                } else if (isTimeADD
                    && isAddGroup) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        noteFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            chatFragmentPosition = 5;
                        } else {
                            addGroupFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        }
                    } else {
                        timeFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        } else {
                            addGroupFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        }
                    }
                } else if (isAd != 0
                    && isAddGroup) {
                    // No time fragment here, so note sits directly after curriculum, or at 0 when
                    // curriculum is off.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            chatFragmentPosition = 5;
                        } else {
                            adFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        }
                    } else {
                        // Without curriculum or time, note leads the list at 0 and chat still
                        // closes it.
                        noteFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            adFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        } else {
                            adFragmentPosition = 1;
                            addGroupFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        }
                    }
                } else if (isTimeADD) {
                    // Example: isTimeADD true, isAd 0, isAddGroup false, isCurriculum false,
                    // isLecture true reaches the inner else-then-lecture path below, giving time
                    // 0, note 1, lecture 2, chat 3.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        noteFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        } else {
                            chatFragmentPosition = 3;
                        }
                    } else {
                        timeFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        } else {
                            chatFragmentPosition = 2;
                        }
                    }
                } else if (isAd != 0) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        } else {
                            adFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        }
                    } else {
                        noteFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            adFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        } else {
                            adFragmentPosition = 1;
                            chatFragmentPosition = 2;
                        }
                    }
                } else if (isAddGroup) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            chatFragmentPosition = 4;
                        } else {
                            addGroupFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        }
                    } else {
                        noteFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            addGroupFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        } else {
                            addGroupFragmentPosition = 1;
                            chatFragmentPosition = 2;
                        }
                    }
                } else {
                    // Only note and chat remain, plus curriculum and lecture when they are on.
                    // With both on: curriculum 0, note 1, lecture 2, chat 3.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        noteFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            chatFragmentPosition = 3;
                        } else {
                            chatFragmentPosition = 2;
                        }
                    } else {
                        noteFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            chatFragmentPosition = 2;
                        } else {
                            chatFragmentPosition = 1;
                        }
                    }
                }
            } else {
                // Reached when isTime is false or isRecorded is true. A time position can still
                // appear here, because it follows isTimeADD alone: isTime false with isTimeADD
                // true still yields a time key.
                if (isTimeADD
                    && isAd != 0
                    && isAddGroup) {
                    // Example: isCurriculum true, isLecture false gives curriculum 0, time 1, chat
                    // 2, ad 3, addGroup 4, note 5.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        chatFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            adFragmentPosition = 4;
                            addGroupFragmentPosition = 5;
                            noteFragmentPosition = 6;
                        } else {
                            adFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            noteFragmentPosition = 5;
                        }
                    } else {
                        // No curriculum: time 0 and chat 1 lead, and the lecture and optional
                        // entries follow from 2.
                        timeFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            noteFragmentPosition = 5;
                        } else {
                            adFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        }
                    }
                } else if (isTimeADD
                    && isAd != 0) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        chatFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            adFragmentPosition = 4;
                            noteFragmentPosition = 5;
                        } else {
                            adFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        }
                    } else {
                        timeFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        } else {
                            adFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        }
                    }
                } else if (isTimeADD
                    && isAddGroup) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        chatFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            noteFragmentPosition = 5;
                        } else {
                            addGroupFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        }
                    } else {
                        timeFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        } else {
                            addGroupFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        }
                    }
                } else if (isAd != 0
                    && isAddGroup) {
                    // Without time, chat moves to directly after curriculum. For example, no
                    // curriculum and no lecture gives chat 0, ad 1, addGroup 2, note 3.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            addGroupFragmentPosition = 4;
                            noteFragmentPosition = 5;
                        } else {
                            adFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        }
                    } else {
                        chatFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            adFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        } else {
                            adFragmentPosition = 1;
                            addGroupFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        }
                    }
                } else if (isTimeADD) {
                    // Only time is added beyond the base entries. With curriculum and lecture on:
                    // curriculum 0, time 1, chat 2, lecture 3, note 4.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        timeFragmentPosition = 1;
                        chatFragmentPosition = 2;
                        if (isLecture) {
                            lectureFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        } else {
                            noteFragmentPosition = 3;
                        }
                    } else {
                        timeFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        } else {
                            noteFragmentPosition = 2;
                        }
                    }
                } else if (isAd != 0) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            adFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        } else {
                            adFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        }
                    } else {
                        chatFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            adFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        } else {
                            adFragmentPosition = 1;
                            noteFragmentPosition = 2;
                        }
                    }
                } else if (isAddGroup) {
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            addGroupFragmentPosition = 3;
                            noteFragmentPosition = 4;
                        } else {
                            addGroupFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        }
                    } else {
                        chatFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            addGroupFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        } else {
                            addGroupFragmentPosition = 1;
                            noteFragmentPosition = 2;
                        }
                    }
                } else {
                    // Baseline for this ordering: just chat and note around the optional
                    // curriculum and lecture. With all of those off, the result is chat 0, note 1.
                    if (isCurriculum) {
                        curriculumFragmentPosition = 0;
                        chatFragmentPosition = 1;
                        if (isLecture) {
                            lectureFragmentPosition = 2;
                            noteFragmentPosition = 3;
                        } else {
                            noteFragmentPosition = 2;
                        }
                    } else {
                        chatFragmentPosition = 0;
                        if (isLecture) {
                            lectureFragmentPosition = 1;
                            noteFragmentPosition = 2;
                        } else {
                            noteFragmentPosition = 1;
                        }
                    }
                }
            }
        }
        // Only positions that were assigned get a key, so the map size equals the number of
        // fragments shown, and containsKey tells whether a fragment exists. The order of these
        // puts has no effect on the result, because HashMap does not keep insertion order.
        if (curriculumFragmentPosition != null) {
            map.put("curriculumFragmentPosition", curriculumFragmentPosition);
        }
        if (chatFragmentPosition != null) {
            map.put("chatFragmentPosition", chatFragmentPosition);
        }
        if (noteFragmentPosition != null) {
            map.put("noteFragmentPosition", noteFragmentPosition);
        }
        if (lectureFragmentPosition != null) {
            map.put("lectureFragmentPosition", lectureFragmentPosition);
        }
        if (adFragmentPosition != null) {
            map.put("adFragmentPosition", adFragmentPosition);
        }
        if (micFragmentPosition != null) {
            map.put("micFragmentPosition", micFragmentPosition);
        }
        if (addGroupFragmentPosition != null) {
            map.put("addGroupFragmentPosition", addGroupFragmentPosition);
        }
        if (timeFragmentPosition != null) {
            map.put("timeFragmentPosition", timeFragmentPosition);
        }
        // The map is built fresh on each call, so a caller may change it without affecting later
        // calls.
        return map;
    }

    /**
     * Initialization-on-demand holder: this nested class, and so INSTANCE, is initialized only
     * when getInstance first reads it.
     */
    private static class SingletonHolder {

        /**
         * Suppresses Android lint's StaticFieldLeak warning for this static field. The object it
         * holds has no fields of its own, so it keeps no other object reachable.
         */
        @SuppressLint("StaticFieldLeak")
        private static final AppDatabaseHelper INSTANCE = new AppDatabaseHelper();
    }
}
