/*
 * Gives the CustomView its SurfaceHolder when the surface is created. Size changes and destruction
 * are not handled, so the view keeps the holder it was given.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.view.SurfaceHolder
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.CustomView

class PreviewSurfaceCallback(private val view: CustomView) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        view.attachSurfaceHolder(holder)
    }
    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }
}
