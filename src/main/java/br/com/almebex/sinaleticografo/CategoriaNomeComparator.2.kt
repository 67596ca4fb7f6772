package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

class CategoriaNomeComparator<T : Mapeamento> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Null categoria sorts first; only the first item's nome counts, and first() throws if
        // empty.
        return compareValues(o1.categoria?.first()?.nome, o2.categoria?.first()?.nome)
    }

}
