// Stand-in for the liveness SDK's ActionType: the head / face movements a check may ask for.
package com.junyufr.sdk.live.enums;

public enum ActionType {
    SHAKE, NOD, MOUTH
}
