/*
 * Opens the AboutLibraries license screen with the libraries found for this context plus two
 * generic entries, one under the SIL Open Font License and one under Apache 2.0. Each of the two
 * licenses is looked up by hash among the found licenses and built locally when absent. The
 * combined list is wrapped in a new Libs, and a LibsBuilder with search, license dialogs, versions
 * and edge-to-edge turned on starts the screen from this activity.
 */
package ads.util

import android.app.Activity
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import com.mikepenz.aboutlibraries.util.withContext
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet

public fun Activity.showLicenses(resId: Int? = null) {
    val libs = ArrayList<Library>()
    // Stays empty, so the Libs built below carries no license set of its own beyond what each
    // library holds.
    val customLicenses = ArrayList<License>()

    val licenseModel = Libs.Builder().withContext(this).build()

    // Reuses the found license with hash "ofl" when there is one, so the generic font entry shows
    // that license rather than a second copy.
    val fontLicenseModel = licenseModel.licenses.firstOrNull { it.hash == "ofl" }
        ?: License("SIL Open Font License 1.1", "https://opensource.org/licenses/OFL-1.1", null, null, null, "ofl")
    val apache = licenseModel.licenses.firstOrNull { it.hash == "Apache-2.0" }
        ?: License("Apache License 2.0", "https://www.apache.org/licenses/LICENSE-2.0", null, null, null, "apache")
    val sampleLib = Library(
        "generic_ofl_font",
        "1.0.0",
        "Font Licenses OFL",
        "This is a generic font licensed under the SIL Open Font License (OFL).",
        null,
        persistentListOf(),
        null,
        null,
        persistentSetOf(fontLicenseModel),
        persistentSetOf()
    )
    val apacheLicenseModel = Library(
        "generic_apache_license",
        "1.0.0",
        "Font Licenses Apache 2.0",
        "This is a generic library licensed under the Apache License 2.0.",
        null,
        persistentListOf(),
        null,
        null,
        persistentSetOf(apache),
        persistentSetOf()
    )
    // Both generic entries are placed before the libraries from licenseModel.libraries.
    libs.add(apacheLicenseModel)

    libs.add(sampleLib)
    libs.addAll(licenseModel.libraries)
    val built = Libs(
        libs.toImmutableList(),
        customLicenses.toImmutableSet(),
    )

    val builder = LibsBuilder().withLibs(built).withSearchEnabled(true).withLicenseDialog(true)
        .withLicenseShown(true).withVersionShown(true).withEdgeToEdge(true)
    // When resId is given, it is resolved to a string and used as the activity title.
    if (resId != null) {
        builder.withActivityTitle(getString(resId))
    }
    builder.start(this)
}
