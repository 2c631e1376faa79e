/*
 * Card view that inflates scan_to_solve_item into itself and reports taps on its background to
 * clickToCard with the fixed itemIndex given at construction. Text, background and icon setters
 * act on child views found after inflation and do nothing if those views are missing.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.beltenix.aitutor.mathsolver.camerawithsolution.R

class HomeCardView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    private val itemIndex: Int,
    private val clickToCard: (Int) -> Unit
) : RelativeLayout(context, attrs, defStyle) {

    var text: String = ""
        set(value) {
            field = value
            // Before the views are bound this only stores the value, and the label is not updated
            // later.
            nameView?.text = value

        }

    private var backgroundLayout: RelativeLayout? = null
    private var nameView: TextView? = null;


    private fun bindViews() {
        backgroundLayout = findViewById(R.id.bg_of_item)
        backgroundLayout?.setOnClickListener {this.onCardClicked(it)}
        nameView = findViewById(R.id.item_name_and_icon)

    }

    private fun onCardClicked(view: View) {
        clickToCard(itemIndex)
    }

    /**
     * Runs after the null initializers above, so the views bound here are not overwritten.
     */
    init {
        View.inflate(context, R.layout.scan_to_solve_item, this)
        bindViews()
    }


    fun setBackgroundDrawable(id: Int){
        backgroundLayout?.setBackgroundResource(id)
    }

    fun setIconDrawable(id: Int){
        // Puts the icon on the start side, which follows the layout direction.
        nameView?.setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0)
    }

}
