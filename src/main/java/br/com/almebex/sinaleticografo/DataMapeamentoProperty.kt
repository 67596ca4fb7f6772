/*
 * A property reference to Mapeamento's data, callable as a getter.
 */
package br.com.almebex.sinaleticografo

internal val DataMapeamentoProperty = Mapeamento::data
