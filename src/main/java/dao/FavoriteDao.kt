/*
 * Room DAO for the favorites table: list, insert, delete and lookup by id.
 */
package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites

@Dao
interface FavoriteDao {
    @Query("SELECT * FROM favorites")
    fun getAll(): List<Favorites>

    @Insert
    fun insert(favorite: Favorites): Long

    @Delete
    fun delete(favorite: Favorites)

    /**
     * Gives null when no row has the id.
     */
    @Query("SELECT * FROM favorites WHERE id = :id")
    fun findByKey(id: Long?): Favorites?
}
