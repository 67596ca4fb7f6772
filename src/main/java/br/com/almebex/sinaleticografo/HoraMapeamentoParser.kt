package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat

/**
 * Time-only pattern, so the date part stays default; null hora throws.
 */
internal val HoraMapeamentoParser = { mapeamento: Mapeamento ->
    SimpleDateFormat("hh:mm").parse(mapeamento.hora!!)
}
