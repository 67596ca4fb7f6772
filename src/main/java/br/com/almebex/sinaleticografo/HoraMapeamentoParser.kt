package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Time-only pattern, so the date part stays default; null hora throws. HH is the 0-23 clock the
 * time pickers write, so "12:30" parses as 12:30.
 */
internal val HoraMapeamentoParser: (Mapeamento) -> Date = { mapeamento: Mapeamento ->
    SimpleDateFormat("HH:mm").parse(mapeamento.hora!!)
}
