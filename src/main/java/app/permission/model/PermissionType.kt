/*
 * Lists the permission categories shown to the user, each pairing a drawable icon with a title, a
 * title qualifier and a Korean description. PermissionConfig builds its notice rows by joining
 * title and titleType as "title(titleType)", and uses only PHONE, BLUETOOTH, LOCATION and STORAGE
 * for them.
 */
package app.permission.model

import com.melvirio.mcare.uemc.R

/**
 * Every entry here uses the same titleType string, so the qualifier in parentheses is identical on
 * each row.
 */
enum class PermissionType(
    val iconRes: Int,
    val title: String,
    val titleType: String,
    val description: String
) {
    PHONE(
        iconRes = R.drawable.ic_permission_call,
        title = "전화", titleType = "선택",
        description = "휴대폰 본인인증과 주소록 접근에 필요한 권한입니다."
    ),
    BLUETOOTH(
        iconRes = R.drawable.ic_permission_nearby_black,
        title = "근처 기기", titleType = "선택",
        description = "병원 도착 웰컴 메시지 수신 및 진료과 도착 시 진료도착 확인을 통한 접수 처리에 사용합니다."
    ),
    LOCATION(
        iconRes = R.drawable.ic_permission_location,
        title = "위치", titleType = "선택",
        description = "병원 진료서비스 안내를 위해 위치정보를 사용하며 정보를 저장하지 않습니다."
    ),
    /**
     * Shares LOCATION's icon and title and differs only in its shorter description.
     */
    GPS_LOCATION(
        iconRes = R.drawable.ic_permission_location,
        title = "위치", titleType = "선택",
        description = "병원 위치정보를 확인합니다."
    ),
    STORAGE(
        iconRes = R.drawable.ic_permission_folder,
        title = "파일 및 미디어", titleType = "선택",
        description = "모바일 팩스 서비스의 pdf파일 송수신 및 생체인식에 사용합니다."
    ),
    NOTIFICATION(
        iconRes = R.drawable.ic_permission_notification,
        title = "알림", titleType = "선택",
        description = "진료 서비스 중 앱 푸쉬 메시지로 보내는 정보를 수신하는데 필요합니다."
    ),
    SPEECH(
        iconRes = R.drawable.ic_permission_mike,
        title = "마이크", titleType = "선택",
        description = "네이버 음성인식 처리에 사용합니다."
    ),
    BIO(
        iconRes = R.drawable.ic_permission_biometric,
        title = "생체인증", titleType = "선택",
        description = "앱 로그인 시 생체정보를 이용합니다. 스마트폰 기종에 따라 이용이 제한됩니다."
    ),
}
