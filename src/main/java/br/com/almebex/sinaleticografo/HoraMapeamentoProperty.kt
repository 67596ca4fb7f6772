/*
 * A property reference to Mapeamento's hora, callable as a getter.
 */
package br.com.almebex.sinaleticografo

internal val HoraMapeamentoProperty = Mapeamento::hora
