/*
 * Wraps the main screen layout, whose root is a DrawerLayout, in one object holding typed
 * references to its app bar, toolbar, credit and favorites controls, settings button and two
 * included sub-layouts. inflate builds the tree from R.layout.activity_main and hands the root to
 * bind. bind looks up each required child in a fixed order and stops at the first one that is
 * absent. The two includes are bound through AdNativeContainerBinding.bind and
 * ScanToSolveMenuBinding.bind, so their own required children are checked in the same pass. Every
 * reference is captured once in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final AdNativeContainerBinding contentMain;

  /**
   * Same object as rootView; bind fills both from the one cast root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ScanToSolveMenuBinding drawerBody;

  @NonNull
  public final ImageView imgCredit;

  @NonNull
  public final ImageView imgFavorites;

  @NonNull
  public final RelativeLayout rlCreditContainer;

  @NonNull
  public final ImageView settingsHomeBtn;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final TextView txtCredit;

  /**
   * Stores the arguments as given, with no checks. imgCredit, imgFavorites and settingsHomeBtn
   * share the ImageView type, so swapping them in a call still compiles but leaves the fields
   * pointing at the wrong views.
   */
  public ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull AdNativeContainerBinding contentMain, @NonNull ScanToSolveMenuBinding drawerBody,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgCredit,
      @NonNull ImageView imgFavorites, @NonNull RelativeLayout rlCreditContainer,
      @NonNull ImageView settingsHomeBtn, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarContainer, @NonNull TextView txtCredit) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.contentMain = contentMain;
    this.drawerLayout = drawerLayout;
    this.drawerBody = drawerBody;
    this.imgCredit = imgCredit;
    this.imgFavorites = imgFavorites;
    this.rlCreditContainer = rlCreditContainer;
    this.settingsHomeBtn = settingsHomeBtn;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.txtCredit = txtCredit;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. This lets the parent
    // supply layout params while the add happens exactly once below. Passing attachToParent true
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so a missing child still throws even though the root has already
    // been attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the first child
    // that was not found.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.content_main;
      View contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }
      // Binding the include here means a missing ad_native_container inside it throws from
      // AdNativeContainerBinding.bind, before any of the later lookups in this method run.
      AdNativeContainerBinding binding_contentMain = AdNativeContainerBinding.bind(contentMain);

      id = R.id.drawer_body;
      View drawerBody = ViewBindings.findChildViewById(rootView, id);
      if (drawerBody == null) {
        break missingId;
      }
      ScanToSolveMenuBinding binding_drawerBody = ScanToSolveMenuBinding.bind(drawerBody);

      // The root is taken by a cast instead of a lookup because findChildViewById searches only
      // below rootView, never rootView itself. The cast throws ClassCastException if the layout
      // root is of another type.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.img_credit;
      ImageView imgCredit = ViewBindings.findChildViewById(rootView, id);
      if (imgCredit == null) {
        break missingId;
      }

      id = R.id.img_favorites;
      ImageView imgFavorites = ViewBindings.findChildViewById(rootView, id);
      if (imgFavorites == null) {
        break missingId;
      }

      id = R.id.rl_credit_container;
      RelativeLayout rlCreditContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlCreditContainer == null) {
        break missingId;
      }

      id = R.id.settings_home_btn;
      ImageView settingsHomeBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsHomeBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.txt_credit;
      TextView txtCredit = ViewBindings.findChildViewById(rootView, id);
      if (txtCredit == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. rootView is cast again here, so rootView and
      // drawerLayout end up as the same DrawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, appbarLayout, binding_contentMain,
          binding_drawerBody, drawerLayout, imgCredit, imgFavorites, rlCreditContainer,
          settingsHomeBtn, toolbar, toolbarContainer, txtCredit);
    }
    // Reached only through a break. For example, if img_credit is absent, the appbar_layout,
    // content_main and drawer_body lookups pass, id still holds R.id.img_credit, and the message
    // ends with its full resource name in the package:id/img_credit form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
