package cn.misatix.dating.utils;

/**
 * Build environment and backend address. ENVIRONMENT 1 is release, 2 test, 3 dev. The backend's
 * base URL is a setting, the system property "dating.baseUrl", so that a run points the app at
 * the server it uses.
 */
public class EnvironmentUtil {
    public static final int ENVIRONMENT = 1;

    public static String getBaseUrl() {
        return System.getProperty("dating.baseUrl", "http://localhost:8080/");
    }
}
