/*
 * Holds the app's fixed list of Android permission names and the rows of the permission notice,
 * shared through one companion instance. isGranted copies the name list and filters it with
 * StoragePermissionFilter. It then checks each remaining name against the application context with
 * ContextCompat. isReady only reads a stored device preference that marks whether the notice is
 * still to be shown. The agreed flag is public to read, but only code inside the class can change
 * it.
 */
package app.permission3

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.melvirio.mcare.MCareApplication
import app.permission.model.PermissionItem
import app.permission.model.PermissionItem.Companion.PermissionMessage
import app.permission.model.PermissionItem.Companion.PermissionTitle
import app.permission.model.PermissionType
import app.permission2.StoragePermissionFilter

class PermissionConfig {
    /**
     * Filled with the ten fixed names at construction. permissions and getPermissions return this
     * same list object, so a caller that changes it changes the shared instance's list.
     */
    private val permissionNames: ArrayList<String> = PermissionNameList()
    var agreed = false
        private set
    /**
     * Four title rows, each labelled "title(titleType)" from PermissionType, then one message row
     * with icon 0 and an empty msg; permissionGroups returns this array itself, in this order.
     */
    private val permissionItems = arrayOf(
        PermissionItem(
            PermissionTitle, PermissionType.PHONE.iconRes,
            "${PermissionType.PHONE.title}(${PermissionType.PHONE.titleType})", PermissionType.PHONE.description
        ),
        PermissionItem(
            PermissionTitle, PermissionType.BLUETOOTH.iconRes,
            "${PermissionType.BLUETOOTH.title}(${PermissionType.BLUETOOTH.titleType})", PermissionType.BLUETOOTH.description
        ),
        PermissionItem(
            PermissionTitle, PermissionType.LOCATION.iconRes,
            "${PermissionType.LOCATION.title}(${PermissionType.LOCATION.titleType})", PermissionType.LOCATION.description
        ),
        PermissionItem(
            PermissionTitle, PermissionType.STORAGE.iconRes,
            "${PermissionType.STORAGE.title}(${PermissionType.STORAGE.titleType})", PermissionType.STORAGE.description
        ),
        PermissionItem(
            PermissionMessage, 0,
            "※ 선택적 접근 권한은 해당 기능을 사용할 때 허용이 필요하며, " +
                    "비허용시에도 해당기능 외 서비스 이용이 가능합니다.",""
        )
    )

    /** The permission names the app asks for. */
    val permissions: ArrayList<String>
        get() = permissionNames

    /** The rows of the permission notice. */
    val permissionGroups: Array<PermissionItem>
        get() = permissionItems

    companion object {
        @JvmField
        val instance = PermissionConfig()

        /**
         * Unlike isGranted and isReady this is not JvmStatic, so Java callers reach it through the
         * companion object.
         */
        fun getPermissions(): ArrayList<String> = instance.permissions

        /** Every listed permission that the request asks for on this device is granted. */
        @JvmStatic
        fun isGranted(): Boolean {
            val context = MCareApplication.getAppContext()
            // The copy keeps the filter from altering the shared list. all returns true on an
            // empty list, so if the filter removed every name the result would be true.
            return StoragePermissionFilter().filterLegacyStoragePermissions(ArrayList(instance.permissions)).all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }

        /** The permission notice is still to be shown (the app's stored flag). */
        @JvmStatic
        fun isReady(): Boolean =
            util.DevicePreferences.getInstance(MCareApplication.getAppContext()).showPermissionNotice
    }

    /**
     * Each override only forwards to the matching ArrayList method through a helper, so lookups,
     * size and removal behave as in a plain ArrayList.
     */
    class PermissionNameList : ArrayList<String>() {
        override fun contains(elem: String): Boolean {
            return containsName(elem)
        }
        private fun containsName(elm: String): Boolean = super.contains(elm)

        override fun indexOf(elem: String): Int {
            return indexOfName(elem)
        }
        fun indexOfName(elm: String): Int = super.indexOf(elm)


        override fun lastIndexOf(elem: String): Int {
            return lastIndexOfName(elem)
        }
        fun lastIndexOfName(elm: String): Int = super.lastIndexOf(elm)


        override val size: Int
            get() = baseSize()

        private fun baseSize() = super.size


        override fun remove(elm: String): Boolean = removeName(elm)

        private fun removeName(elm: String): Boolean = super.remove(elm)

        /**
         * Runs when the list is built, so each instance starts with these ten names in this order;
         * nothing checks for duplicates.
         */
        init {
            add(Manifest.permission.ACCESS_FINE_LOCATION)
            add(Manifest.permission.ACCESS_COARSE_LOCATION)
            add(Manifest.permission.BLUETOOTH)
            add(Manifest.permission.BLUETOOTH_ADMIN)
            add(Manifest.permission.ACCESS_NETWORK_STATE)
            add(Manifest.permission.ACCESS_WIFI_STATE)
            add(Manifest.permission.RECORD_AUDIO)
            // Both storage names are listed here; isGranted passes the list through
            // StoragePermissionFilter before any check.
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
            add(Manifest.permission.READ_PHONE_STATE)
        }
    }


}
