package com.junyufr.sdk.live.enums;

// Stand-in for the liveness SDK's ActionDifficult: how strictly a movement is judged.

public enum ActionDifficult {
    EASY
}
