package com.junyufr.sdk.live.enums;

// Stand-in for the liveness SDK's ActionType: the head / face movements a check may ask for.

public enum ActionType {
    SHAKE, NOD, MOUTH
}
