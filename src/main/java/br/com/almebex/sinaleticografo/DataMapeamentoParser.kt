package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Expects day/month/year text; null data or unparseable text throws. A new formatter per call
 * avoids sharing SimpleDateFormat, which is not thread-safe: "05/03/2021" gives 5 March 2021,
 * midnight local.
 */
internal val DataMapeamentoParser: (Mapeamento) -> Date = { mapeamento: Mapeamento ->
    SimpleDateFormat("dd/MM/yyyy").parse(mapeamento.data!!)
}
