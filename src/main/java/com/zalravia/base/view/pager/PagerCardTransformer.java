/*
 * Draws ViewPager pages as cards in one of three styles chosen through setStyle: stacked,
 * shrinking or rotating. transformPage sends each page to the method for the style, which scales,
 * shifts or rotates it by its position relative to the current page (0 is centred and negative is
 * to the left). A page with no background gets a white one, and only pages at or left of the
 * centre stay clickable.
 */
package com.zalravia.base.view.pager;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class PagerCardTransformer implements ViewPager.PageTransformer {

    public static final int STYLE_STACK = 1;
    public static final int STYLE_SHRINK = 2;
    public static final int STYLE_ROTATE = 3;

    private int style = STYLE_STACK;
    private int offsetX = 61;
    /**
     * Width in pixels lost per page of distance: the shrink style uses three times this value and
     * the stack style uses it once.
     */
    private int pageSpacing = 60;
    private float rotationAngle = -40f;

    private void applyShrinkTransform(View view, float pos) {
        float scale = 1;

        if (pos <= 0) {
            // Both branches equal (width − 180·|pos|) / width; for a 1080 px page at pos ±0.5 that
            // is 0.917, so the card is drawn at about 0.69 of its width and 0.83 of its height.
            scale = (float) (view.getWidth() + pageSpacing * 3 * pos) / view.getWidth();
            view.setTranslationX(-(view.getWidth() / 4f * pos));
            view.setClickable(true);
        } else if (pos > 0) {
            scale = (float) (view.getWidth() - pageSpacing * 3 * pos) / view.getWidth();
            view.setTranslationX(-(view.getWidth() / 4f * pos));
            view.setClickable(false);
        }
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.setScaleX(0.75f * scale);
        view.setScaleY(0.9f * scale);
    }

    private void applyStackTransform(View view, float pos) {
        // Here pos keeps its sign, so cards to the right shrink below 0.85 while cards already
        // swiped left grow slightly above it.
        float scale = (float) (view.getWidth() - pageSpacing * pos) / view.getWidth();
        if (view.getBackground() == null) view.setBackgroundColor(Color.WHITE);
        float scaleXY = scale * 0.85f;
        view.setScaleX(scaleXY);
        view.setScaleY(scaleXY);
        if (pos <= 0) {
            view.setTranslationX(view.getWidth() / 3f * pos);
            view.setClickable(true);
        } else if (pos > 0) {
            // This cancels the pager's own horizontal offset except for offsetX per page: at pos 1
            // a 1080 px page moves by −1019 px and sits 61 px right of the current card.
            view.setTranslationX(-view.getWidth() * pos + offsetX * pos);
            view.setClickable(false);
        }
    }

    private void applyRotateTransform(View view, float pos) {
        // The 0.85 scale is set only together with the white background, so a view that already
        // has a background keeps its own scale.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
            view.setScaleX(0.85f);
            view.setScaleY(0.85f);
        }
        if (pos <= 0) {
            // Cards tilt 40 degrees per page of distance, counter-clockwise on the left and
            // clockwise on the right, and cards on both sides move down by a tenth of their height
            // per page.
            view.setRotation(rotationAngle * Math.abs(pos));
            view.setTranslationY(-(view.getHeight() / 10f * pos));
            view.setClickable(true);
        } else if (pos > 0) {
            view.setRotation(-(rotationAngle * Math.abs(pos)));
            view.setTranslationY(view.getHeight() / 10f * pos);
            view.setClickable(false);
        }
        view.setTranslationX(-(view.getWidth() / 10f * pos));
    }

    /**
     * Returns 4 for the stack style, 2 for shrink and rotate, and 0 for any other value; with an
     * unknown style, transformPage leaves pages untouched.
     */
    public int setStyle(int style) {
        this.style = style;
        switch (this.style) {
            case STYLE_SHRINK:
            case STYLE_ROTATE:
                return 2;
            case STYLE_STACK:
                return 4;

            default:
                break;
        }
        return 0;
    }

    @Override
    public void transformPage(@NonNull View view, float pos) {
        switch (style) {
            case STYLE_SHRINK:
                applyShrinkTransform(view, pos);
                break;

            case STYLE_STACK:
                applyStackTransform(view, pos);
                break;

            case STYLE_ROTATE:
                applyRotateTransform(view, pos);
                break;

            default:
                break;
        }
    }

}
