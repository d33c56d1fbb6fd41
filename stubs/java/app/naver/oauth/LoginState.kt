// Stand-in for the Naver login SDK's login state.
package app.naver.oauth

enum class LoginState { NEED_INIT, NEED_LOGIN, OK }
