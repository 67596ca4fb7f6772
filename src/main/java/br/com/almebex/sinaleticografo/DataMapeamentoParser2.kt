package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Expects day/month/year text; null data or unparseable text throws. "05/03/2021" gives 5 March
 * 2021, midnight local.
 */
internal val DataMapeamentoParser2: (Mapeamento) -> Date = { m:Mapeamento ->
    SimpleDateFormat("dd/MM/yyyy").parse(m.data!!)
}
