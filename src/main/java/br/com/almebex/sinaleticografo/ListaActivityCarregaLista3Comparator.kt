/*
 * Orders nullable signs by name, with a null sign or name placed first.
 */
package br.com.almebex.sinaleticografo

class ListaActivityCarregaLista3Comparator : Comparator<Sinal?> {
    override fun compare(o1: Sinal?, o2: Sinal?): Int {
        return compareValues(o1?.nome, o2?.nome)
    }
}
