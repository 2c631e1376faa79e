/*
 * Wraps an included block whose root is a RelativeLayout and whose single required child is the
 * LinearLayout ad_native_container. ActivityMainBinding binds it from an already inflated view,
 * since this class has no inflate method.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class AdNativeContainerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adNativeContainer;

  public AdNativeContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adNativeContainer) {
    this.rootView = rootView;
    this.adNativeContainer = adNativeContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException if ad_native_container is absent under rootView, and
   * ClassCastException if rootView is not a RelativeLayout.
   */
  @NonNull
  public static AdNativeContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_native_container;
      LinearLayout adNativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (adNativeContainer == null) {
        break missingId;
      }

      return new AdNativeContainerBinding((RelativeLayout) rootView, adNativeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
