/*
 * Holds typed references to the onboarding_foreground_layout views: a ConstraintLayout root with a
 * loading RelativeLayout, a next TextView, an onboarding RelativeLayout and a WaterWaveProgress.
 * inflate builds the tree and passes it to bind. bind finds the four children by ID and returns a
 * full binding, or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class OnboardingForegroundBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout layoutOnbLoading;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final RelativeLayout onboardingBtn;

  @NonNull
  public final WaterWaveProgress waterWaveProgress;

  public OnboardingForegroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout layoutOnbLoading, @NonNull TextView nextBtn,
      @NonNull RelativeLayout onboardingBtn, @NonNull WaterWaveProgress waterWaveProgress) {
    this.rootView = rootView;
    this.layoutOnbLoading = layoutOnbLoading;
    this.nextBtn = nextBtn;
    this.onboardingBtn = onboardingBtn;
    this.waterWaveProgress = waterWaveProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingForegroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches here, so the root is added at
    // most once, by the step below. A null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.onboarding_foreground_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingForegroundBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the missing view's ID for the message below.
    missingId: {
      id = R.id.layout_onb_loading;
      RelativeLayout layoutOnbLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnbLoading == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.onboarding_btn;
      RelativeLayout onboardingBtn = ViewBindings.findChildViewById(rootView, id);
      if (onboardingBtn == null) {
        break missingId;
      }

      // Uses the same waterWaveProgress1 ID as the subscription layout. The lookup searches only
      // under this root, so the two layouts do not clash.
      id = R.id.waterWaveProgress1;
      WaterWaveProgress waterWaveProgress = ViewBindings.findChildViewById(rootView, id);
      if (waterWaveProgress == null) {
        break missingId;
      }

      return new OnboardingForegroundBinding((ConstraintLayout) rootView, layoutOnbLoading, nextBtn,
          onboardingBtn, waterWaveProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
