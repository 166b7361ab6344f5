package encrypt.pck;

public class JiaMiEncrypted {
    // The config server's address (a placeholder host).
    public static String configBaseUrl = "https://config.musicapp.test/config.json";
}
