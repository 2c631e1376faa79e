package com.beltenix.aitutor.mathsolver.camerawithsolution.data

import android.app.Application
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Room's database, with its generated schema and check, stores and reads a favourite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {

    @Test
    fun storesAndReadsARow() {
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        // Room refuses queries on the main thread, as the app makes them off it.
        val stored = Executors.newSingleThreadExecutor().submit<Favorites?> {
            val id = db.favoriteDao().insert(Favorites(type = "math", title = "Math", text = "x = 2"))
            db.favoriteDao().findByKey(id)
        }.get(30, TimeUnit.SECONDS)
        assertEquals(Favorites(stored?.id, "math", "Math", "x = 2"), stored)
        assertEquals(true, (stored?.id ?: 0L) > 0L)
    }
}
