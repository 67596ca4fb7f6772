// Stand-in for Cloud Firestore's DocumentReference: a document of the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collectionPath, String id) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(db, collectionPath + "/" + id + "/" + path);
    }

    /**
     * Merges the given fields into the document; fails when the document does not exist. Takes
     * Map<String, ?> so that Kotlin can pass a map inferred as, e.g., HashMap<String, Serializable?>.
     */
    public Task<Void> update(Map<String, ?> data) {
        final HashMap<String, Object> fields = FirebaseFirestore.toStoredMap(data);
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseFirestore.onMainThread(() -> {
            HashMap<String, Object> document = db.documents(collectionPath).get(id);
            if (document == null) {
                source.setException(new FirebaseFirestoreException(
                        "NOT_FOUND: No document to update: " + collectionPath + "/" + id));
                return;
            }
            document.putAll(fields);
            source.setResult(null);
            db.notifyListeners(collectionPath);
        });
        return source.getTask();
    }

    /** Removes the document; deleting a missing document succeeds and changes nothing. */
    public Task<Void> delete() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseFirestore.onMainThread(() -> {
            boolean existed = db.documents(collectionPath).remove(id) != null;
            source.setResult(null);
            if (existed) {
                db.notifyListeners(collectionPath);
            }
        });
        return source.getTask();
    }
}
