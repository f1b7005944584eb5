/*
 * Builds the rows of a country spinner, where each row shows a country's name and a drawable found
 * from the image name that the model carries. getView reuses recycled rows through a holder stored
 * in the view tag, so the two child views are looked up only once for each inflated row.
 */
package jp.co.pelrira.diamond.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import jp.co.pelrira.diamond.R
import jp.co.pelrira.diamond.provider.CountryInfoProvider

class MyMicEditCountryListAdapter(
    private val context: Context,
    private val listItems: List<CountryInfoProvider.CountryModel>
) :
    BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemRowHolder
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner, parent, false)
            holder = ItemRowHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ItemRowHolder
        }
        val rowItem: CountryInfoProvider.CountryModel = listItems[position]
        holder.label.setText(rowItem.name)
        // getIdentifier resolves the drawable by name at run time, and a name with no matching
        // drawable gives 0.
        var resId: Int = context.getResources()
            .getIdentifier(rowItem.image, "drawable", context.getPackageName())
        holder.icon.setImageResource(resId)
        return convertView!!
    }

    override fun getCount(): Int {
        return listItems.size
    }

    /**
     * No item object or distinct id is provided, so callers read the country from their own list
     * by position.
     */
    override fun getItem(pos: Int): Any? {
        return null
    }

    override fun getItemId(pos: Int): Long {
        return 0
    }

    private class ItemRowHolder(row: View?) {
        /**
         * The casts are to non-null types, so building the holder throws if the row lacks either
         * view.
         */
        val label: TextView = row?.findViewById<TextView>(R.id.test_text) as TextView
        val icon: ImageView = row?.findViewById<ImageView>(R.id.test_icon) as ImageView
    }

}
