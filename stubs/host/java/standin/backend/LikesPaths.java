// Stand-in for the app's backend (not the real server): the paths of issue 5 (Likes tab).
package standin.backend;

final class LikesPaths {

    private LikesPaths() {
    }

    static void register(Backend backend) {
    }
}
