/*
 * Orders Mapeamento by its first hipotese's nome; null or empty hipotese throws.
 */
package br.com.almebex.sinaleticografo

internal class HipoteseNomeComparator : Comparator<Mapeamento> {
    override fun compare(o: Mapeamento, o1: Mapeamento): Int {
        return compareValues(o.hipotese!!.first().nome, o1.hipotese!!.first().nome)
    }
}
