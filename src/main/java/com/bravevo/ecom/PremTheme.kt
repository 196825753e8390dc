/*
 * Holds integer codes for item layout variants. Codes repeat across groups, so compare a value
 * only with codes from its own group.
 */
package com.bravevo.ecom

object PremTheme {
    object CategoryItem {
        const val Tree = 1
        const val List = 2
        const val Grid = 3
        const val CardTextOut = 4
    }

    object SliderItem {
        const val Tree = 1
        const val List = 2
        const val Grid = 3
        const val Special4You = 4
    }

    object ProductItem {
        const val List = 1
        const val Grid = 2
        const val WithNote = 3
        const val GridHalfScreen = 4
        const val Cart = 5

        fun isGridFamily(productTheme: Int): Boolean {
            // Returns true only for 2 and 4.
            return productTheme in arrayOf(Grid, GridHalfScreen)
        }
    }
}
