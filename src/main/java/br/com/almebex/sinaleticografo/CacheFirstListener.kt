/*
 * Receives the result of a first Firestore collection read, which it logs as coming from the
 * cache. On success it hands the snapshot to listener with a null error. On failure it repeats the
 * read on the server, and ServerCacheFirstListener reports that result back through this object.
 */
package br.com.almebex.sinaleticografo

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

internal class CacheFirstListener(val activity: SinaleticografoActivity, val reference: CollectionReference, val listener: (QuerySnapshot?, Exception?) -> Unit) : OnCompleteListener<QuerySnapshot> {

    override fun onComplete(task: Task<QuerySnapshot>) {
        if (task.isSuccessful) {
            listener(task.result, null)
            Log.v(activity.TAG, "Firestore from CACHE")
        } else {
            // Cache read failed: query the server instead
            reference.get(Source.SERVER).addOnCompleteListener(ServerCacheFirstListener(this))
        }
    }

}
