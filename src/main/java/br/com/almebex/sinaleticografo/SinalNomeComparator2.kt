package br.com.almebex.sinaleticografo

internal class SinalNomeComparator2() : Comparator<Mapeamento> {
    override fun compare(first: Mapeamento, second: Mapeamento): Int {
        // Only the first sinal's nome counts; null or empty throws.
        return compareValues(first.sinal!!.first().nome, second.sinal!!.first().nome)
    }
}
