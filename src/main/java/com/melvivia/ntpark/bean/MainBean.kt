/*
 * Bundles an ArrayList of FragmtBean with an ArrayList of NaviBarBea.
 */
package com.melvivia.ntpark.bean

data class MainBean(
    val fragments: ArrayList<FragmtBean>,
    val icons: ArrayList<NaviBarBea>
)
