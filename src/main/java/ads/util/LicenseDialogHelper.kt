package ads.util

import android.app.Activity
import ij.c_2
import ij.d_2

public fun Activity.showLicenses(resId: Int? = null) {
    val libs = ArrayList<c_2>()
    val customLicenses = ArrayList<d_2>()

    val licenseModel = kj.a_2.e(hj.a_2.a_3(), this).a()

    // Uses the bundled license with id "ofl" if one exists. Otherwise one is built here, so the
    // entry always carries a license.
    val fontLicenseModel = licenseModel.b().firstOrNull { it.a() == "ofl" }
        ?: d_2("SIL Open Font License 1.1", "https://opensource.org/licenses/OFL-1.1", null, null, null, "ofl")
    // Same pattern for Apache, except the fallback's id is "apache".
    val apache = licenseModel.b().firstOrNull { it.a() == "Apache-2.0" }
        ?: d_2("Apache License 2.0", "https://www.apache.org/licenses/LICENSE-2.0", null, null, null, "apache")
    val sampleLib = c_2(
        "generic_ofl_font",
        "1.0.0",
        "Font Licenses OFL",
        "This is a generic font licensed under the SIL Open Font License (OFL).",
        null,
        emptyList(),
        null,
        null,
        setOf(fontLicenseModel),
        emptySet()
    )
    val apacheLicenseModel = c_2(
        "generic_apache_license",
        "1.0.0",
        "Font Licenses Apache 2.0",
        "This is a generic library licensed under the Apache License 2.0.",
        null,
        emptyList(),
        null,
        null,
        setOf(apache),
        emptySet()
    )
    // Both generic entries are placed before the libraries from licenseModel.a().
    libs.add(apacheLicenseModel)

    libs.add(sampleLib)
    libs.addAll(licenseModel.a())
    val built = hj.a_2(
        libs.toList(),
        customLicenses.toSet(),
    )

    val builder = hj.b_2().T(built).W(true).U(true).V(true).X(true).S(true)
    // When resId is given, it is resolved to a string and passed to R.
    if (resId != null) {
        builder.R(getString(resId))
    }
    builder.Q(this)
}
