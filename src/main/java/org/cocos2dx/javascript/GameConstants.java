/*
 * Holds the fixed ids that GameUtil passes when opening the portal, and the table that decides
 * which analytics events GameUtil submits.
 */
package org.cocos2dx.javascript;

import java.util.HashMap;

public class GameConstants {
    //渠道 pid/platformID
    static final String PORTAL_PLATFORM_ID = "2";
    //portal appID
    static final int PORTAL_APP_ID = 101;

    //AF事件名与token对应表
    static final HashMap<String, String> AF_EVENT_NAME_TOKEN = new HashMap<String, String>() {
        {
            // Double-brace initialization fills an anonymous HashMap subclass. Keys must match the
            // names GameUtil builds, such as complete_the_level_ plus the level, and a name
            // missing here is never submitted, so only these levels, dungeon counts and open
            // counts are reported. The values are only looked up and logged.
            put("create_role", "smpzt9");
            put("complete_the_level_2", "eb5t3h");
            put("complete_the_level_4", "6zzmiw");
            put("complete_the_level_6", "v9ggld");
            put("complete_the_level_8", "3jh898");
            put("complete_the_level_10", "afez1j");
            put("complete_the_level_12", "igq6s9");
            put("complete_the_level_14", "bxkwak");
            put("complete_the_level_16", "q1cxq0");
            put("complete_the_level_18", "puyy5n");
            put("complete_the_level_20", "m5t45u");
            put("complete_the_level_25", "i7yiy5");
            put("complete_the_level_40", "a5qok0");
            put("first_Pass_the_1th_dungeon", "uxyfop");
            put("Pass_the_5h_dungeon", "9uj05o");
            put("Pass_the_10th_dungeon", "pzf21x");
            put("Pass_the_20th_dungeon", "287cbp");
            put("Open_the_cauldron_5_times", "5x50nj");
            put("Open_the_cauldron_50_times", "t588rh");
            put("Open_the_cauldron_100_times", "dpqx5n");
            put("Open_the_cauldron_300_times", "7y5xdx");
            put("tutorial_complete", "d79jxx");
        }
    };
}
