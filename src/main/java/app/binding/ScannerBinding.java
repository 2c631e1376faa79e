/*
 * Holds typed references to the fragment_scanner views: a ConstraintLayout root with retake and
 * solve buttons, a CardView, a cropped-photo ImageView and a Lottie animation view. inflate builds
 * the tree and passes it to bind. bind finds the five children by ID in field order and returns a
 * binding with every field set, or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class ScannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRetake;

  @NonNull
  public final AppCompatButton btnSolve;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imgCroppedPhoto;

  @NonNull
  public final LottieAnimationView lottieScanner;

  public ScannerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnRetake,
      @NonNull AppCompatButton btnSolve, @NonNull CardView cardView,
      @NonNull ImageView imgCroppedPhoto, @NonNull LottieAnimationView lottieScanner) {
    this.rootView = rootView;
    this.btnRetake = btnRetake;
    this.btnSolve = btnSolve;
    this.cardView = cardView;
    this.imgCroppedPhoto = imgCroppedPhoto;
    this.lottieScanner = lottieScanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is left to the check below so it happens
    // once, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup. On a miss the block is left with id naming that
    // view, so the error reports the first absent one.
    missingId: {
      id = R.id.btn_retake;
      AppCompatButton btnRetake = ViewBindings.findChildViewById(rootView, id);
      if (btnRetake == null) {
        break missingId;
      }

      id = R.id.btn_solve;
      AppCompatButton btnSolve = ViewBindings.findChildViewById(rootView, id);
      if (btnSolve == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.img_cropped_photo;
      ImageView imgCroppedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgCroppedPhoto == null) {
        break missingId;
      }

      id = R.id.lottie_scanner;
      LottieAnimationView lottieScanner = ViewBindings.findChildViewById(rootView, id);
      if (lottieScanner == null) {
        break missingId;
      }

      return new ScannerBinding((ConstraintLayout) rootView, btnRetake, btnSolve, cardView,
          imgCroppedPhoto, lottieScanner);
    }
    // getResourceName gives the package:type/name form of the ID used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
