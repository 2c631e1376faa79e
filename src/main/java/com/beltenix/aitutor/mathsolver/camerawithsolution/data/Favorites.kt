package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored favourite: type is the assistant, title its label, text the answer.
 */
@Keep
@Entity(tableName = "favorites")
data class Favorites(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val type: String,
    val title: String,
    val text: String
)
