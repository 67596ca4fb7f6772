/*
 * Holds an institution's acronym, name and URL, each nullable and mutable.
 */
package br.com.almebex.sinaleticografo

data class SaberMais(
    var siglaInstituicao: String?,
    var nomeInstituicao: String?,
    var urlInstituicao: String?
)
