/*
 * Models a sellable item that is built from database cursor rows, formats its price for display,
 * and passes between Android components as a Parcelable. Both fromCursor overloads act as
 * factories on any instance; the richer one also sets the merchant id, category id and selection
 * state. Prices are integer hundredths, and priceType is a string code that priceType() turns into
 * the enum.
 */
package com.bratalor.models

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.bratalor.util.cursor.getInt
import com.bratalor.util.cursor.getText

data class Item (
        var id: Int = 0,
        var itemId: String = "",
        var mid: String = "",
        var name: String = "--",
        var categoryId: String = "",
        var code: String = "",
        var price: Int = 0,
        var priceType: String = "0",
        var unitName: String = "",
        var checked: Boolean = false
) : Parcelable{

    /**
     * The type string is what the cursor and parcel carry in the priceType field.
     */
    enum class PriceType(val type: String) {
        FIXED("0"),
        VARIABLE("1"),
        PER_UNIT("2")
    }

    fun fromCursor(cursor: Cursor, mid: String, category: Category, selectedItems: List<String>): Item {
        val itemId = cursor.getText("uuid")
        val name = cursor.getText("name")
        val code = cursor.getText("code")
        val price = cursor.getInt("price")
        val priceType = cursor.getText("price_type")
        val unitName = cursor.getText("unit_name")
        // An item is checked exactly when its uuid appears in selectedItems.
        val checked: Boolean = selectedItems.contains(itemId)
        return Item(itemId = itemId,
                name = name,
                code = code,
                price = price,
                priceType = priceType,
                unitName = unitName,
                categoryId = category.id,
                checked = checked,
                mid = mid)
    }

    /**
     * Leaves id 0, mid and categoryId empty, and checked false.
     */
    fun fromCursor(cursor: Cursor): Item {
        val itemId = cursor.getText("uuid")
        val name = cursor.getText("name")
        val code = cursor.getText("code")
        val price = cursor.getInt("price")
        val priceType = cursor.getText("price_type")
        val unitName = cursor.getText("unit_name")
        return Item(itemId = itemId,
                name = name,
                code = code,
                price = price,
                priceType = priceType,
                unitName = unitName)
    }

    /**
     * Joins the price with an optional unit, e.g. price 1250 and unitName "kg" give "12.50/kg";
     * with no unit, just "12.50".
     */
    fun price(): String =
            priceText() + unitValue()

    fun priceType(): PriceType =
            when (priceType) {
                PriceType.VARIABLE.type -> PriceType.VARIABLE
                PriceType.PER_UNIT.type -> PriceType.PER_UNIT
                PriceType.FIXED.type    -> PriceType.FIXED
                else                    -> PriceType.FIXED
            }

    private fun unitValue(): String =
            if (unitName.isNotEmpty()) "/$unitName" else ""

    /**
     * Divides by 100 as a Float and always prints two decimals, e.g. 5 becomes "0.05".
     */
    private fun priceText(): String =
            String.format("%.2f", price / 100.0F)

    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so reordering or adding a field means changing both. The Boolean travels as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(itemId)
        parcel.writeString(mid)
        parcel.writeString(name)
        parcel.writeString(categoryId)
        parcel.writeString(code)
        parcel.writeInt(price)
        parcel.writeString(priceType)
        parcel.writeString(unitName)
        parcel.writeInt(if(checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            // Any non-zero int restores checked as true.
            return Item(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }
}
