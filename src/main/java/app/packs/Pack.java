package app.packs;

/**
 * The packs' saved positions: where the player was in each pack, by the pack's id.
 */
public interface Pack {
    void saveIndex(int packId, int index);

    // The saved position in the pack, 0 when none was saved.
    int getSize(int packId);

    Product getPack(int packId);
}
