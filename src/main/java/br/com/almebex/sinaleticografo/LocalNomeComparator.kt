package br.com.almebex.sinaleticografo

/**
 * Orders Local values ascending by nome using compareValues, nulls first.
 */
class LocalNomeComparator : Comparator<Local> {
    override fun compare(a: Local, b: Local): Int = compareValues(a.nome, b.nome)
}
