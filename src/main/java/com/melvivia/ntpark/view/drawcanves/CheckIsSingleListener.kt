/*
 * Callback pair that CanvesView calls when a touch stroke starts and ends.
 */
package com.melvivia.ntpark.view.drawcanves

interface CheckIsSingleListener {
    fun startSingle()
    fun endSingle()
}
