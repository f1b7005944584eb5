// Stand-in for the Mapbox Maps SDK v9 style sources (Source, GeoJsonSource, VectorSource, TileSet, GeoJsonOptions):
// a GeoJsonSource keeps its features as given; there is no clustering.
package com.mapbox.mapboxsdk.style.sources

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection

class CannotAddSourceException(message: String) : RuntimeException(message)

abstract class Source internal constructor(val id: String)

class TileSet(val tilejson: String, vararg tiles: String) {
    val tiles: List<String> = tiles.toList()
}

class VectorSource(id: String, val tileSet: TileSet) : Source(id)

class GeoJsonOptions {
    var cluster = false
        private set
    var clusterMaxZoom = 14
        private set
    var clusterRadius = 50
        private set

    fun withCluster(cluster: Boolean): GeoJsonOptions = apply { this.cluster = cluster }
    fun withClusterMaxZoom(clusterMaxZoom: Int): GeoJsonOptions = apply { this.clusterMaxZoom = clusterMaxZoom }
    fun withClusterRadius(clusterRadius: Int): GeoJsonOptions = apply { this.clusterRadius = clusterRadius }
}

class GeoJsonSource(id: String, features: FeatureCollection?, val options: GeoJsonOptions?) : Source(id) {
    internal var features: List<Feature> = features?.features() ?: emptyList()
        private set

    constructor(id: String, features: FeatureCollection?) : this(id, features, null)
    constructor(id: String, feature: Feature?) : this(id, feature?.let { FeatureCollection.fromFeature(it) }, null)

    fun setGeoJson(feature: Feature?) {
        features = listOfNotNull(feature)
    }

    fun setGeoJson(featureCollection: FeatureCollection?) {
        features = featureCollection?.features() ?: emptyList()
    }

    /** Features are never clustered here, so a feature has no children. */
    fun getClusterChildren(cluster: Feature): FeatureCollection = FeatureCollection.fromFeatures(emptyList<Feature>())

    /**
     * The real source works out the zoom at which this cluster splits; here every feature gets
     * clusterMaxZoom + 1, for example 15 when no options were given.
     */
    fun getClusterExpansionZoom(cluster: Feature): Int = (options?.clusterMaxZoom ?: 14) + 1
}
