/*
 * Orders nullable categories by name; a null category or null name sorts first.
 */
package br.com.almebex.sinaleticografo

class ListaActivityCarregaLista14Comparator : Comparator<Categoria?> {
    override fun compare(o1: Categoria?, o2: Categoria?): Int {
        return compareValues(o1?.nome, o2?.nome)
    }
}
