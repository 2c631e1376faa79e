/*
 * Wraps an included menu block: a LinearLayout of twelve TextView entries for the chat,
 * scan-to-solve and drawer actions. ActivityMainBinding binds it from its drawer_body child. bind
 * finds each entry under the root in a fixed order and throws NullPointerException naming the
 * first missing ID. There is no inflate method, so the view must already exist inside an enclosing
 * layout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class ScanToSolveMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView chatToSolve;

  @NonNull
  public final TextView chatToSolveEssay;

  @NonNull
  public final TextView chatToSolveRewrites;

  @NonNull
  public final TextView chatToSolveSummaries;

  @NonNull
  public final TextView chatToSolveTranslate;

  @NonNull
  public final TextView drawerFavorites;

  @NonNull
  public final TextView drawerSettings;

  @NonNull
  public final TextView scanToSolve;

  @NonNull
  public final TextView scanToSolveBiology;

  @NonNull
  public final TextView scanToSolveChemistry;

  @NonNull
  public final TextView scanToSolveMathProblems;

  @NonNull
  public final TextView scanToSolvePhysics;

  /**
   * All twelve entries share the TextView type, so the compiler cannot catch a swapped argument.
   * The parameter order here must match the order used in bind, or the fields hold the wrong
   * entries.
   */
  public ScanToSolveMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView chatToSolve,
      @NonNull TextView chatToSolveEssay, @NonNull TextView chatToSolveRewrites,
      @NonNull TextView chatToSolveSummaries, @NonNull TextView chatToSolveTranslate,
      @NonNull TextView drawerFavorites, @NonNull TextView drawerSettings,
      @NonNull TextView scanToSolve, @NonNull TextView scanToSolveBiology,
      @NonNull TextView scanToSolveChemistry, @NonNull TextView scanToSolveMathProblems,
      @NonNull TextView scanToSolvePhysics) {
    this.rootView = rootView;
    this.chatToSolve = chatToSolve;
    this.chatToSolveEssay = chatToSolveEssay;
    this.chatToSolveRewrites = chatToSolveRewrites;
    this.chatToSolveSummaries = chatToSolveSummaries;
    this.chatToSolveTranslate = chatToSolveTranslate;
    this.drawerFavorites = drawerFavorites;
    this.drawerSettings = drawerSettings;
    this.scanToSolve = scanToSolve;
    this.scanToSolveBiology = scanToSolveBiology;
    this.scanToSolveChemistry = scanToSolveChemistry;
    this.scanToSolveMathProblems = scanToSolveMathProblems;
    this.scanToSolvePhysics = scanToSolvePhysics;
  }

  /**
   * Returns the LinearLayout root, which is the same view ActivityMainBinding found as
   * drawer_body.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanToSolveMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from chat_to_solve through scan_to_solve_physics. A layout missing several
    // entries reports only the earliest one in this order.
    missingId: {
      id = R.id.chat_to_solve;
      TextView chatToSolve = ViewBindings.findChildViewById(rootView, id);
      if (chatToSolve == null) {
        break missingId;
      }

      id = R.id.chat_to_solve_essay;
      TextView chatToSolveEssay = ViewBindings.findChildViewById(rootView, id);
      if (chatToSolveEssay == null) {
        break missingId;
      }

      id = R.id.chat_to_solve_rewrites;
      TextView chatToSolveRewrites = ViewBindings.findChildViewById(rootView, id);
      if (chatToSolveRewrites == null) {
        break missingId;
      }

      id = R.id.chat_to_solve_summaries;
      TextView chatToSolveSummaries = ViewBindings.findChildViewById(rootView, id);
      if (chatToSolveSummaries == null) {
        break missingId;
      }

      id = R.id.chat_to_solve_translate;
      TextView chatToSolveTranslate = ViewBindings.findChildViewById(rootView, id);
      if (chatToSolveTranslate == null) {
        break missingId;
      }

      // drawer_favorites and drawer_settings are required just like the menu entries, so a layout
      // without them fails here rather than leaving a field null.
      id = R.id.drawer_favorites;
      TextView drawerFavorites = ViewBindings.findChildViewById(rootView, id);
      if (drawerFavorites == null) {
        break missingId;
      }

      id = R.id.drawer_settings;
      TextView drawerSettings = ViewBindings.findChildViewById(rootView, id);
      if (drawerSettings == null) {
        break missingId;
      }

      id = R.id.scan_to_solve;
      TextView scanToSolve = ViewBindings.findChildViewById(rootView, id);
      if (scanToSolve == null) {
        break missingId;
      }

      id = R.id.scan_to_solve_biology;
      TextView scanToSolveBiology = ViewBindings.findChildViewById(rootView, id);
      if (scanToSolveBiology == null) {
        break missingId;
      }

      id = R.id.scan_to_solve_chemistry;
      TextView scanToSolveChemistry = ViewBindings.findChildViewById(rootView, id);
      if (scanToSolveChemistry == null) {
        break missingId;
      }

      id = R.id.scan_to_solve_math_problems;
      TextView scanToSolveMathProblems = ViewBindings.findChildViewById(rootView, id);
      if (scanToSolveMathProblems == null) {
        break missingId;
      }

      id = R.id.scan_to_solve_physics;
      TextView scanToSolvePhysics = ViewBindings.findChildViewById(rootView, id);
      if (scanToSolvePhysics == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The root cast throws ClassCastException if
      // the included view is not a LinearLayout.
      return new ScanToSolveMenuBinding((LinearLayout) rootView, chatToSolve, chatToSolveEssay,
          chatToSolveRewrites, chatToSolveSummaries, chatToSolveTranslate, drawerFavorites,
          drawerSettings, scanToSolve, scanToSolveBiology, scanToSolveChemistry,
          scanToSolveMathProblems, scanToSolvePhysics);
    }
    // For example, if scan_to_solve_biology is missing, the eight earlier lookups succeed, id
    // still holds R.id.scan_to_solve_biology, and the message ends with that name. The exception
    // then propagates out of ActivityMainBinding.bind as well, since that method calls this one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
