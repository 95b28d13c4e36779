package com.zalravia.logicprocessor.model

/**
 * One entry of the Mine page function grid: its title, icon and the label that tells which page
 * it opens.
 */
class YQMineFunctionBean(
    var name: String,
    var img: Int,
    var label: String
)
