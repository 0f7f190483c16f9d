/*
 * Holds push-channel settings: five on/off flags, the per-channel app credentials, a badge flag
 * and an integer app type. Each enable method sets its flag and stores the given credentials. Each
 * disable method clears the flag and resets those credentials to empty strings, so the flag and
 * its values change together. Most setters return this, so calls can be chained, e.g. new
 * ZPNsConfig().enableFCMPush().setAppType(1). The public fields can also be written directly,
 * which skips this pairing, and toString renders every flag and credential except appType.
 */
package im.zego.zpns.util;

public class ZPNsConfig {
    
    /**
     * Flags default to false and credential strings to "", so a fresh config has every channel off
     * and no credentials.
     */
    public boolean enableHWPush = false;
    public boolean enableMiPush = false;
    public boolean enableVivoPush = false;
    public boolean enableOppoPush = false;
    public boolean enableFCMPush = false;
    public String miAppID = "";
    public String miAppKey = "";
    public String oppoAppID = "";
    public String oppoAppSecret = "";
    public String oppoAppKey = "";
    public String vivoAppID = "";
    public String vivoAppKey = "";
    public String hwAppID = "";
    /**
     * Unlike the other flags this one is private: it is written only through enableHwBadge and
     * read through isEnableHWBadge, and it defaults to false.
     */
    private boolean enableHWBadge;

    /**
     * Stored and returned unchanged with no range check, defaults to 0, and is left out of
     * toString.
     */
    private int appType = 0;

    /**
     * This channel takes no credentials, so only the flag changes.
     */
    public ZPNsConfig enableFCMPush() {
        this.enableFCMPush = true;
        return this;
    }

    public ZPNsConfig disableFCMPush() {
        this.enableFCMPush = false;
        return this;
    }

    /**
     * The ID is stored as given with no null or empty check; a null ID makes toString print
     * "null".
     */
    public ZPNsConfig enableHWPush(String hwAppID) {
        this.enableHWPush = true;
        this.hwAppID = hwAppID;
        return this;
    }

    public ZPNsConfig disableHWPush() {
        this.enableHWPush = false;
        this.hwAppID = "";
        return this;
    }

    public ZPNsConfig enableMiPush(String miAppID, String miAppKey) {
        this.enableMiPush = true;
        this.miAppID = miAppID;
        this.miAppKey = miAppKey;
        return this;
    }

    public ZPNsConfig disableMiPush() {
        this.enableMiPush = false;
        this.miAppID = "";
        this.miAppKey = "";
        return this;
    }

    public ZPNsConfig enableVivoPush(String vivoAppID, String vivoAppKey) {
        this.enableVivoPush = true;
        this.vivoAppID = vivoAppID;
        this.vivoAppKey = vivoAppKey;
        return this;
    }

    public ZPNsConfig disableVivoPush() {
        this.enableVivoPush = false;
        this.vivoAppID = "";
        this.vivoAppKey = "";
        return this;
    }

    /**
     * Arguments arrive as ID, key, secret, while toString prints the secret before the key.
     */
    public ZPNsConfig enableOppoPush(String oppoAppID, String oppoAppKey, String oppoAppSecret) {
        this.enableOppoPush = true;
        this.oppoAppID = oppoAppID;
        this.oppoAppKey = oppoAppKey;
        this.oppoAppSecret = oppoAppSecret;
        return this;
    }

    public ZPNsConfig disableOppoPush() {
        this.enableOppoPush = false;
        this.oppoAppID = "";
        this.oppoAppKey = "";
        this.oppoAppSecret = "";
        return this;
    }

    public ZPNsConfig setAppType(int appType) {
        this.appType = appType;
        return  this;
    }

    public int getAppType() {
        return this.appType;
    }

    public boolean isEnableHWBadge() {
        return enableHWBadge;
    }

    /**
     * Unlike the other setters it takes the flag value rather than always enabling, and it returns
     * void, so it cannot be chained.
     */
    public void enableHwBadge(boolean enableHWBadge) {
        this.enableHWBadge = enableHWBadge;
    }


    @Override
    public String toString() {
        // Builds the text by repeated concatenation and wraps each value in single quotes,
        // booleans included, e.g. enableHWPush='false'.
        String configString = "{";

        configString += "enableHWPush='" + enableHWPush + '\'';
        configString += ", enableMiPush='" + enableMiPush + '\'';
        configString += ", enableVivoPush='" + enableVivoPush + '\'';
        configString += ", enableOppoPush='" + enableOppoPush + '\'';
        configString += ", enableFCMPush='" + enableFCMPush + '\'';
        configString += ", miAppID='" + miAppID + '\'';
        configString += ", miAppKey='" + miAppKey + '\'';
        configString += ", oppoAppID='" + oppoAppID + '\'';
        configString += ", oppoAppSecret='" + oppoAppSecret + '\'';
        configString += ", oppoAppKey='" + oppoAppKey + '\'';
        configString += ", vivoAppID='" + vivoAppID + '\'';
        configString += ", vivoAppKey='" + vivoAppKey + '\'';
        configString += ", hwAppID='" + hwAppID + '\'';
        configString += ", enableHWBadge='" + enableHWBadge + '\'';

        configString += '}';
        return configString;
    }
}
