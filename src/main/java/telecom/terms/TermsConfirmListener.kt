/*
 * Declared as a fun interface, so a Kotlin lambda can stand in for it.
 */
package telecom.terms

/**
 * Called when the terms sheet is confirmed with every required term ticked.
 */
fun interface TermsConfirmListener {
    fun onConfirm()
}
