/*
 * Holds typed references to the views of the fragment_gallery layout, so callers need no lookups
 * of their own. inflate builds the view tree from that layout and passes its root to bind. bind
 * finds each required child by ID and either returns a binding with all five fields set or throws,
 * naming the first ID it could not find. Apart from these final view references the class keeps no
 * state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.CustomView;

public final class GalleryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnTakePhoto;

  @NonNull
  public final CustomView customOverlay;

  @NonNull
  public final ImageView imgPhoto;

  @NonNull
  public final LinearLayout photoExtensionsBar;

  public GalleryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnTakePhoto,
      @NonNull CustomView customOverlay, @NonNull ImageView imgPhoto,
      @NonNull LinearLayout photoExtensionsBar) {
    this.rootView = rootView;
    this.btnTakePhoto = btnTakePhoto;
    this.customOverlay = customOverlay;
    this.imgPhoto = imgPhoto;
    this.photoExtensionsBar = photoExtensionsBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater derive layout params for the root, while false keeps the
    // root detached; it is added by hand below instead. With attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id on the missing view.
    // Only the first missing view, in this order, is reported.
    missingId: {
      id = R.id.btn_take_photo;
      ImageView btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.custom_overlay;
      CustomView customOverlay = ViewBindings.findChildViewById(rootView, id);
      if (customOverlay == null) {
        break missingId;
      }

      id = R.id.img_photo;
      ImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.photo_extensions_bar;
      LinearLayout photoExtensionsBar = ViewBindings.findChildViewById(rootView, id);
      if (photoExtensionsBar == null) {
        break missingId;
      }

      return new GalleryBinding((ConstraintLayout) rootView, btnTakePhoto, customOverlay, imgPhoto,
          photoExtensionsBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
