package app.sdk.config.exit;

/**
 * 退出时的游戏版本和区服
 */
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
