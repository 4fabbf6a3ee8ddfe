/*
 * Each call builds a new ARGB bitmap of the requested size, fills it with a colour from the fixed
 * palette, and draws one letter with the shared bold white paint; the caller owns the result.
 * Width and height must be positive for createBitmap.
 */
package org.app.batterydukan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface

/**
 * Draws a letter tile for a user without a photo: the first letter of the name, centred on a
 * colour picked from colorKey, so one user always gets the same colour.
 */
class AvatarTileProvider(context: Context, textSizePx: Int) {

    private val colors = intArrayOf(
        Color.parseColor("#E53935"), Color.parseColor("#8E24AA"), Color.parseColor("#3949AB"),
        Color.parseColor("#00897B"), Color.parseColor("#7CB342"), Color.parseColor("#F4511E")
    )

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        textSize = textSizePx.toFloat()
    }

    fun createTile(userName: String?, colorKey: String, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(pickColor(colorKey))
        // A null or blank name gives "?", and " x1" gives "X".
        val letter = userName?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
        // Ascent is negative and descent is positive, so this centres the glyphs: with ascent -30,
        // descent 8 and height 100, the baseline is 50 + 11 = 61.
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(letter, width / 2f, baseline, textPaint)
        return bitmap
    }

    /**
     * floorMod keeps the index in 0..5 even for a negative hash, so -7 maps to 5.
     */
    fun pickColor(key: String): Int = colors[Math.floorMod(key.hashCode(), colors.size)]
}
