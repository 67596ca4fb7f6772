/*
 * Handles the outcome of a Firestore collection read and passes it to a two-argument callback of
 * snapshot and exception. A successful task hands over its result with a null exception. A failed
 * task starts a new read of the same collection with Source.SERVER, and that read's result or
 * exception is forwarded instead.
 */
package br.com.almebex.sinaleticografo

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

internal class CacheFirstCompleteListener(
    private val activity: ListaActivity,
    private val reference: CollectionReference,
    private val listener: (QuerySnapshot?, Exception?) -> Unit
) :
    OnCompleteListener<QuerySnapshot> {

    override fun onComplete(task: Task<QuerySnapshot>) {
        if (task.isSuccessful) {
            listener.invoke(task.result, null)
            Log.v(activity.TAG, "Firestore from CACHE")
        } else {
            // Cache read failed, fall back to the server
            reference
                .get(Source.SERVER)
                .addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                    override fun onComplete(taskServer: Task<QuerySnapshot>) {
                        if (taskServer.isSuccessful) {
                            listener.invoke(taskServer.result, null)
                            Log.v(activity.TAG, "Firestore from SERVER")
                        } else {
                            // On server failure the callback gets a null snapshot and the server
                            // task's exception, while the first task's exception is not passed on.
                            listener.invoke(null, taskServer.exception)
                            Log.v(activity.TAG, "Firestore from SERVER with ERROR")
                        }
                    }
                })
        }
    }
}
