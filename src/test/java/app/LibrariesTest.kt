/*
 * Robolectric tests of the library hooks the app ships: Coil fetching over http through a
 * service-loaded factory and an OkHttp-backed client, resource cache keys, view sizes, UI context
 * lookup, condition equality, adapter items and their ids, the about-libraries view model factory,
 * and data-binding mapper merging. The network test runs a local JDK HTTP server and stops it in
 * finally.
 */
package app

import adapter.AbstractLayoutAdapter
import android.app.Application
import android.content.ContentResolver
import android.content.res.Configuration
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.databinding.MergedDataBinderMapper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemIdProvider
import app.config.FunctionCondition
import app.injection.AppViewModelFactory
import app.network.CallFactoryNetworkClient
import app.network.FactoryProvider
import app.resource.ResourceKeyFetcher
import app.size.RealViewSizeResolver
import app.size.fromPixels
import app.window.UiContextFinder
import coil3.ImageLoader
import coil3.annotation.InternalCoilApi
import coil3.decode.BitmapFactoryDecoder
import coil3.network.NetworkFetcher
import coil3.network.NetworkHeaders
import coil3.network.NetworkRequest
import coil3.network.NetworkRequestBody
import coil3.network.httpHeaders
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.request.SuccessResult
import coil3.toUri
import coil3.util.FetcherServiceLoaderTarget
import com.beltenix.aitutor.mathsolver.camerawithsolution.DataBinderMapperImpl
import com.beltenix.aitutor.mathsolver.camerawithsolution.R
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.ui.item.LibraryItem
import com.mikepenz.aboutlibraries.viewmodel.LibsViewModel
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.ServiceLoader
import javax.imageio.ImageIO
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library pieces the app carries: each does what its library caller asks of it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(InternalCoilApi::class)
class LibrariesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun coilFetchesOverHttpThroughTheServiceFactoryAndTheAppsNetworkClient() {
        // A 3 × 2 RGB image encoded as PNG with the JDK's ImageIO; the width of 3 is what each
        // decode is checked against.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val parts = mutableListOf<List<String>>()
        val bodies = mutableListOf<String>()
        // Port 0 lets the system pick a free port, which is read back from server.address.port; a
        // backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/a.png") { exchange ->
                parts += exchange.requestHeaders["X-Part"].orEmpty()
                bodies += String(exchange.requestBody.readBytes())
                exchange.responseHeaders.add("Content-Type", "image/png")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        try {
            // The first loader below adds no components of its own, so its http fetch depends on a
            // factory that Coil's service loader finds this way.
            assertTrue(ServiceLoader.load(FetcherServiceLoaderTarget::class.java).any { it is FactoryProvider })
            var calls = 0
            val client = OkHttpClient.Builder().addInterceptor { calls++; it.proceed(it.request()) }.build()
            // Robolectric's ImageDecoder decodes nothing; its BitmapFactory does.
            val request = ImageRequest.Builder(app).data("http://127.0.0.1:${server.address.port}/a.png")
                .httpHeaders(NetworkHeaders.Builder().add("X-Part", "a").add("X-Part", "b").build())
                .decoderFactory(BitmapFactoryDecoder.Factory())
                .memoryCachePolicy(CachePolicy.DISABLED).diskCachePolicy(CachePolicy.DISABLED).build()
            // Both loaders run the same request. The first goes through the service-loaded
            // factory, and the second goes through CallFactoryNetworkClient wrapping the counting
            // client. So two requests reach the server, giving parts two entries, but calls stays
            // at 1.
            for (loader in listOf(
                ImageLoader.Builder(app),
                ImageLoader.Builder(app).components { add(NetworkFetcher.Factory({ CallFactoryNetworkClient(client) })) },
            )) {
                val result = runBlocking { loader.build().execute(request) }
                assertEquals(3, (result as SuccessResult).image.width)
            }
            // Each value of a repeated header goes out on its own.
            assertEquals(listOf(listOf("a", "b"), listOf("a", "b")), parts)
            assertEquals(1, calls)
            // A request body goes out with its method.
            val post = NetworkRequest("http://127.0.0.1:${server.address.port}/a.png", "POST", body = NetworkRequestBody("q=1".encodeUtf8()))
            // executeRequest hands the response to the block and returns the block's result, here
            // the status code.
            assertEquals(200, runBlocking { CallFactoryNetworkClient(client).executeRequest(post) { it.code } })
            assertEquals("q=1", bodies.last())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun resourceKeysDifferByNightModeAndOtherSchemesHaveNone() {
        val uri = "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${app.packageName}/${R.drawable.ic_camera_flash_on_svg}".toUri()
        val night = app.createConfigurationContext(Configuration(app.resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES })
        val day = ResourceKeyFetcher().key(uri, Options(app))
        assertNotEquals(day, ResourceKeyFetcher().key(uri, Options(night)))
        // A resource key is the URI, a colon and a suffix; only the suffix can differ between the
        // day and night keys.
        assertTrue(day!!.startsWith("$uri:"))
        assertNull(ResourceKeyFetcher().key("http://127.0.0.1/a.png".toUri(), Options(app)))
    }

    @Test
    fun viewSizeWaitsForLayoutLessThePadding() {
        val view = View(app).apply { setPadding(10, 5, 10, 5) }
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        val size = GlobalScope.async(Dispatchers.Unconfined) { RealViewSizeResolver(view, true).size() }
        assertFalse(size.isCompleted)
        // Laying the view out at 100 × 50 resumes it, and padding is taken off: 100 − 10 − 10 = 80
        // wide and 50 − 5 − 5 = 40 high.
        view.layout(0, 0, 100, 50)
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        assertEquals(fromPixels(80, 40), size.getCompleted())
    }

    @Test
    fun uiContextIsTheActivityBehindWrappersAndNoneForTheApplication() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertSame(activity, UiContextFinder.findUiContext(ContextThemeWrapper(activity, R.style.Theme_HomeworkApp)))
        // The application is not a UI context, so the finder throws IllegalArgumentException,
        // which runCatching catches here.
        assertTrue(runCatching { UiContextFinder.findUiContext(app) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun conditionsAreEqualWhenTheyWrapTheSameFunction() {
        var open = false
        val check = { open }
        // Equality goes by the wrapped function object: the same lambda gives equal conditions,
        // while a second lambda with the same body does not.
        assertEquals(FunctionCondition(check), FunctionCondition(check))
        assertNotEquals(FunctionCondition(check), FunctionCondition { open })
        // evaluate calls the function each time, so it sees open change from false to true.
        assertFalse(FunctionCondition(check).evaluate())
        open = true
        assertTrue(FunctionCondition(check).evaluate())
    }

    /**
     * A minimal adapter item on a real app layout, with a plain view holder and a fixed type of 1.
     */
    private class Row : AbstractLayoutAdapter() {
        override val layoutRes = R.layout.row_message_fav
        override fun onCreateViewHolder(itemView: View) = object : RecyclerView.ViewHolder(itemView) {}
        override fun getType() = 1
    }

    @Test
    fun layoutItemsInflateDetachedAndAreEqualByClassAndId() {
        val parent = FrameLayout(app)
        // createViewHolder inflates against the parent to get its layout params but does not
        // attach the view, because RecyclerView rejects item views that already have a parent.
        val holder = Row().createViewHolder(parent)
        assertNull(holder.itemView.parent)
        assertTrue(holder.itemView.layoutParams is FrameLayout.LayoutParams)
        assertEquals(Row().apply { id = 4 }, Row().apply { id = 4 })
        assertNotEquals(Row().apply { id = 4 }, Row().apply { id = 5 })
        // Items without an id get distinct ones; a set id stays.
        val rows = listOf(Row(), Row(), Row().apply { id = 4 })
        // Gives the two id-less rows distinct ids and keeps the set id of 4; the distinct ids are
        // why rows[0] and rows[1] are no longer equal.
        ItemIdProvider.defaultProvider.computeIds(rows)
        assertNotEquals(rows[0], rows[1])
        assertEquals(4L, rows[2].id)
    }

    @Test
    fun viewModelFactoryListsTheBuildersLibraries() {
        // Only the first three fields are set; the rest are null or empty persistent collections.
        val library = Library("generic", "1.0.0", "Generic", null, null, persistentListOf(), null, null, persistentSetOf(), persistentSetOf())
        val builder = LibsBuilder().withLibs(Libs(persistentListOf(library), persistentSetOf()))
        val model = AppViewModelFactory(app, builder, Libs.Builder()).create(LibsViewModel::class.java)
        // The list is built on the main thread: collects there and idles the looper.
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val items = GlobalScope.async(Dispatchers.Main) { model.listItems.first { list -> list.any { it is LibraryItem } } }
        val deadline = System.currentTimeMillis() + 5_000
        while (!items.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        assertEquals(listOf(library), items.getCompleted().filterIsInstance<LibraryItem>().map { it.library })
    }

    @Test
    fun appBindingMapperBringsInTheLibraryMappers() {
        // Adding the app's mapper also brings in the mappers it names as dependencies;
        // mExistingMappers is the private set of mapper classes added so far.
        val merged = MergedDataBinderMapper().apply { addMapper(DataBinderMapperImpl()) }
        val mappers = MergedDataBinderMapper::class.java.getDeclaredField("mExistingMappers").apply { isAccessible = true }.get(merged)
        assertEquals(
            setOf(DataBinderMapperImpl::class.java, com.helper.ads.library.core.DataBinderMapperImpl::class.java,
                androidx.databinding.library.baseAdapters.DataBinderMapperImpl::class.java),
            mappers,
        )
        // BR id 0 is _all in data binding, resolved here through the merged mappers.
        assertEquals("_all", merged.convertBrIdToString(0))
        assertNull(merged.getDataBinder(null, View(app), R.layout.row_message_fav))
    }
}
