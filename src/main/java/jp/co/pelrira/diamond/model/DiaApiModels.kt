/*
 * Small helpers used by the response parsers to walk org.json trees, turn parse failures into null
 * values and read the current calendar year.
 */
package jp.co.pelrira.diamond.model

import android.os.Build

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * f receives the array and the index and picks the getter itself.
 */
internal fun <T> JSONArray.map(f: (JSONArray, Int) -> T): List<T> {
    return with (ArrayList<T>()) {
        for (i in 0 until this@map.length()) {
            add(f(this@map, i))
        }
        this
    }
}

internal fun JSONObject.obj(key: String): JSONObject {
    return getJSONObject(key)
}

/**
 * Only Exception is caught, so Errors still propagate; the stack trace is printed only when debug
 * is true.
 */
internal fun <T> tryOrNull(debug: Boolean = false, f: () -> T): T? {
    return try {
        f()
    } catch (e: Exception) {
        if(debug){
            e.printStackTrace()
        }
        null
    }
}

// 現在の西暦年の取得（API >= 26）
internal fun getCurrentYear(): Int = if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    Integer.parseInt( LocalDate.now().format( DateTimeFormatter.ofPattern("yyyy") ) );
}
else {
    SimpleDateFormat("yyyy").format(Date()).toInt();
}
