/*
 * Holds the competition in progress, if any, for the rest of the app to check. Competition mode is
 * on exactly when that value is non-null.
 */
package com.valdavio.littleant.utils;

import com.valdavio.littleant.modle.Duel;

/**
 * 竞赛模式：有进行中的竞赛时，发到公屏的消息带上该竞赛
 */
public class CompetitionUtils {
    private static CompetitionUtils instance;
    private Duel competition;

    public static CompetitionUtils getInstance() {
        if (instance == null) {
            instance = new CompetitionUtils();
        }
        return instance;
    }

    public boolean isCompetitionMode() {
        return competition != null;
    }

    public Duel getCompetition() {
        return competition;
    }
}
