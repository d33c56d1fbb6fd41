package app.permission.model

data class PermissionItem(
    val viewType: Int,
    val image: Int,
    val title: String,
    var msg: String
) {
    /**
     * The label reads PermissionList, not PermissionItem, so logs show that name.
     */
    override fun toString(): String =
        "PermissionList(viewType=$viewType, image=$image, title=$title, msg=$msg)"

    companion object {
        /**
         * View types of the rows in the permission list.
         */
        const val PermissionTitle = 0
        /**
         * PermissionTitle is 0 and PermissionMessage is 1.
         */
        const val PermissionMessage = 1
    }
}
