package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat
import java.util.Date

object DataMapeamentoParser2 : (Mapeamento) -> Date {
    override fun invoke(it: Mapeamento): Date {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        // "05/03/2021" gives 5 March 2021, midnight local; null data throws, bad text throws
        // ParseException.
        return dateFormat.parse(it.data!!)
    }
}
