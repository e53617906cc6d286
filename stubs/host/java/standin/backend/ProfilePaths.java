// Stand-in for the app's backend (not the real server): the paths of issue 7 (own profile).
package standin.backend;

final class ProfilePaths {

    private ProfilePaths() {
    }

    static void register(Backend backend) {
    }
}
