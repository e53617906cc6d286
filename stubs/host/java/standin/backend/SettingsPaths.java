// Stand-in for the app's backend (not the real server): the paths of issue 9 (settings and support).
package standin.backend;

final class SettingsPaths {

    private SettingsPaths() {
    }

    static void register(Backend backend) {
    }
}
