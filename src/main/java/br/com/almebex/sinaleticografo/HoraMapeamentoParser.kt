package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Time-only pattern, so the date part stays default; null hora throws. hh is the 1-12 clock with
 * no am/pm, so "12:30" parses as 00:30.
 */
internal val HoraMapeamentoParser: (Mapeamento) -> Date = { mapeamento: Mapeamento ->
    SimpleDateFormat("hh:mm").parse(mapeamento.hora!!)
}
