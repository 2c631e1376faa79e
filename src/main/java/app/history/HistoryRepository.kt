package app.history

import android.content.Context
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.AppDatabase
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites
import com.beltenix.aitutor.mathsolver.camerawithsolution.ui.MessagesAdapter
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryRepository(private val context: Context) {
    private val contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * Removes the stored record when one exists for the session, otherwise stores it.
     * Returns -1 after a removal, 1 after an insert, or null when the context is gone.
     */
    suspend fun saveRecord(
        session: MessagesAdapter.Message
    ): Int? = withContext(Dispatchers.IO) {
        // Returns null before any database access once the weak reference has been cleared.
        contextRef.get() ?: return@withContext null

        val type = session.streamType
        val label = labelFor(type)

        val favorite = Favorites(
            type = type,
            title = label,
            text = session.message
        )
        val dao = AppDatabase.getDatabase(context).favoriteDao()
        var sign = 1

        // The lookup uses the session's id, not the entity built above, so an existing
        // record is removed whatever its label or snapshot.
        val exists = dao.findByKey(session.id)

        if (exists != null) {
            dao.delete(exists)
            sign = -1
        } else {
            // The new row id is written back so the session refers to the stored record.
            session.id = dao.insert(favorite)

        }
        return@withContext sign
    }
    companion object {
        /**
         * Matching is exact; any unlisted tool type is labelled "Unknown".
         */
        fun labelFor(toolType: String): String {
            return when (toolType) {
                "aitutor-math" -> "Math"
                "aitutor-rewrite" -> "Rewrites"
                "aitutor-translation" -> "Translate"
                "aitutor-biology" -> "Biology"
                "aitutor-chemistry" -> "Chemistry"
                "aitutor-physics" -> "Physics"
                "aitutor-essay" -> "Essays"
                "aitutor-short-summary" -> "Summaries"
                else -> "Unknown"
            }
        }
    }

}
