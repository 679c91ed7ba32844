// Stands in for the app as started on a Clover device: Robolectric's application
// (robolectric.properties application=stubs.DeviceApp) puts the Clover device stand-in in place
// before com.priraren.App.onCreate runs, as the device is there before the app starts.
package stubs

class DeviceApp : com.priraren.App() {
    override fun onCreate() {
        CloverDevice.install(this)
        super.onCreate()
    }
}
