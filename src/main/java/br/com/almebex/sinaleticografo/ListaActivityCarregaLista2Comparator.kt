/*
 * Orders places by name; a null place or null name sorts before any named one.
 */
package br.com.almebex.sinaleticografo

class ListaActivityCarregaLista2Comparator : Comparator<Local> {
    override fun compare(p0: Local?, p1: Local?): Int {
        return compareValues(p0?.nome, p1?.nome)
    }

}
