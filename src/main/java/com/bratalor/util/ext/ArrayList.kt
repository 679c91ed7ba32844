package com.bratalor.util.ext

/**
 * Transform items of a copy of this list.
 * The original list is left untouched.
 *
 * @param mutator Function that will be called on each item of the list to transform it. Runs on the caller's thread, the same as [map].
 *        It is called a second time for items it changes.
 * @return A new list holding the items replaced by their transformed versions.
 */
fun <T> List<T>.mapInPlace(mutator: (T) -> T): ArrayList<T> {
    // Works on a copy so the receiver list is never modified.
    val arrayList = ArrayList(this)
    val result = ArrayList<T>()
    arrayList.forEachIndexed { idx, item ->
        if (mutator(item) !== item) arrayList[idx] = mutator(item)
        result.add(arrayList[idx])
    }
    return result
}
