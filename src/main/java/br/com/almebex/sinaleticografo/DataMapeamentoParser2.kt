package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat

/**
 * Expects day/month/year text; null data or unparseable text throws.
 */
internal val DataMapeamentoParser2 = { m:Mapeamento ->
    SimpleDateFormat("dd/MM/yyyy").parse(m.data!!)
}
