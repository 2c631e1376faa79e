/*
 * Holds typed references to the children of the math preview screen in
 * R.layout.activity_math_preview. These are the copy, favorite, share and solve-another buttons, a
 * report view, a three-dot icon, a container, a MathJaxView and a loading ProgressBar. inflate
 * creates the tree and passes its root to bind, which resolves each child in a fixed order and
 * throws on the first one it cannot find. The root ConstraintLayout is stored twice, as rootView
 * and as main.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.mathjax.MathJaxView;

public final class ActivityMathPreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final ImageButton btnFav;

  /**
   * Typed as ImageView while copy, favorite and share are ImageButton. Because ImageButton extends
   * ImageView, a layout using either class for btn_report binds here.
   */
  @NonNull
  public final ImageView btnReport;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final AppCompatButton btnSolveAnother;

  @NonNull
  public final ImageView icThreeDot;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final MathJaxView mathJaxView;

  @NonNull
  public final ProgressBar progressBarLoading;

  /**
   * Takes the views in declaration order, with no checks. btnCopy, btnFav and btnShare are all
   * ImageButton, so their positions in a call must be kept or the fields point at the wrong
   * buttons.
   */
  public ActivityMathPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCopy, @NonNull ImageButton btnFav, @NonNull ImageView btnReport,
      @NonNull ImageButton btnShare, @NonNull AppCompatButton btnSolveAnother,
      @NonNull ImageView icThreeDot, @NonNull LinearLayout llContainer,
      @NonNull ConstraintLayout main, @NonNull MathJaxView mathJaxView,
      @NonNull ProgressBar progressBarLoading) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnFav = btnFav;
    this.btnReport = btnReport;
    this.btnShare = btnShare;
    this.btnSolveAnother = btnSolveAnother;
    this.icThreeDot = icThreeDot;
    this.llContainer = llContainer;
    this.main = main;
    this.mathJaxView = mathJaxView;
    this.progressBarLoading = progressBarLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists in this class. It inflates without attaching and adds the
   * root itself when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ActivityMathPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_math_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMathPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id, then breaks out of this labeled block on null. Falling past
    // the last check returns the binding, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_copy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_fav;
      ImageButton btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.btn_report;
      ImageView btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_solve_another;
      AppCompatButton btnSolveAnother = ViewBindings.findChildViewById(rootView, id);
      if (btnSolveAnother == null) {
        break missingId;
      }

      id = R.id.ic_three_dot;
      ImageView icThreeDot = ViewBindings.findChildViewById(rootView, id);
      if (icThreeDot == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since the child search never returns rootView
      // itself; a non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.mathJaxView;
      // findChildViewById casts to the declared type without checking it. A child with this ID
      // that is not a MathJaxView therefore fails with ClassCastException at this assignment
      // instead of producing null.
      MathJaxView mathJaxView = ViewBindings.findChildViewById(rootView, id);
      if (mathJaxView == null) {
        break missingId;
      }

      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      return new ActivityMathPreviewBinding((ConstraintLayout) rootView, btnCopy, btnFav, btnReport,
          btnShare, btnSolveAnother, icThreeDot, llContainer, main, mathJaxView, progressBarLoading);
    }
    // For example, if btn_fav is missing, btn_copy passes, id holds R.id.btn_fav at the break, and
    // the exception message names btn_fav.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
