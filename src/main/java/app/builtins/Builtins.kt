package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class Builtins(setUpModule: Boolean = true) : KotlinBuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {


    /**
     * With setUpModule false, createBuiltInsModule is not called here.
     */
    init {
        if (setUpModule) {
            createBuiltInsModule(false)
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
