/*
 * Plain data holder pairing an id with a title and descriptive text.
 */
package br.com.almebex.sinaleticografo

data class Sobre(
        var id: String?,
        var titulo: String?,
        var descricao: String?
)
