package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

internal class CategoriaNomeComparator<T : Mapeamento> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // Only the first categoria's nome counts. Null categoria sorts first; first() throws if
        // empty.
        return compareValues(o.categoria?.first()?.nome, o1.categoria?.first()?.nome)
    }
}
