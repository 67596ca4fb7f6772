package br.com.almebex.sinaleticografo

internal class HipoteseComprovadaComparator : Comparator<Mapeamento> {
    override fun compare(first: Mapeamento, second: Mapeamento): Int {
        // compareValues sorts a null hipotese_comprovada before any non-null value.
        return compareValues(first.hipotese_comprovada, second.hipotese_comprovada)
    }
}
