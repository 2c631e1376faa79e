/*
 * Shows saved favorites in a reversed RecyclerView fed by an activity-scoped view model.
 * onViewCreated asks the view model to load history, and its LiveData refills the adapter and
 * toggles the empty view. Tapping an item that has a reference opens the preview screen; tapping
 * one without a reference asks whether to delete it. Deleting notifies the view model, then
 * removes the row locally and updates the empty view again.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.assistant.FavoriteAdapter
import app.binding.FavoriteFragmentBinding
import com.beltenix.aitutor.mathsolver.camerawithsolution.data.Favorites
import ads.util.AppUtils
import com.beltenix.aitutor.mathsolver.camerawithsolution.R

class FavoriteFragment : Fragment() {
    private var binding: FavoriteFragmentBinding? = null
    /**
     * activityViewModels shares this instance with the host activity and its other fragments.
     */
    private val viewModel: LocalSubscriptionViewModel by activityViewModels()
    /**
     * Each click passes the favorite, its adapter position and a reference string.
     */
    private val adapter = FavoriteAdapter { favorite, index, reference ->
        handleItemClick(
            favorite,
            index,
            reference
        )
    }

    /**
     * Favorite types listed here open as web text and every other type opens as chat text.
     */
    private val subjects = listOf(
        "aitutor-math", "aitutor-physics",
        "aitutor-biology", "aitutor-chemistry")

    private fun handleItemClick(
        favorite: Favorites,
        index: Int,
        reference: String?
    ) {
        // A null or empty reference opens the delete dialog. Otherwise, type "aitutor-physics"
        // with reference "x" yields web_text = "x", and any unlisted type yields chat_text = "x".
        if (reference.isNullOrEmpty()) showDeleteDialog(favorite, index)
        else {
            val bundle = Bundle()
            if (subjects.contains(favorite.type)) bundle.putString("web_text", reference)
            else bundle.putString("chat_text", reference)
            findNavController().navigate(R.id.previewFavFragment, bundle)
        }
    }

    /**
     * Throws NullPointerException if read before onCreateView has set binding.
     */
    private val getBinding: FavoriteFragmentBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FavoriteFragmentBinding.inflate(inflater, container, false)
        binding?.favoritesList?.apply {
            adapter = this@FavoriteFragment.adapter
            layoutManager =
                LinearLayoutManager(requireContext()).apply {
                    // reverseLayout places the first adapter item at the bottom and the last at
                    // the top.
                    reverseLayout = true
                }
            setHasFixedSize(true)
            setItemViewCacheSize(20)
        }
        return getBinding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity
        // The type check both excludes null and smart-casts the result for loadHistory.
        if (AppUtils.isActivityAlive(activity) && activity is Activity) {
            viewModel.loadHistory(activity)
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed; the
        // empty view shows when itemCount is 0.
        viewModel.favoritesLiveData.observe(
            viewLifecycleOwner
        ) { favorites ->
            adapter.setItems(favorites)
            with(getBinding.customEmptyView.root) {
                visibility =
                    if (adapter.itemCount == 0) View.VISIBLE
                    else View.GONE
            }
        }
    }

    private fun showDeleteDialog(favorite: Favorites, index: Int) {
        val customView = LayoutInflater.from(requireContext())
            .inflate(R.layout.custom_delete_alert_dialog, null)
        AlertDialog.Builder(requireContext())
            .setView(customView)
            .create()
            .apply {
                // Full-width, content-height window.
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // A transparent colour, so only the custom layout's own background shows.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val btnYes = customView.findViewById<AppCompatButton>(R.id.btn_yes)
                val btnNo = customView.findViewById<AppCompatButton>(R.id.btn_no)
                btnYes.setOnClickListener {
                    // The row at the click-time index is removed locally without waiting for
                    // LiveData, and the empty view is re-checked because that removal bypasses the
                    // observer.
                    viewModel.deleteFavorite(
                        it.context,
                        favorite
                    )
                    adapter.removeItem(index)
                    with(getBinding.customEmptyView.root) {
                        visibility = if (adapter.itemCount == 0) View.VISIBLE
                        else View.GONE
                    }
                    Toast.makeText(
                        it.context, R.string.favorite_removed,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    // The dialog closes only after deletion, list update and toast.
                    dismiss()
                }
                btnNo.setOnClickListener {
                    dismiss()
                }
                show()
            }
    }
}
