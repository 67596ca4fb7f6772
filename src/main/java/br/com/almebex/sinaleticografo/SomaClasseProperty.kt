/*
 * Implements by hand a mutable property reference for Soma.classe: get and set cast the receiver
 * to Soma, and the owner and JVM getter signature identify that property.
 */
package br.com.almebex.sinaleticografo

import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.reflect.KDeclarationContainer

@Suppress("DEPRECATION")
internal object SomaClasseProperty : MutablePropertyReference1() {
    override val name: String
        get() {
return "classe"
}

    override fun get(receiver: Any?): Any?
{

return (receiver as Soma).classe
}

    override fun set(receiver: Any?, value: Any?)
{
(receiver as Soma).classe = value as String
}

    override fun getOwner(): KDeclarationContainer {
return Soma::class
}

    override fun getSignature(): String {
return "getClasse()Ljava/lang/String;"
}
}
