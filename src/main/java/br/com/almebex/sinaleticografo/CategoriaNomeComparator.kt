package br.com.almebex.sinaleticografo

internal class CategoriaNomeComparator : Comparator<Mapeamento> {
    override fun compare(o: Mapeamento, o1: Mapeamento): Int {
        // Only the first categoria's nome counts; null or empty throws.
        return compareValues(o.categoria!!.first().nome, o1.categoria!!.first().nome)
    }
}
