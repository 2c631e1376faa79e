/*
 * Holds references to the camera screen children in R.layout.fragment_camera. These are a CameraX
 * PreviewView, a CustomView overlay, a bar of photo controls, and four image views for gallery,
 * capture, back and light. inflate builds the tree and hands the root to bind. bind checks each
 * child in a fixed order and throws NullPointerException naming the first missing ID. The
 * ConstraintLayout root is stored only as rootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.CustomView;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnGallery;

  @NonNull
  public final ImageView btnTakePhoto;

  @NonNull
  public final ImageView cameraBackBtn;

  @NonNull
  public final ImageView lightBtn;

  @NonNull
  public final CustomView overlay;

  @NonNull
  public final LinearLayout photoExtensionsBar;

  /**
   * CameraX view for the camera feed; it is required like any other child, so a layout without
   * viewfinder fails to bind.
   */
  @NonNull
  public final PreviewView viewfinder;

  /**
   * btnGallery, btnTakePhoto, cameraBackBtn and lightBtn are four ImageView arguments in a row, so
   * their order in a call must match or the fields point at the wrong controls.
   */
  public FragmentCameraBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnGallery,
      @NonNull ImageView btnTakePhoto, @NonNull ImageView cameraBackBtn,
      @NonNull ImageView lightBtn, @NonNull CustomView overlay,
      @NonNull LinearLayout photoExtensionsBar, @NonNull PreviewView viewfinder) {
    this.rootView = rootView;
    this.btnGallery = btnGallery;
    this.btnTakePhoto = btnTakePhoto;
    this.cameraBackBtn = cameraBackBtn;
    this.lightBtn = lightBtn;
    this.overlay = overlay;
    this.photoExtensionsBar = photoExtensionsBar;
    this.viewfinder = viewfinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the add below happens once; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_gallery;
      ImageView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_take_photo;
      ImageView btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.camera_back_btn;
      ImageView cameraBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBackBtn == null) {
        break missingId;
      }

      id = R.id.light_btn;
      ImageView lightBtn = ViewBindings.findChildViewById(rootView, id);
      if (lightBtn == null) {
        break missingId;
      }

      id = R.id.overlay;
      // Resolved as CustomView. A view with the ID overlay of another class fails with
      // ClassCastException at this assignment instead of producing null.
      CustomView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.photo_extensions_bar;
      LinearLayout photoExtensionsBar = ViewBindings.findChildViewById(rootView, id);
      if (photoExtensionsBar == null) {
        break missingId;
      }

      id = R.id.viewfinder;
      PreviewView viewfinder = ViewBindings.findChildViewById(rootView, id);
      if (viewfinder == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a fragment_camera root other than
      // ConstraintLayout throws ClassCastException only after all seven children have been found.
      return new FragmentCameraBinding((ConstraintLayout) rootView, btnGallery, btnTakePhoto,
          cameraBackBtn, lightBtn, overlay, photoExtensionsBar, viewfinder);
    }
    // For example, with light_btn missing, btn_gallery, btn_take_photo and camera_back_btn pass,
    // id still holds R.id.light_btn, and the message names light_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
