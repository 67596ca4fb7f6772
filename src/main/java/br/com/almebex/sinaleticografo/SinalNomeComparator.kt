package br.com.almebex.sinaleticografo

internal class SinalNomeComparator : Comparator<Mapeamento> {
    override fun compare(o: Mapeamento, o1: Mapeamento): Int {
        // Only the first sinal's nome counts; null or empty throws.
        return compareValues(o.sinal!!.first().nome, o1.sinal!!.first().nome)
    }
}
