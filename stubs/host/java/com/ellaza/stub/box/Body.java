/* Device stand-in: the body of a car whose box can work it (locks, windows, sunroof, trunk and the auto features), answering the box's AT@ST commands. */
package com.ellaza.stub.box;

import java.util.Locale;

/**
 * AT@STG0001 answers the state as 16 comma-separated numbers: lights, doors, windows (1 open),
 * trunk (1 open), lock (1 locked, 2 unlocked), sunroof (1 open), air, gear, rpm, the lights,
 * doors, windows and gear details, then auto lock, auto mirrors and auto windows (1 on).
 * AT@STSggffaa works feature ff of group gg: action 01 opens (switches on), 02 closes (off);
 * AT@ST1 / AT@ST0 switch the auto lock. Anything else is "?".
 */
public final class Body {
    public volatile boolean locked = true;
    public volatile boolean windowOpen, sunroofOpen, trunkOpen, autoLock, autoMirrors, autoWindows;

    /** The answer to AT@ST + c for a car running at rpm. */
    synchronized String command(String c, int rpm) {
        if (c.equals("G0001")) {
            return String.format(Locale.ROOT, "0,0,%d,%d,%d,%d,0,0,%d,0,0,0,0,%d,%d,%d", bit(windowOpen), bit(trunkOpen),
                    locked ? 1 : 2, bit(sunroofOpen), rpm, bit(autoLock), bit(autoMirrors), bit(autoWindows));
        }
        if (c.equals("1") || c.equals("0")) {
            autoLock = c.equals("1");
            return "OK";
        }
        if (!c.matches("S\\d{4}0[12]")) {
            return "?";
        }
        boolean open = c.endsWith("1");
        switch (c.substring(1, 5)) {
        case "0101":
            windowOpen = open;
            break;
        case "0105":
            sunroofOpen = open;
            break;
        case "0201":
            locked = !open;
            break;
        case "0205":
            trunkOpen = open;
            break;
        case "0301":
            autoWindows = open;
            break;
        case "0601":
            autoMirrors = open;
            break;
        default:
            return "?";
        }
        return "OK";
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }
}
