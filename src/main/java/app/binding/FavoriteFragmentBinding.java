/*
 * Binds R.layout.favorite_fragment, a RelativeLayout holding a RecyclerView and an included
 * empty-state block. inflate passes the root to bind, which binds the include through
 * EmptyViewBinding.bind, then finds the RecyclerView, and throws on the first missing ID. The
 * include is held as a binding, so its views are reached as customEmptyView.emptyImage and
 * customEmptyView.emptyMessage.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class FavoriteFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EmptyViewBinding customEmptyView;

  /**
   * Found through the ID rv_favs; the field name does not follow the ID.
   */
  @NonNull
  public final RecyclerView favoritesList;

  public FavoriteFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull EmptyViewBinding customEmptyView, @NonNull RecyclerView favoritesList) {
    this.rootView = rootView;
    this.customEmptyView = customEmptyView;
    this.favoritesList = favoritesList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent can supply layout params while the add below
    // happens once; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.favorite_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.custom_empty_view;
      View customEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (customEmptyView == null) {
        break missingId;
      }
      // Any missing child inside the include throws from EmptyViewBinding.bind with that child's
      // ID, before rv_favs is looked up.
      EmptyViewBinding binding_customEmptyView = EmptyViewBinding.bind(customEmptyView);

      id = R.id.rv_favs;
      RecyclerView favoritesList = ViewBindings.findChildViewById(rootView, id);
      if (favoritesList == null) {
        break missingId;
      }

      return new FavoriteFragmentBinding((RelativeLayout) rootView, binding_customEmptyView,
          favoritesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
