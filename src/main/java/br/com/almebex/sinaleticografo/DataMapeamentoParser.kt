package br.com.almebex.sinaleticografo

import java.text.SimpleDateFormat

/**
 * Expects day/month/year text; null data or unparseable text throws.
 */
internal val DataMapeamentoParser = { mapeamento: Mapeamento ->
    SimpleDateFormat("dd/MM/yyyy").parse(mapeamento.data!!)
}
