package app.injection

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import hj.b_2
import hj.a_2.a_3

class AppViewModelFactory(
    private val context: Context,
    private val builder: b_2,
    private val libsBuilder: a_3,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every request builds an AppViewModel whatever modelClass names, so the cast holds only
        // when T accepts one.
        return AppViewModel(context,builder,libsBuilder) as T
    }
}
