// Stand-in for Cloud Firestore's SnapshotMetadata: whether a snapshot of the FirebaseFirestore stand-in came from the cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    private final boolean fromCache;

    SnapshotMetadata(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /** Always false: the stand-in applies every write at once. */
    public boolean hasPendingWrites() {
        return false;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
