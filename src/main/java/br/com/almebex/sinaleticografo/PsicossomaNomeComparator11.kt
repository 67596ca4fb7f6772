package br.com.almebex.sinaleticografo

/**
 * Orders Psicossoma values ascending by nome using compareValues, nulls first.
 */
class PsicossomaNomeComparator11 : Comparator<Psicossoma> {
    override fun compare(a: Psicossoma, b: Psicossoma): Int = compareValues(a.nome, b.nome)
}
