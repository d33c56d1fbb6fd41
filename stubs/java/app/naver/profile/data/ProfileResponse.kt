// Stand-in for the Naver login SDK's profile response and the profile it carries.
package app.naver.profile.data

class ProfileResponse(val profile: NidProfile?)

class NidProfile(val id: String, val name: String)
