package com.zalravia.base.play.view;

/**
 * The player object a live controller hands out through getPlayView (the Gensee player for
 * Gensee rooms; none for Polyv rooms). Callers check its concrete type before using it.
 */
public interface PlayView {
}
