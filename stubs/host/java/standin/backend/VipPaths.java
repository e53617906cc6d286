// Stand-in for the app's backend (not the real server): the paths of issue 8 (VIP, coins).
package standin.backend;

final class VipPaths {

    private VipPaths() {
    }

    static void register(Backend backend) {
    }
}
