/*
 * Singleton Firestore query listener; its onEvent takes no action on either the incoming snapshot
 * or any error.
 */
package br.com.almebex.sinaleticografo

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot

internal object AddPsicossomaListener : EventListener<QuerySnapshot?> {
    override fun onEvent(
        value: QuerySnapshot?,
        error: FirebaseFirestoreException?
    ) {
    }
}
