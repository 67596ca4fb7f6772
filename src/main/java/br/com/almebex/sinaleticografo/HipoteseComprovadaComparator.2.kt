package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

class HipoteseComprovadaComparator<T : Mapeamento> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Null hipotese_comprovada sorts before any value; non-null values use their natural
        // order.
        return compareValues(o1.hipotese_comprovada, o2.hipotese_comprovada)
    }

}
