package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

internal class SinalNomeComparator2<T : Mapeamento>() : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Only the first sinal's nome counts. Null sinal sorts first; first() throws if empty.
        return compareValues(first.sinal?.first()?.nome, second.sinal?.first()?.nome)
    }
}
