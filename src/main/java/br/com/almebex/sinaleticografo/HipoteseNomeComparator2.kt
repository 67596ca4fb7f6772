/*
 * Compares by the first hipotese's nome, null nome first; a null or empty hipotese throws.
 */
package br.com.almebex.sinaleticografo

internal class HipoteseNomeComparator2 : Comparator<Mapeamento> {
    override fun compare(first: Mapeamento, second: Mapeamento): Int {
        return compareValues(first.hipotese!!.first().nome, second.hipotese!!.first().nome)
    }
}
