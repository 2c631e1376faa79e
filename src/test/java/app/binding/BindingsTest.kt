/*
 * Inflates every generated view binding against an AppCompat-themed Robolectric activity, so any
 * layout whose views no longer match its binding fails here. It also parses the navigation graph
 * and checks the destinations, actions, labels and argument default that the app's code refers to.
 * Each layout inflates into a detached FrameLayout parent. Only activity_main goes through a
 * cloned inflater, whose factory turns its fragment tag into a plain view. The graph test
 * registers the graph and fragment navigators, inflates nav_graph and walks a table from each
 * source node to its actions, following each action to a node in the graph.
 */
package app.binding

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.beltenix.aitutor.mathsolver.camerawithsolution.databinding.ExitDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each binding finds its views in its layout (bind throws on a missing view or a wrong type). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {

    /**
     * The theme is set on the activity before create(), so every layout below inflates with the
     * app theme's attributes. One activity is built per test instance and shared by the helper and
     * both tests.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.Theme_HomeworkApp) }.create().get()

    @Test
    fun everyBindingBindsItsLayout() {
        val inflater = activity.layoutInflater
        // With attachToRoot false, each root gets layout params from this parent without being
        // added to it, so the layouts never stack inside one FrameLayout.
        val parent = FrameLayout(activity)
        // Only activity_main needs the factory-equipped inflater. Every other layout inflates with
        // the activity's own inflater.
        ActivityMainBinding.inflate(plainFragmentTagInflater())
        ActivityMathPreviewBinding.inflate(inflater, parent, false)
        // This binding is inflated through its one-argument overload, so its root has no parent.
        ActivitySplashBinding.inflate(inflater)
        ExitDialogBinding.inflate(inflater, parent, false)
        FavoriteFragmentBinding.inflate(inflater, parent, false)
        FragmentCameraBinding.inflate(inflater, parent, false)
        FragmentChatBinding.inflate(inflater, parent, false)
        FragmentPreviewFavBinding.inflate(inflater, parent, false)
        GalleryBinding.inflate(inflater, parent, false)
        LocalExitDialogBinding.inflate(inflater, parent, false)
        LocalSubscriptionBinding.inflate(inflater, parent, false)
        MainBinding.inflate(inflater, parent, false)
        OnboardingForegroundBinding.inflate(inflater, parent, false)
        // This binding is checked against onboarding_background_layout: the layout is inflated
        // first and the resulting view is handed to bind.
        OnboardingLottieBinding.bind(inflater.inflate(R.layout.onboarding_background_layout, parent, false))
        ScannerBinding.inflate(inflater, parent, false)
        SettingsBinding.inflate(inflater, parent, false)
    }

    /** The NavHostFragment in activity_main is MainActivity's to start; here its tag is a plain view. */
    private fun plainFragmentTagInflater() = LayoutInflater.from(activity.application).cloneInContext(activity).apply {
        // The factory is consulted for every tag. Returning null hands all tags except fragment
        // back to the inflater's normal creation, so only the fragment tag becomes an empty View.
        factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) =
                if (name == "fragment") View(context) else null

            // The overload without a parent delegates with null, so both entry points treat the
            // fragment tag the same way.
            override fun onCreateView(name: String, context: Context, attrs: AttributeSet) = onCreateView(null, name, context, attrs)
        }
    }

    @Test
    fun navGraphHoldsEveryDestinationActionAndLabelTheCodeNames() {
        // NavInflater looks up a navigator by name for each element and throws on an unknown one,
        // so both kinds used by nav_graph are registered here. The graph is only parsed, never
        // navigated.
        val provider = NavigatorProvider().apply {
            addNavigator(NavGraphNavigator(this))
            addNavigator(FragmentNavigator(activity, activity.supportFragmentManager, 1))
        }
        val graph = NavInflater(activity, provider).inflate(R.xml.nav_graph)
        // mainFragment must be the start destination, which the screens test also expects right
        // after MainActivity starts.
        assertEquals(R.id.mainFragment, graph.startDestinationId)
        assertEquals("fragment_main", graph.findNode(R.id.mainFragment)!!.label)
        assertEquals("local_subs", graph.findNode(R.id.localSubscriptionFragment)!!.label)
        for (id in listOf(R.id.favoriteFragment, R.id.previewFavFragment, R.id.settingsFragment)) {
            assertNotNull(graph.findNode(id))
        }
        // Each source node maps to the action ids the code navigates with. A missing node or
        // action makes a !! throw, failing the test with a NullPointerException rather than an
        // assertion message.
        mapOf(
            R.id.mainFragment to listOf(R.id.action_mainFragment_to_chatFragment),
            R.id.chatFragment to listOf(R.id.action_chatFragment_to_galleryFragment, R.id.action_chatFragment_to_localSubscriptionFragment),
            R.id.cameraFragment to listOf(R.id.action_cameraFragment_to_scannerFragment, R.id.action_cameraFragment_to_galleryFragment),
            R.id.galleryFragment to listOf(R.id.action_galleryPreviewFragment_to_scannerFragment),
            R.id.scannerFragment to listOf(
                R.id.action_scannerFragment_to_mathPrevFragment, R.id.action_scannerFragment_to_cameraFragment,
                R.id.action_scannerFragment_to_localSubscriptionFragment,
            ),
            R.id.mathPrevFragment to listOf(
                R.id.action_mathPreviewFragment_to_cameraFragment, R.id.action_mathPreviewFragment_to_localSubscriptionFragment,
            ),
        ).forEach { (source, actions) ->
            val node = graph.findNode(source)!!
            // getAction also searches the parent graph when the node lacks the action, so a
            // graph-level action with the same id passes too. Its destination id must then resolve
            // to a node of the graph.
            for (action in actions) assertNotNull(graph.findNode(node.getAction(action)!!.destinationId))
        }
        // The scanner's assistant_type argument must be declared, or the !! throws, and its
        // default must equal the literal compared here.
        assertEquals("", graph.findNode(R.id.scannerFragment)!!.arguments["assistant_type"]!!.defaultValue)
    }
}
