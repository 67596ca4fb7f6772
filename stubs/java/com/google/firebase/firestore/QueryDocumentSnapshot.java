// Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document of a QuerySnapshot of the FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
