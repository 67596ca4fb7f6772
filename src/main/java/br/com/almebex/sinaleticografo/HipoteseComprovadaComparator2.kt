package br.com.almebex.sinaleticografo

import kotlin.comparisons.compareValues

internal class HipoteseComprovadaComparator2<T : Mapeamento> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // compareValues sorts a null hipotese_comprovada before any non-null value; non-null
        // values use their natural order.
        return compareValues(first.hipotese_comprovada, second.hipotese_comprovada)
    }
}
