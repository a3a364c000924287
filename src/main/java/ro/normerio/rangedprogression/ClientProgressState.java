/*
 * Keeps the client's copy of the server-sent unlock mask, cut down to known stage bits, and
 * answers per-stage unlock checks from it.
 */
package ro.normerio.rangedprogression;

final class ClientProgressState {
    private static volatile int unlockedMask;

    private ClientProgressState() {
    }

    static void update(int newMask) {
        unlockedMask = newMask & ProgressionStage.ALL_MASK;
    }

    static boolean isUnlocked(ProgressionStage stage) {
        return (unlockedMask & stage.bit()) != 0;
    }
}
