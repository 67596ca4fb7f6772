package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat
import java.util.Date

object HoraMapeamentoParser2 : (Mapeamento) -> Date {
    override fun invoke(it: Mapeamento): Date {
        // hh is the 1-12 clock with no am/pm, so "12:30" parses as 00:30.
        val dateFormat = SimpleDateFormat("hh:mm")
        return dateFormat.parse(it.hora!!)
    }
}
