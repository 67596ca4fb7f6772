package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

class SinalNomeComparator<T : Mapeamento> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Null sinal sorts first; only the first item's nome counts, and first() throws if empty.
        return compareValues(o1.sinal?.first()?.nome, o2.sinal?.first()?.nome)
    }

}
