/*
 * Estimates how many lines a set of text tags wraps into across the screen width, and trims a tag
 * list to fit a line limit. Both methods walk the tags with the same greedy packing: a tag's width
 * is 30dp padding plus 14 scaled units per character plus 15dp spacing, and a tag that does not
 * fit on the current line starts a new one.
 */
package com.zalravia.coursesearch;

import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

class TagLineCalculator {

    private static final int TEXT_SIZE = 14;

    private int maxLineWidth;
    private int tagPaddingHorizontal;
    private int tagSpacing;

    TagLineCalculator() {
        // A line may use the screen width less 15dp; a tag whose width reaches this value is
        // treated as oversized.
        maxLineWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(15.0F);

        tagPaddingHorizontal = AppConfig.getInstance().dpToPxApply(30.0F);
        tagSpacing = AppConfig.getInstance().dpToPxApply(15.0F);
    }

    // Counts the lines the tags occupy; a tag wider than a line takes a line of its own.
    int countLines(List<String> texts) {
        int curLineWidth = 0;
        int addedItem = 0;
        int lineCount = 0;
        int itemEnd = 0;
        int i = 0;
        while (i < texts.size()) {
            String item = texts.get(i);
            int itemWidth = tagPaddingHorizontal
                    + AppConfig.getInstance().dpToPxScaled(item.length() * TEXT_SIZE)
                    + tagSpacing;

            // An oversized tag closes any open line and then takes a line of its own, counted in
            // itemEnd. With a 1000 px line and three 400 px tags, the third overflows at 1200,
            // closes line one and is retried on line two, giving 2.
            if (itemWidth >= maxLineWidth) {
                itemEnd++;
                if (addedItem == 1) {
                    lineCount++;
                }
                addedItem = 0;
                curLineWidth = 0;
            } else {
                curLineWidth += itemWidth;
                if (curLineWidth < maxLineWidth) {
                    addedItem = 1;

                } else {
                    lineCount++;
                    // Stepping back makes the loop retry the same tag at the start of the new
                    // line.
                    --i;
                    curLineWidth = 0;
                    addedItem = 0;
                }
            }
            i++;
        }
        if (addedItem == 1) {
            lineCount++;
        }

        return itemEnd + lineCount;
    }



    // Returns the leading tags that fit into the given number of lines.
    List<String> fitTextToLines(List<String> tags, int limitLines) {
        // The walk is the same as in countLines, but it collects tags and stops once the lines
        // used reach limitLines; with the three 400 px tags and a limit of 1, only the first two
        // are returned.
        int curLineWidth = 0;
        int addedItem = 0;
        int lineCount = 0;
        int itemEnd = 0;
        int i = 0;
        List<String> newTags = new ArrayList<>();
        while (i < tags.size()) {
            String item = tags.get(i);
            int itemWidth = AppConfig.getInstance().dpToPxScaled(item.length() * TEXT_SIZE);
            itemWidth = tagPaddingHorizontal + itemWidth + tagSpacing;

            if (itemWidth >= maxLineWidth) {
                if (addedItem == 1) {
                    lineCount++;
                }
                addedItem = 0;
                curLineWidth = 0;

                // An oversized tag is left out if closing the open line already used up the limit.
                if (itemEnd + lineCount >= limitLines) {
                    break;
                }

                newTags.add(tags.get(i));
                itemEnd++;

                if (itemEnd + lineCount >= limitLines) {
                    break;
                }

            } else {
                curLineWidth += itemWidth;
                if (curLineWidth < maxLineWidth) {
                    addedItem = 1;

                    newTags.add(tags.get(i));
                } else {
                    lineCount++;
                    if ((lineCount + itemEnd) >= limitLines) {
                        break;
                    }

                    --i;
                    curLineWidth = 0;
                    addedItem = 0;
                }
            }
            i++;
        }

        return newTags;
    }
}
