/*
 * Holds typed references to the views of the exit_dialog layout. inflate builds the layout without
 * attaching it, adds it to the parent if asked, and then passes the root to bind. bind looks up
 * each required child by id in a fixed order and creates the binding only when it finds all of
 * them. The first missing view stops the lookup with a NullPointerException that names its
 * resource, so the layout and this class must keep the same ids.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

/** Binding for the themed exit dialog layout of dialog.ExitDialogFragment. */
public final class ExitDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LinearLayout exitContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout nativeContainer;

  @NonNull
  public final TextView title;

  public ExitDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView body,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull LinearLayout exitContainer, @NonNull ImageView image,
      @NonNull LinearLayout nativeContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.exitContainer = exitContainer;
    this.image = image;
    this.nativeContainer = nativeContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent, which bind needs;
    // the root is added by hand below.
    View root = inflater.inflate(R.layout.exit_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitDialogBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that is missing.
    int id;
    // Each failed lookup breaks out of this labelled block straight to the error below; the block
    // itself ends only by returning the binding.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.exit_container;
      LinearLayout exitContainer = ViewBindings.findChildViewById(rootView, id);
      if (exitContainer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.native_container;
      LinearLayout nativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ExitDialogBinding((ConstraintLayout) rootView, body, cancelButton, confirmButton,
          exitContainer, image, nativeContainer, title);
    }
    // getResourceName turns the missing id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
