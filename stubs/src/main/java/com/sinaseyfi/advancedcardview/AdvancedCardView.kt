/*
 * Stand-in for AdvancedCardView (com.sinaseyfi:advancedcardview), a card view with extra shadow
 * and gradient options, which no registry serves. The app only places it in layouts and shows or
 * hides it, so this is a plain androidx CardView under the library's class name.
 */
package com.sinaseyfi.advancedcardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

open class AdvancedCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr)
