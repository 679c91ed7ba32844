/*
 * Records a package name and whether it is a system app.
 */
package com.bratalor.models

data class InstalledApp(var system: Boolean, var packageName: String?)
