/*
 * Completes the server fallback that CacheFirstListener starts when its first read fails. Success
 * passes the snapshot and a null error, and failure passes a null snapshot and the task's
 * exception. Both go through outer's listener and are logged under the activity's TAG.
 */
package br.com.almebex.sinaleticografo

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot

internal class ServerCacheFirstListener(val outer: CacheFirstListener) : OnCompleteListener<QuerySnapshot> {
    override fun onComplete(taskResult: Task<QuerySnapshot>) {
        if (taskResult.isSuccessful) {
            outer.listener(taskResult.result, null)
            Log.v(outer.activity.TAG, "Firestore from SERVER")
        } else {
            outer.listener(null, taskResult.exception)
            Log.v(outer.activity.TAG, "Firestore from SERVER with ERROR")
        }
    }
}
