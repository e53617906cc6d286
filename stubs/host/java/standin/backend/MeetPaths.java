// Stand-in for the app's backend (not the real server): the paths of issue 4 (Meet tab).
package standin.backend;

final class MeetPaths {

    private MeetPaths() {
    }

    static void register(Backend backend) {
    }
}
