/*
 * Lists the store variants; allValues builds a new array on each call.
 */
package app.store2;

public enum StoreType {
    Unknown,
    GooglePlay,
    Amazon;

    public static final StoreType[] allValues() {
        return new StoreType[]{Unknown, GooglePlay, Amazon};
    }
}
