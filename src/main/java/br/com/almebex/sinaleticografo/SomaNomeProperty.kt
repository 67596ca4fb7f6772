/*
 * Implements a mutable property reference for Soma.nome: get reads nome and set writes it,
 * throwing ClassCastException unless the receiver is a Soma and the value a String.
 */
package br.com.almebex.sinaleticografo

import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.reflect.KDeclarationContainer

@Suppress("DEPRECATION")
internal object SomaNomeProperty : MutablePropertyReference1() {
    override val name: String
        get() {
return "nome"
}

    override fun get(receiver: Any?): Any?
{

return (receiver as Soma).nome
}

    override fun set(receiver: Any?, value: Any?)
{
(receiver as Soma).nome = value as String
}

    override fun getOwner(): KDeclarationContainer {
return Soma::class
}

    override fun getSignature(): String {
return "getNome()Ljava/lang/String;"
}
}
