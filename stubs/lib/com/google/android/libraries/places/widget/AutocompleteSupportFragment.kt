// Stand-in for the Google Places SDK's AutocompleteSupportFragment: a search field with no search service behind it.
// Typing "latitude,longitude" and pressing the search key (or enter) selects a place at those coordinates;
// anything else answers onError.
package com.google.android.libraries.places.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

class AutocompleteSupportFragment : Fragment() {
    private var listener: PlaceSelectionListener? = null
    private var placeFields: List<Place.Field> = emptyList()

    fun setPlaceFields(placeFields: List<Place.Field>): AutocompleteSupportFragment = apply { this.placeFields = placeFields }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    /** Host harness entry: answers the listener as if the user had picked [place]. */
    fun selectPlaceForHost(place: Place) {
        listener?.onPlaceSelected(place)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The ids are the app's resource ids of the same names when it declares them (the real SDK ships them).
        fun idOf(name: String): Int = context.resources.getIdentifier(name, "id", context.packageName)
            .takeIf { it != 0 } ?: View.generateViewId()

        val search = ImageButton(context).apply {
            id = idOf("places_autocomplete_search_button")
            setImageResource(android.R.drawable.ic_menu_search)
        }
        val input = EditText(context).apply {
            id = idOf("places_autocomplete_search_input")
            hint = "Search"
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    answer(v.text.toString()); true
                } else false
            }
        }
        val clear = ImageButton(context).apply {
            id = idOf("places_autocomplete_clear_button")
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setOnClickListener { input.setText("") }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(search)
            addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(clear)
        }
    }

    private fun answer(query: String) {
        val parts = query.split(",").map { it.trim().toDoubleOrNull() }
        val lat = parts.getOrNull(0)
        val lon = parts.getOrNull(1)
        if (parts.size == 2 && lat != null && lon != null) {
            listener?.onPlaceSelected(Place(null, query, LatLng(lat, lon)))
        } else {
            listener?.onError(Status(13, "No place found for \"$query\""))
        }
    }
}
