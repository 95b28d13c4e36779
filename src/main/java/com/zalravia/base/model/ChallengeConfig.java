package com.zalravia.base.model;

import java.util.List;

/**
 * Which devices take the new challenge screen: the device models listed in the server config
 * (AppMetaConfig's H5 question rendering list).
 */
public class ChallengeConfig {

    private ChallengeConfig() {
    }

    public static ChallengeConfig getInstance() {
        return Holder.INSTANCE;
    }

    public List<String> getNewChallengeCategories() {
        return AppMetaConfig.getInstance().getQuestionRenderTypeH5List();
    }

    private static class Holder {
        private static final ChallengeConfig INSTANCE = new ChallengeConfig();
    }
}
