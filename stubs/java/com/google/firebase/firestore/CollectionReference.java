// Stand-in for Cloud Firestore's CollectionReference: a collection of the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Random;

public class CollectionReference {

    private static final String ID_CHARACTERS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path, id);
    }

    /** Stores data as a new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        final HashMap<String, Object> fields = FirebaseFirestore.toStoredMap(data);
        final DocumentReference document = document(newId());
        final TaskCompletionSource<DocumentReference> source = new TaskCompletionSource<>();
        FirebaseFirestore.onMainThread(() -> {
            db.documents(path).put(document.getId(), fields);
            source.setResult(document);
            db.notifyListeners(path);
        });
        return source.getTask();
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    /** Reads the collection; Source.CACHE reads the same store but reports the snapshot as from the cache. */
    public Task<QuerySnapshot> get(final Source source) {
        final TaskCompletionSource<QuerySnapshot> result = new TaskCompletionSource<>();
        FirebaseFirestore.onMainThread(() -> result.setResult(db.snapshot(path, source == Source.CACHE)));
        return result.getTask();
    }

    /** The listener gets the collection's snapshot once now and again after every change to it. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final FirebaseFirestore.Registration registration = new FirebaseFirestore.Registration(db, path, listener);
        FirebaseFirestore.onMainThread(() -> {
            if (!registration.removed) {
                db.addListener(registration);
                registration.deliver();
            }
        });
        return registration;
    }

    @Override
    public String toString() {
        return "CollectionReference(" + path + ")";
    }

    private static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARACTERS.charAt(RANDOM.nextInt(ID_CHARACTERS.length())));
        }
        return id.toString();
    }
}
