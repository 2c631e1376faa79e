package app.injection

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.viewmodel.LibsViewModel

class AppViewModelFactory(
    private val context: Context,
    private val builder: LibsBuilder,
    private val libsBuilder: Libs.Builder,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every request builds a LibsViewModel whatever modelClass names, so the cast holds only
        // when T accepts one.
        return LibsViewModel(context,builder,libsBuilder) as T
    }
}
