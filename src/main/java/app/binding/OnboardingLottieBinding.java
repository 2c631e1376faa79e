/*
 * Wraps an already inflated view tree whose ConstraintLayout root holds a Lottie animation, a
 * TextView and two ImageViews. Only bind is offered, so callers inflate or obtain the view
 * themselves and pass its root in. bind finds the four children by ID and returns a complete
 * binding, or throws naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class OnboardingLottieBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind casts the root once for each of the two
   * fields.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final LottieAnimationView onboardingLottie;

  @NonNull
  public final TextView onboardingText;

  @NonNull
  public final ImageView progressImg;

  @NonNull
  public final ImageView tempBtn;

  public OnboardingLottieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull LottieAnimationView onboardingLottie,
      @NonNull TextView onboardingText, @NonNull ImageView progressImg,
      @NonNull ImageView tempBtn) {
    this.rootView = rootView;
    this.layout = layout;
    this.onboardingLottie = onboardingLottie;
    this.onboardingText = onboardingText;
    this.progressImg = progressImg;
    this.tempBtn = tempBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingLottieBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException ahead of any missing-ID error.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // id is updated before each search, so the failure path below reports the view that was not
      // found.
      id = R.id.onboarding_lottie;
      LottieAnimationView onboardingLottie = ViewBindings.findChildViewById(rootView, id);
      if (onboardingLottie == null) {
        break missingId;
      }

      id = R.id.onboarding_text;
      TextView onboardingText = ViewBindings.findChildViewById(rootView, id);
      if (onboardingText == null) {
        break missingId;
      }

      id = R.id.progress_img;
      ImageView progressImg = ViewBindings.findChildViewById(rootView, id);
      if (progressImg == null) {
        break missingId;
      }

      id = R.id.temp_btn;
      ImageView tempBtn = ViewBindings.findChildViewById(rootView, id);
      if (tempBtn == null) {
        break missingId;
      }

      return new OnboardingLottieBinding((ConstraintLayout) rootView, layout, onboardingLottie,
          onboardingText, progressImg, tempBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
