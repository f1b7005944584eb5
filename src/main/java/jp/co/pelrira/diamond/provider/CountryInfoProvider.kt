/*
 * Loads a country table from a bundled CSV asset when the lazily created singleton is first built,
 * then answers lookups over that in-memory list. Each data row becomes a CountryModel; its display
 * name is taken from the JVM's available locales, and its region text is parsed into EnRegion.
 * Region queries filter the list on that parsed value. Drawable ids are resolved either from the
 * region or from the row's lowercased image name through the application context.
 */
package jp.co.pelrira.diamond.provider

import java.io.IOException
import java.util.Locale

import jp.co.pelrira.diamond.DiaApplication
import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.util.Logger

class CountryInfoProvider {
    inner class CountryModel(
        val code: String,
        val name: String,
        private val img: String,
        region: String,
        val destination: String,
        val destLat: String,
        val destLon: String
    ) {
        private var mRegion: EnRegion?

        init {
            // fromRaw returns null for unknown text, so such a country matches no region filter
            // and is counted only under All.
            mRegion = EnRegion.Companion.fromRaw(region)
        }
        val enRegion: EnRegion? get() = mRegion
        val image: String get() = img.toLowerCase()
    }

    enum class EnRegion(val raw: String) {
        All("All"), Africa("Africa"), America("America"), Asia("Asia"), Europe("Europe"), Oceania(
            "Oceania"
        );

        /**
         * Steps forward in declaration order and wraps Oceania back to All; getPreviousRegion is
         * its exact inverse.
         */
        fun getNextRegion(): EnRegion {
            return when (this) {
                All -> Africa
                Africa -> America
                America -> Asia
                Asia -> Europe
                Europe -> Oceania
                Oceania -> All
            }
        }

        fun getPreviousRegion(): EnRegion {
            return when (this) {
                All -> Oceania
                Africa -> All
                America -> Africa
                Asia -> America
                Europe -> Asia
                Oceania -> Europe
            }
        }

        companion object {
            /**
             * Exact, case-sensitive match on raw, so "asia" yields null.
             */
            fun fromRaw(value: String): EnRegion? = values().find { it.raw == value }
        }
    }

    private val mCountries: MutableList<CountryModel> = ArrayList()

    init {
        loadAssets()
    }

    private fun loadAssets() {
        var lines: List<String>?
        try {
            lines = DiaApplication.instance.applicationContext.resources.assets
                .open("country_list.csv")
                .bufferedReader().readLines()

        } catch (e: IOException) {
            // With no lines the list stays empty for the life of the singleton; nothing retries
            // the load.
            lines = null
            e.printStackTrace()
        }

        // The first line of the CSV is a header.
        lines?.subList(1, lines.size)?.forEach { line ->
            val parts = line.split(",")
            // Fields 0 and 2 to 6 are read and field 1 is ignored; a row with fewer than seven
            // comma-separated fields throws and aborts construction.
            val code = parts[0].trim()
            // Uses the first locale whose country equals the code ignoring case, shown in the
            // default locale's language; with no match the name is empty, and displayCountries
            // drops that row.
            val fullName = Locale.getAvailableLocales().find {
                it.country.equals(code, ignoreCase = true)
            }?.displayCountry.orEmpty()
            val img = parts[2].trim()
            val region = parts[3].trim()
            val destination = parts[4].trim()
            val destLat = parts[5].trim()
            val destLon = parts[6].trim()
            mCountries.add(CountryModel(code, fullName, img, region, destination, destLat, destLon))
        }
    }

    val countries: List<CountryModel>
        get() = mCountries;
    val displayCountries: List<CountryModel>
        get() = mCountries.filter { it.name.isNotEmpty() };

    /**
     * All counts every row, including rows whose region did not parse; for example, a row with
     * region "Antarctica" is counted only under All.
     */
    fun countryNumInRegion(region: EnRegion): Int {
        return when (region) {
            EnRegion.All -> mCountries.size
            else -> mCountries.filter { it.enRegion == region }.size
        }
    }

    fun countriesInRegion(region: EnRegion): List<String> {
        return when (region) {
            EnRegion.All -> mCountries.map { it.code }
            else -> mCountries.filter { it.enRegion == region }.map { it.code }
        }
    }

    fun getRegionRsrcId(region: EnRegion = EnRegion.All): Int? {
        return when (region) {
            EnRegion.All -> R.drawable.img_global
            EnRegion.Africa -> R.drawable.img_africa
            EnRegion.America -> R.drawable.img_america
            EnRegion.Asia -> R.drawable.img_asia
            EnRegion.Europe -> R.drawable.img_europe
            EnRegion.Oceania -> R.drawable.img_oceania
        }
    }

    fun getCountryRsrcId(code: String): Int? {
        try {
            // getIdentifier returns 0 when no drawable has that name, so a non-null 0 can come
            // back; null means an unknown code or a caught exception.
            return country(code)?.image?.let { imageName ->
                DiaApplication.instance.applicationContext.run {
                    resources.getIdentifier(
                        imageName, "drawable", packageName
                    )
                }
            }
        } catch (e: Exception) {
            e.stackTrace
            Logger.err(
                e.localizedMessage ?: "CountryInfoProvider -> getImageBmp <unknown error>"
            )
        }
        return null
    }

    val countiesName: List<String>
        get() = mCountries.map { item -> item.name }

    fun country(code: String): CountryModel? {
        return mCountries.find { it.code == code }
    }

    /**
     * Yields -1 when the code is absent; indexOf finds the same first match that country() found.
     */
    fun countryIndex(code: String): Int {
        return country(code)?.let {
            mCountries.indexOf(it)
        } ?: -1
    }

    companion object {
        private var sInstance: CountryInfoProvider? = null

        // Callers read the singleton as a property.
        @get:JvmName("instanceProperty")
        val instance: CountryInfoProvider get() = getInstance()

        fun getInstance() : CountryInfoProvider {
            // The second check inside the lock makes concurrent first callers share a single
            // constructed instance.
            return sInstance ?: synchronized(this) {
                sInstance ?: CountryInfoProvider().also {
                    sInstance = it
                }
            }
        }
    }
}
