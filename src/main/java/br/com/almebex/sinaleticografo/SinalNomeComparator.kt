package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

internal class SinalNomeComparator<T : Mapeamento> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // Only the first sinal's nome counts. Null sinal sorts first; first() throws if empty.
        return compareValues(o.sinal?.first()?.nome, o1.sinal?.first()?.nome)
    }
}
