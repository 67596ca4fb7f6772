package br.com.almebex.sinaleticografo

/**
 * Orders Hipotese values ascending by nome using compareValues, nulls first.
 */
class HipoteseNomeComparator12 : Comparator<Hipotese> {
    override fun compare(a: Hipotese, b: Hipotese): Int = compareValues(a.nome, b.nome)
}
