// Stand-in for the app's backend (not the real server): the paths of issue 6 (chat).
package standin.backend;

final class ChatPaths {

    private ChatPaths() {
    }

    static void register(Backend backend) {
    }
}
