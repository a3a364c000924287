/*
 * Four progression stages, each owning one distinct bit (1, 2, 4, 8). ALL_MASK ORs them into 15,
 * which is used to trim stored or received masks.
 */
package ro.normerio.rangedprogression;

enum ProgressionStage {
    ELVENITE(1 << 0),
    VOIDERITE(1 << 1),
    DOOM(1 << 2),
    CATACLYSMIC(1 << 3);

    static final int ALL_MASK = ELVENITE.bit | VOIDERITE.bit | DOOM.bit | CATACLYSMIC.bit;

    private final int bit;

    ProgressionStage(int bit) {
        this.bit = bit;
    }

    int bit() {
        return bit;
    }
}
