/*
 * Holds a game version and a server id set by callers; the code shown here only stores them.
 */
package app.sdk.config.exit;

public class ExitHelper {
    private String gameVersion;
    private String serverId;

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
