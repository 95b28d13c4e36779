package com.zalravia.base.play.view;

import com.gensee.player.Player;

/**
 * The Gensee player that also filters the chat text before it is sent (敏感词过滤). No word list
 * is kept on the app side, so the typed content is returned as it is.
 */
public class ChatTextFilter extends Player implements PlayView {

    public String textFilter(String content) {
        return content;
    }
}
