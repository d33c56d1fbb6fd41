package app.builtins

import app.storage.NamedStorageManager

class Builtins(setUpModule: Boolean = true) : BuiltInsBase(NamedStorageManager("DefaultBuiltIns")) {


    /**
     * With setUpModule false, setUp is not called here.
     */
    init {
        if (setUpModule) {
            setUp(false)
        }
    }


    /**
     * Holds the shared instance created with the default settings.
     */
    companion object Companion {
        /**
         * Created once when the class initializes. Every call returns this same object.
         */
        private val defaultInstance = Builtins()

        @JvmStatic
        fun getDefaultInstance(): Builtins = defaultInstance
    }
}
